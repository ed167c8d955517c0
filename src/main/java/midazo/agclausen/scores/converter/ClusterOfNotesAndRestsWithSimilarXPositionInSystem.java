/*
 * Holds a list of MRO entities and a left coordinate in score units, which starts at
 * Float.MAX_VALUE.
 */
package midazo.agclausen.scores.converter;

import java.util.ArrayList;

import midazo.agclausen.scores.mro.MROEntity;

public class ClusterOfNotesAndRestsWithSimilarXPositionInSystem {

    public float left_scoreunits = Float.MAX_VALUE;
    public ArrayList<MROEntity> members = new ArrayList<MROEntity>();

}
