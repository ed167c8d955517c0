package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a lyric text element, belonging to a line
 * under the score.
 */
public class LyricElement implements MROEntity {

    public boolean extender;
    public int c0;
    public int c1;
    public int midc;
    public String text;
}
