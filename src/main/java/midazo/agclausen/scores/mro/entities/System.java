package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a staff ("system") in a music score.
 */
public class System implements MROEntity {

    public int top;
    public int left;
    public int width;
    public int height;
    public ArrayList<Stave> staves;
    public ArrayList<Slur> slurs;

    public System() {
        this.staves = new ArrayList<Stave>();
        this.slurs = new ArrayList<Slur>();
    }

}
