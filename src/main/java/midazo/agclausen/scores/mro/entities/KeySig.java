package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;
import midazo.agclausen.scores.mro.Point;

/**
 * Data class for the MRO entity of a key signature on a stave.
 */
public class KeySig implements MROEntity {

    public int key;
    public Point centre;

    public KeySig() {
        this.centre = new Point();
    }
}
