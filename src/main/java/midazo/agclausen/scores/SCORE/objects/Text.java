/*
 * Holds a text string as a SCORE object. The constructor rewrites accented and special characters
 * into ASCII escape sequences and stores the object code and the converted length in the shared
 * params array. The two output methods emit either a text line or 32-bit words of parameters
 * followed by the zero-padded ASCII bytes. The word count reported by
 * getBinaryOutputLength_32bitWords matches what writeToBinaryOutputStream writes.
 */
package midazo.agclausen.scores.SCORE.objects;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import midazo.agclausen.scores.SCORE.BinaryOutputStream;
import midazo.agclausen.scores.SCORE.SCOREObject;

public class Text extends SCOREObject{

    /**
     * Stored in params[0], so it is output as the first parameter, before the other float
     * parameters.
     */
    public static final float CODE = 16;//text

    public static final int PARAMID_STAFF_NO = 2;
    public static final int PARAMID_HORIZONTAL_POSITION = 3;
    public static final int PARAMID_VERTICAL_POSITION = 4;
    public static final int PARAMID_LETTER_SPACING = 5;
    public static final int PARAMID_HORIZONTAL_SIZE = 6;
    public static final int PARAMID_VERTICAL_SIZE = 7;
    public static final int PARAMID_FONT_OVERRIDE = 8;
    public static final int PARAMID_ROTATION = 9;
    public static final int PARAMID_WORD_SPACING = 10;
    public static final int PARAMID_HORIZONTAL_DISPLACEMENT = 11;

    /**
     * Holds the already converted text, so its length counts escape sequences rather than the
     * original characters.
     */
    public String text;

    public Text(String text) {
        params[0] = CODE;
        try {
            this.text = convertSpecialChars(text);
        } catch (CharacterCodingException ex) {
            Logger.getLogger(Text.class.getName()).log(Level.SEVERE, null, ex);
        }
        // the text length goes into P12 and P13
        params[11] = this.text.length();
        // Example: "café" becomes "caf<<e", so both parameters get 6, not 4.
        params[12] = this.text.length();
    }

    /**
     * Each pattern is a single literal character, and no replacement contains $ or \, so regex and
     * group syntax play no part. Characters that are not listed pass through unchanged.
     */
    public String convertSpecialChars(String txt) throws CharacterCodingException{

        txt = txt.replaceAll("à", ">>a");
        txt = txt.replaceAll("á", "<<a");
        txt = txt.replaceAll("â", "^^a");
        txt = txt.replaceAll("ã", "~a");
        txt = txt.replaceAll("ä", "%%a");
        txt = txt.replaceAll("À", ">>A");
        txt = txt.replaceAll("Á", "<<A");
        txt = txt.replaceAll("Â", "^^A");
        txt = txt.replaceAll("Ã", "~A");
        txt = txt.replaceAll("Ä", "%%A");

        txt = txt.replaceAll("è", ">>e");
        txt = txt.replaceAll("é", "<<e");
        txt = txt.replaceAll("ê", "^^e");
        txt = txt.replaceAll("ë", "%%e");
        txt = txt.replaceAll("È", ">>E");
        txt = txt.replaceAll("É", "<<E");
        txt = txt.replaceAll("Ê", "^^E");
        txt = txt.replaceAll("Ë", "%%E");

        txt = txt.replaceAll("ì", ">>i");
        txt = txt.replaceAll("í", "<<i");
        txt = txt.replaceAll("î", "^^i");
        txt = txt.replaceAll("ï", "%%i");
        txt = txt.replaceAll("Ì", ">>I");
        txt = txt.replaceAll("Í", "<<I");
        txt = txt.replaceAll("Î", "^^I");
        txt = txt.replaceAll("Ï", "%%I");

        txt = txt.replaceAll("ò", ">>o");
        txt = txt.replaceAll("ó", "<<o");
        txt = txt.replaceAll("ô", "^^o");
        txt = txt.replaceAll("õ", "~o");
        txt = txt.replaceAll("ö", "%%o");
        txt = txt.replaceAll("Ò", ">>O");
        txt = txt.replaceAll("Ó", "<<O");
        txt = txt.replaceAll("Ô", "^^O");
        txt = txt.replaceAll("Õ", "~O");
        txt = txt.replaceAll("Ö", "%%O");

        txt = txt.replaceAll("ù", ">>u");
        txt = txt.replaceAll("ú", "<<u");
        txt = txt.replaceAll("û", "^^u");
        txt = txt.replaceAll("ü", "%%u");
        txt = txt.replaceAll("Ù", ">>U");
        txt = txt.replaceAll("Ú", "<<U");
        txt = txt.replaceAll("Û", "^^U");
        txt = txt.replaceAll("Ü", "%%U");

        txt = txt.replaceAll("ç", "##c");
        txt = txt.replaceAll("Ç", "##C");

        txt = txt.replaceAll("æ", "?a");
        txt = txt.replaceAll("Æ", "?A");
        txt = txt.replaceAll("©", "?c");
        txt = txt.replaceAll("ø", "?o");
        txt = txt.replaceAll("Ø", "?O");
        txt = txt.replaceAll("®", "?r");
        txt = txt.replaceAll("ß", "?s");

        txt = txt.replaceAll("å", "!a");
        txt = txt.replaceAll("Å", "!A");
        txt = txt.replaceAll("«", "!g");
        txt = txt.replaceAll("»", "!h");
        txt = txt.replaceAll("¿", "!q");

        txt = txt.replaceAll("ñ", "~n");
        txt = txt.replaceAll("Ñ", "~N");

        return txt;
    }

    @Override
    public String toAsciiLine() {
        StringBuffer sbuf = new StringBuffer();

        for (int i = 0; i < 13; i++) {
            // Locale.US keeps the decimal separator a dot, so 16 becomes "16.000000 ". Each of the
            // 13 parameters ends with a space, and the text follows the last one.
            sbuf.append(String.format(Locale.US, "%03.6f ", params[i]));
        }
        sbuf.append(text);

        return sbuf.toString();
    }

    @Override
    public void writeToBinaryOutputStream(BinaryOutputStream bos) throws IOException{
        // The leading count covers the 13 parameters plus the text rounded up to whole 4-byte
        // words, but not itself: a 6-character text gives 13 + 2 = 15.
        int num32BitWordsToWrite = 13 + (int) Math.ceil(text.length() / 4.0);

        bos.writeFloat32(num32BitWordsToWrite);
        for (int i = 0; i < 13; i++) {
            bos.writeFloat32(params[i]);
        }

        // For ASCII text this writes exactly text.length() bytes, which the padding below relies
        // on.
        byte[] textAsBytes = text.getBytes("US-ASCII");
        bos.write(textAsBytes);

        // pad the text with null bytes up to a multiple of 4 bytes
        int emptyBytesToAdd = (4 - text.length() % 4) % 4;


        // Pads to the next multiple of 4: length 6 gives (4 - 2) % 4 = 2 zero bytes, and length 8
        // gives (4 - 0) % 4 = 0.
        for (int i = 0; i < emptyBytesToAdd; i++) {
            bos.writeByte(0);
        }
        
    }

    @Override
    public int getBinaryOutputLength_32bitWords() {
        // One more than the count written first, because that count word is itself written: for 6
        // characters, 1 + 13 + 2 = 16 words.
        return 14 + (int) Math.ceil(text.length() / 4.0);//num32BitWordsToWrite+1
    }
}
