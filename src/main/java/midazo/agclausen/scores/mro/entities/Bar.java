package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a bar of music in a stave.
 */
public class Bar implements MROEntity {

    public ArrayList<Clef> clefs;
    public ArrayList<KeySig> keysigs;
    public TimeSig timesig;
    public ArrayList<Chord> chords;
    public Barline barline;

    public Bar() {
        this.clefs = new ArrayList<Clef>();
        this.keysigs = new ArrayList<KeySig>();
        this.chords = new ArrayList<Chord>();
    }
}
