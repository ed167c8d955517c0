package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a music score.
 */
public class Score implements MROEntity {

    public String title;
    public int unitsperstavespacing;
    public int miditempo;
    public int midivelocity;
    public boolean midilyrics;
    public boolean midirepeats;
    public boolean preedit;
    public ArrayList<Page> pages;

    public Score() {
        this.pages = new ArrayList<Page>();
    }
}
