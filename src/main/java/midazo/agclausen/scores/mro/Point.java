package midazo.agclausen.scores.mro;

/**
 * A point of an MRO entity, written as "x,y" in the MRO file (e.g. "153,-47").
 */
public class Point {

    public int x;
    public int y;

    public Point initFromString(String value) {
        String[] parts = value.split(",");
        this.x = Integer.parseInt(parts[0]);
        this.y = Integer.parseInt(parts[1]);
        return this;
    }
}
