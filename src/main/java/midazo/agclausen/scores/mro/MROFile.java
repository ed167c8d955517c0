/*
 * Parses a whitespace-tokenized MRO text file into a tree of entities rooted at an MROFile.
 * openFile reads the whole file as ISO-8859-1, checks the first token, then walks the tokens. A
 * "name {" pair opens an entity from createComplexType, and "}" closes it and stores it into its
 * parent's public field of the same name via reflection, or appends it to a list entity. A "name
 * value" pair sets a field on the innermost open entity after converting the value by the field's
 * type. Two stacks, one of slot names and one of entities, are pushed and popped together, so
 * their tops belong to the same open block.
 */
package midazo.agclausen.scores.mro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Stack;

import midazo.agclausen.scores.mro.entities.Bar;
import midazo.agclausen.scores.mro.entities.Barline;
import midazo.agclausen.scores.mro.entities.Beam;
import midazo.agclausen.scores.mro.entities.Chord;
import midazo.agclausen.scores.mro.entities.Clef;
import midazo.agclausen.scores.mro.entities.Dynamic;
import midazo.agclausen.scores.mro.entities.FileHeader;
import midazo.agclausen.scores.mro.entities.KeySig;
import midazo.agclausen.scores.mro.entities.LyricElement;
import midazo.agclausen.scores.mro.entities.LyricLine;
import midazo.agclausen.scores.mro.entities.Note;
import midazo.agclausen.scores.mro.entities.Page;
import midazo.agclausen.scores.mro.entities.Score;
import midazo.agclausen.scores.mro.entities.Slur;
import midazo.agclausen.scores.mro.entities.Stave;
import midazo.agclausen.scores.mro.entities.Text;
import midazo.agclausen.scores.mro.entities.TimeSig;

public class MROFile implements MROEntity{

    public static final String EXTENSION = "mro";
    public static final int[] fileVersions = new int[]{3100};
    public static final int currentFileVersionIndex = fileVersions.length -1;

    public File file;

    public FileHeader fileheader;
    public Score score;

    /**
     * Advances from just past each quote found, so every quote character counts once: the token
     * "Hello with a leading quote gives 1.
     */
    private static int countDoubleQuotesInString(String value){
        int count = 0;
        int index = 0;

        for (index = value.indexOf("\""); index >= 0; index = value.indexOf("\"", index + 1))
            count++;

        return count;
    }

    /**
     * Returns the first index at or after startIndex that holds a non-empty token, or -1 when none
     * is left.
     */
    private static int getNextNonEmptyTokenIndex(String[] tokens, int startIndex){
        for (;startIndex < tokens.length; startIndex++)
            if (tokens[startIndex].length() > 0)
                return startIndex;
        return -1;
    }

    public MROFile(File file){
        this.file = file;
    }

    public static MROFile openFile(File file) throws java.io.IOException{
        MROFile result = new MROFile(file);
        System.out.println("Parsing MRO File: " + file.getPath());

        FileInputStream is = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));

        char[] cbuf = new char[4096];
        // Only the initial capacity; the buffer grows if the file holds more characters.
        int filesize = (int)file.length();
        StringBuffer buffer = new StringBuffer(filesize);

        int charsRead = 0;
        while ((charsRead = br.read(cbuf)) > 0)
            buffer.append(cbuf, 0, charsRead);
        br.close();

        // Each whitespace character is a separator, so "a  b" gives "a", "", "b". String.split
        // drops trailing empty tokens but keeps a leading one.
        String[] tokens = buffer.toString().split("\\s");

        int counter = 0;
        counter = getNextNonEmptyTokenIndex(tokens, counter);
        if (!tokens[counter++].equals("SharpEyeMusicOCROutputFile"))
            throw new java.io.IOException("Wrong File Format");


        Stack<String> openTags = new Stack<String>();
        // Seeding both stacks with the root lets top-level blocks such as fileheader and score be
        // assigned to this object's fields when their closing brace is reached.
        openTags.push("mrofile");
        Stack<MROEntity> openObjects = new Stack<MROEntity>();
        openObjects.push(result);

        while (counter < tokens.length){
            counter = getNextNonEmptyTokenIndex(tokens, counter);
            String slot = tokens[counter++];
            // A closing brace ends the innermost block, and the slot name it was opened with names
            // the parent field to fill.
            if (slot.equals("}")){
                slot = openTags.pop();
                MROEntity valueObject = openObjects.pop();
                Object obj = openObjects.peek();

                // A list parent takes the child in order, whatever its slot name.
                if (obj instanceof MROEntityList) {
                    MROEntityList list = (MROEntityList) obj;
                    list.list.add(valueObject);
                }
                else {
                    try {
                        // getField finds public fields only, and the field name must match the
                        // slot exactly.
                        Field fld = obj.getClass().getField(slot);
                        // A list child is stored as its inner ArrayList, so the parent's field
                        // must accept that type.
                        if (valueObject instanceof MROEntityList) {
                            MROEntityList list = (MROEntityList) valueObject;
                            fld.set(obj, list.list);
                        } else {
                            fld.set(obj, valueObject);
                        }
                    } catch (Exception e) {
                        throw new java.io.IOException("Cannot set slot \"" + slot + "\"", e);
                    }
                }

            }
            else{
                counter = getNextNonEmptyTokenIndex(tokens, counter);
                String value = tokens[counter++];
                if (value.equals("{")){
                    MROEntity ent = createComplexType(slot);
                    if (ent != null){
                        openTags.push(slot);
                        openObjects.push(ent);
                    }
                    else{
                        // skip the unknown block up to its closing brace
                        for (int depth = 1; depth > 0; counter++){
                            if (tokens[counter].equals("{"))
                                depth++;
                            else if (tokens[counter].equals("}"))
                                depth--;
                        }
                    }
                }
                else{
                    // Its value token was already consumed above, so the pair is dropped.
                    if (slot.equals("nof")) // number of tags at next level
                        continue;
                    
                    // A trailing "$" marks a quoted string and is stripped to get the field name.
                    // Tokens are joined back with one space per separator until the quote count is
                    // even, so title$ "Hello world" rebuilds the quoted string from its two
                    // tokens.
                    if (slot.endsWith("$")){
                        slot = slot.substring(0, slot.length()-1);
                        StringBuffer sbuf = new StringBuffer(1024);
                        sbuf.append(value);
                        int numDoubleQuotes = countDoubleQuotesInString(value);
                        while (numDoubleQuotes % 2 != 0){
                            value = tokens[counter++];
                            sbuf.append(" " + value);
                            numDoubleQuotes += countDoubleQuotesInString(value);
                        }
                        if (sbuf.toString().equals("\"\""))
                            value = "";
                        else{
                            // doubled double quotes inside the string stand for a single one,
                            // remove one of each pair (the closing quote is kept)
                            int posOfDoubleDoubleQuote = sbuf.indexOf("\"\"", 1);
                            // Searching from index 1 skips the opening quote, and the bound keeps
                            // the closing quote. For the six characters "a""b" a pair is found at
                            // 2, one quote is deleted to give "a"b", and the substring below
                            // yields a"b.
                            while (posOfDoubleDoubleQuote >= 0 && posOfDoubleDoubleQuote < sbuf.length()-2){
                                sbuf.deleteCharAt(posOfDoubleDoubleQuote);
                                posOfDoubleDoubleQuote = sbuf.indexOf("\"\"", posOfDoubleDoubleQuote + 1);
                            }
                            value = sbuf.substring(1, sbuf.length()-1);
                        }
                    }
                    
                    try{
                        Object obj = openObjects.peek();
                        Field fld = obj.getClass().getField(slot);
                        // The conversion is picked by the field's simple type name. Any other type
                        // leaves valueObject null, and Field.set rejects null for a primitive
                        // field, which surfaces as the IOException below.
                        String classname = fld.getType().getSimpleName();
                        Object valueObject = null; 

                        if (classname.equals("int")){
                            // Non-numeric text throws NumberFormatException, which is reported
                            // through the IOException below.
                            valueObject = new Integer(value);
                        }
                        else if (classname.equals("boolean")){
                            // Gives true only for "true" in any letter case; any other text gives
                            // false.
                            valueObject = new Boolean(value);
                        }
                        else if (classname.equals("String"))
                            valueObject = value;
                        else if (classname.equals("Point"))
                            valueObject = new Point().initFromString(value);
                        else if (classname.equals("Rational"))
                            valueObject = new Rational().initFromString(value);

                        System.out.flush();
                        fld.set(obj, valueObject);
                    }
                    catch(Exception e){
                        // Any reflection or conversion failure stops the whole parse, with the
                        // slot and value in the message.
                        throw new java.io.IOException("Cannot read slot \"" + slot + "\" with value \"" + value + "\"", e);
                    }
                }
            }
        }
        return result;
    }

    public static MROEntity createComplexType(String slotname){
        // Each call returns a fresh entity for the singular names, and an MROEntityList for the
        // plural list names, whose children openFile then appends in order.
        if (slotname.equals("bar"))
            return new Bar();
        else if (slotname.equals("barline"))
            return new Barline();
        else if (slotname.equals("beam"))
            return new Beam();
        else if (slotname.equals("chord"))
            return new Chord();
        else if (slotname.equals("clef"))
            return new Clef();
        else if (slotname.equals("dynamic"))
            return new Dynamic();
        else if (slotname.equals("fileheader"))
            return new FileHeader();
        else if (slotname.equals("keysig"))
            return new KeySig();
        else if (slotname.equals("lyricelement"))
            return new LyricElement();
        else if (slotname.equals("lyricline"))
            return new LyricLine();
        else if (slotname.equals("note"))
            return new Note();
        else if (slotname.equals("page"))
            return new Page();
        else if (slotname.equals("score"))
            return new Score();
        else if (slotname.equals("slur"))
            return new Slur();
        else if (slotname.equals("stave"))
            return new Stave();
        else if (slotname.equals("system"))
            return new midazo.agclausen.scores.mro.entities.System();
        else if (slotname.equals("text"))
            return new Text();
        else if (slotname.equals("timesig"))
            return new TimeSig();

        // list levels collect their children in an MROEntityList
        else if (slotname.equals("clefs") || slotname.equals("chords") || slotname.equals("keysigs") 
                || slotname.equals("notes") || slotname.equals("elements") || slotname.equals("systems") 
                || slotname.equals("pages") || slotname.equals("bars") || slotname.equals("lyriclines")
                || slotname.equals("texts") || slotname.equals("dynamics")
                || slotname.equals("staves") || slotname.equals("slurs") 
                )
            return new MROEntityList();
        else{
            // The null return makes openFile skip the whole block, including any blocks nested
            // inside it.
            System.out.println("Unknown complex type: \""+ slotname + "\"");
            return null;
        }
    }
}
