package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a line of text lyrics under the score.
 */
public class LyricLine implements MROEntity {

    public int abot;
    public int height;
    public int style;
    public ArrayList<LyricElement> elements;

    public LyricLine() {
        this.elements = new ArrayList<LyricElement>();
    }
}
