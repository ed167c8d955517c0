package midazo.agclausen.scores.converter;

public class SecondaryBeam {

    public float leftPosX;
    public float rightPosX;
    // if this secondary beam must be drawn with an offset on the left side
    public boolean leftOffset = false;

    // if this secondary beam must be drawn with an offset on the right side
    public boolean rightOffset = false;
    public int numBeams;
}
