package midazo.agclausen.scores.mro.entities;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a page. It refers to one image file
 * with the page scan.
 */
public class Page implements MROEntity {

    public int width;
    public int height;
    public int origwidth;
    public int origheight;
    public int skewangle;
    public int rowoffset;
    public int coloffset;
    public int spacing;
    public String imagefpath;
    public ArrayList<System> systems;

    public Page() {
        this.systems = new ArrayList<System>();
    }
}
