package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a text element in a music score.
 */
public class Text implements MROEntity {

    public int abot;
    public int c0;
    public int c1;
    public int height;
    public int style;
    public int type;
    public String text;
}
