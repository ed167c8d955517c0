package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;
import midazo.agclausen.scores.mro.Point;

/**
 * Data class for the MRO entity of a slur score element.
 */
public class Slur implements MROEntity {

    public Point leftpt;
    public Point rightpt;
    public int radius;

    public Slur() {
        this.leftpt = new Point();
        this.rightpt = new Point();
    }
}
