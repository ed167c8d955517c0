/*
 * Defines the type code and parameter numbers for a staff record, and the constructor writes the
 * code into slot 0 and then sets default left and right horizontal positions through setParameter.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class Staff extends SCOREObject
{
	public static final float CODE = 8;

	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_LEFT_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_VERTICAL_POSITION = 4;
	public static final int PARAMID_SIZE = 5;
	public static final int PARAMID_RIGHT_HORIZONTAL_POSITION = 6;  // (.001 inch)
	public static final int PARAMID_NOF_STAFFLINES = 7;
	public static final int PARAMID_DISTANCE_TO_NEXT_SYSTEM = 8;
	public static final int PARAMID_INSTRUMENT_ID = 9;
	public static final int PARAMID_DISTANCE_FROM_BOTTOM_STAFF = 10;
	public static final int PARAMID_THICKNESS = 11;
	public static final int PARAMID_DISPLAY_REFERENCE_NO = 12; // e.g. in "Finale" files
	
	
	public Staff()
	{
		super();
		
		this.params[0] = CODE;
		
		// With the defaults, a new staff spans from 0 to 200, a width of 200, until a caller sets
		// other positions.
		this.setParameter(PARAMID_LEFT_HORIZONTAL_POSITION, 0);
		this.setParameter(PARAMID_RIGHT_HORIZONTAL_POSITION, 200);

	}
}
