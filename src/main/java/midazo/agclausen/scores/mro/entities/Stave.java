package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a stave in a staff in a music score.
 */
public class Stave implements MROEntity {

    public int top;
    public int left;
    public int width;
    public int size;
    public boolean voicessplit;
    public boolean joinedtobelow;
    public int stavelink;
    public boolean invented;
    public ArrayList<Bar> bars;
    public ArrayList<LyricLine> lyriclines;
    public ArrayList<Text> texts;
    public ArrayList<Dynamic> dynamics;

    public Stave() {
        this.bars = new ArrayList<Bar>();
        this.lyriclines = new ArrayList<LyricLine>();
        this.texts = new ArrayList<Text>();
        this.dynamics = new ArrayList<Dynamic>();
    }
}
