/*
 * Pairs a parsed MRO note or rest with its position so that markers sort left to right, with a
 * separate tolerance test for treating two markers as one x column.
 */
package midazo.agclausen.scores.converter;

import midazo.agclausen.scores.mro.MROEntity;

public class SortableNoteOrRestMarker implements Comparable<SortableNoteOrRestMarker> {   
    public MROEntity noteOrRest;
    public double posX_scoreunits;
    public double posY_scalesteps;

    public double compare_threshold_x_scoreunits = 1;        
    public SortableNoteOrRestMarker(double compare_threshold_x_scoreunits) {
        this.compare_threshold_x_scoreunits = compare_threshold_x_scoreunits;
    }

    @Override
    public int compareTo(SortableNoteOrRestMarker o) {
        // Only exact x equality counts as a tie here; signum turns a 0.3 difference into 1 instead
        // of truncating it to 0.
        if (posX_scoreunits == o.posX_scoreunits)
            // reversed so that markers at the same x position are sorted descending by y
            return (int)Math.signum(o.posY_scalesteps - posY_scalesteps);
        else
            return (int)Math.signum(posX_scoreunits - o.posX_scoreunits);
    }

    /**
     * Uses the tolerance, unlike compareTo: with threshold 1, markers 0.5 apart sort as different
     * yet count as the same x.
     */
    public boolean hasSameXPositionAs(SortableNoteOrRestMarker o){
        if (Math.abs(posX_scoreunits - o.posX_scoreunits) < compare_threshold_x_scoreunits)
            return true;
        else
            return false;
    }
}
