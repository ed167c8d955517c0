package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class Note extends SCOREObject
{
	
	public static final float CODE  = 1;

	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_VERTICAL_POSITION = 4;      // 3 graphic scale steps = 1 real scale step ( "a" ) [see manual]
	public static final int PARAMID_STEM_DIRECTION_ACCIDENTAL = 5;
	public static final int PARAMID_NOTEHEAD_TYPE = 6;
	public static final int PARAMID_RHYTHMIC_DURATION = 7;
	public static final int PARAMID_STEM_LENGTH = 8;
	public static final int PARAMID_FLAGS_DOTS = 9;
	public static final int PARAMID_HORIZONTAL_DISPLACEMENT = 10;
	public static final int PARAMID_ARTICULATIONS = 11;
	public static final int PARAMID_STAFF_DISPLACEMENT = 12;   // 3 graphic scale steps = 1 real scale step ( "a" ) [see manual]
	public static final int PARAMID_HORIZONTAL_DISPLACEMENT_OF_ARTICULATION = 13;
	public static final int PARAMID_VERTICAL_DISPLACEMENT_OF_ARTICULATION = 14;
	public static final int PARAMID_SIZE_OF_NOTES = 15;
	public static final int PARAMID_LEDGER_LINE_THICKNESS = 16;
	public static final int PARAMID_ORIGIN_OF_STEM = 17;
	public static final int PARAMID_SIZE_OF_ARTICULATION = 18;
	
	
	public Note()
	{
		// params[0] holds the object code, here 1 for a note.
		this.params[0] = CODE;
	}
	
	/**
	 * Returns the stem end's vertical position in scale steps. Positions from 100 up, or below
	 * -100, are moved back by 100, and for |y| > 100 the regular stem is 4.5 instead of 7. Exactly
	 * 100 becomes 0 with the 7-step stem, and -100 stays unshifted. Example: y=105, direction 10,
	 * stem length 2 gives 5 + 4.5 + 2 = 11.5.
	 */
	public float getStemEndY_scalesteps()
	{
		float paramPosY_scalesteps = this.getParameter(PARAMID_VERTICAL_POSITION); // get note's vertical position
		float paramStemLength_scalesteps = this.getParameter(PARAMID_STEM_LENGTH); // get note's stem length
		
		// default stem length, depending if note is inside staff or above/below staff
		float regularStemLength_scalesteps = 7;
		if(Math.abs(paramPosY_scalesteps) > 100) // stem of note above/under staff
		{
			regularStemLength_scalesteps = 4.5f;
		}
		
		// calculate vertical position of stem's end, first, get correct y-position of stem's start
		float posY_scalesteps = paramPosY_scalesteps;
		if(posY_scalesteps >= 100)
		{
			posY_scalesteps -= 100;
		} else if(posY_scalesteps < -100)
		{
			posY_scalesteps += 100;
		}
		
		// calculate upwards stems (if stem is upwards, increase y-position)
		float paramStemDirectionAccidental = this.getParameter(PARAMID_STEM_DIRECTION_ACCIDENTAL);
		// The value is rounded, zero-padded to three characters and its middle one read: 20 gives
		// "020", digit 2; 12.6 gives "013", digit 1; -5 gives "-05", digit 0.
		int stemDirDigit = Integer.parseInt( (String.format("%03.0f", paramStemDirectionAccidental)).substring(1,2) ); // number after first digit in pmx file
		
		float currentStemEndY_scalesteps = posY_scalesteps; // init with pos y here
		// Any digit other than 1 or 2 returns the start position unchanged.
		if(stemDirDigit == 1) // upwards stem
		{
			currentStemEndY_scalesteps += regularStemLength_scalesteps; // add regular stem length
			currentStemEndY_scalesteps += paramStemLength_scalesteps;   // add code's individual stem length
			
		} else if (stemDirDigit == 2) // downwards stem
		{
			currentStemEndY_scalesteps -= regularStemLength_scalesteps; // subtract regular stem length
			currentStemEndY_scalesteps -= paramStemLength_scalesteps;   // subtract code's individual stem length
		}
		
		return(currentStemEndY_scalesteps);
	}
	
	
	public float getStaffOffset()
	{
		return( this.getParameter(PARAMID_STAFF_DISPLACEMENT) );
	}

}
