/*
 * Defines the type code and parameter numbers for a beam record, and the constructor stores the
 * code in slot 0 of the inherited params array. Positions are given for both ends, and up to two
 * secondary beams each have their own left and right positions.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class Beam extends SCOREObject
{
	public static final float CODE = 6;
	
	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_LEFT_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_LEFT_VERTICAL_POSITION = 4;
	public static final int PARAMID_RIGHT_VERTICAL_POSITION = 5;
	public static final int PARAMID_RIGHT_HORIZONTAL_POSITION = 6;
	public static final int PARAMID_STEM_DIRECTION = 7;
	public static final int PARAMID_NO_ABOVE = 8;
	public static final int PARAMID_DISPLACEMENT = 9;
	public static final int PARAMID_1ST_SECONDARY_BEAM = 10;
	public static final int PARAMID_LEFT_POS_1ST_SECONDARY = 11;
	public static final int PARAMID_RIGHT_POS_1ST_SECONDARY = 12;
	public static final int PARAMID_2ND_SECONDARY_BEAM = 13;
	public static final int PARAMID_LEFT_POS_2ND_SECONDARY = 14;
	public static final int PARAMID_RIGHT_POS_2ND_SECONDARY = 15;
	/**
	 * No number 16 is defined, so thickness comes after the second secondary beam's right position
	 * with a gap.
	 */
	public static final int PARAMID_THICKNESS = 17;
	public static final int PARAMID_SIZE = 18;
	
	
	public Beam()
	{
		this.params[0] = CODE;
	}

}
