package midazo.agclausen.scores.mro;

/**
 * A ratio of an MRO entity, written as "n/d" in the MRO file
 * (e.g. "2/3" for a triplet; "1/1" where there is no tuplet).
 */
public class Rational {

    public int numerator = 1;
    public int denominator = 1;

    public Rational initFromString(String value) {
        String[] parts = value.split("/");
        this.numerator = Integer.parseInt(parts[0]);
        this.denominator = Integer.parseInt(parts[1]);
        return this;
    }
}
