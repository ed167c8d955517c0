/*
 * Holds one chord as public fields: boolean flags, integer counts, a Rational, a Point, a Beam,
 * and a list of Note objects grouped under it.
 */
package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;
import midazo.agclausen.scores.mro.Point;
import midazo.agclausen.scores.mro.Rational;

/**
 * Data class for the MRO entity of a chord.
 */
public class Chord implements MROEntity {

    public boolean virtualstem;
    public boolean stemup;
    public boolean stemslash;
    public Rational tuplettransform;
    public int tupletID;
    public int nofmmrestbars;
    public boolean accent;
    public boolean staccato;
    public boolean marcato;
    public boolean staccatissimo;
    public boolean tenuto;
    public boolean pause;
    public boolean upbow;
    public boolean downbow;
    public boolean trill;
    public boolean mordent;
    public boolean invmordent;
    public int naugdots;
    public int nflags;
    public Point flagposn;
    public int headend;
    public Beam beam;
    public ArrayList<Note> notes;

    /**
     * Gives every object field a fresh empty instance, so callers can write into notes, beam,
     * flagposn and tuplettransform without null checks; the primitive fields keep Java defaults of
     * false and 0.
     */
    public Chord() {
        this.tuplettransform = new Rational();
        this.flagposn = new Point();
        this.beam = new Beam();
        this.notes = new ArrayList<Note>();
    }
}
