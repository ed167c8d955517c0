/*
 * Defines the type code and parameter numbers for a rest record, and the constructor stores the
 * code in slot 0 of the inherited params array.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class Rest extends SCOREObject
{
	
	public static final float CODE  = 2; 

	
	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_VERTICAL_POSITION = 4;
	public static final int PARAMID_TYPE_OF_REST = 5;
	public static final int PARAMID_DOTS = 6;
	public static final int PARAMID_RHYTHMIC_DURATION = 7;
	public static final int PARAMID_NUMBER_FERMATA_ABOVE = 8;
	public static final int PARAMID_HORIZONTAL_POSITION_IF_CENTERED = 9;
	public static final int PARAMID_HORIZONTAL_DISPLACEMENT = 10;
	public static final int PARAMID_VERTICAL_POSITION_OF_NO = 11;
	public static final int PARAMID_SIZE_OF_NO = 12;
	public static final int PARAMID_INSTRUMENT_ID_NO = 13;
	/**
	 * Number 14 is skipped, so the rest size goes in slot 15 and not in the slot right after the
	 * instrument ID.
	 */
	public static final int PARAMID_SIZE_OF_REST = 15;
	
	
	public Rest()
	{
		this.params[0] = CODE;
	}

}
