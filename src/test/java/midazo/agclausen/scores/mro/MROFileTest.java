package midazo.agclausen.scores.mro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import midazo.agclausen.scores.mro.entities.Bar;
import midazo.agclausen.scores.mro.entities.Chord;
import midazo.agclausen.scores.mro.entities.Page;
import midazo.agclausen.scores.mro.entities.Stave;

class MROFileTest {

    @Test
    void readsTheSampleIntoEntities() throws Exception {
        MROFile mro = MROFile.openFile(new File("src/test/resources/sample.mro"));

        assertEquals(3100, mro.fileheader.version);
        // The title holds non-ASCII letters and embedded quotes, and both are read back as
        // written.
        assertEquals("Ständchen für \"Klavier\"", mro.score.title);
        Page page = mro.score.pages.get(0);
        assertEquals(2, page.systems.get(0).staves.size());
        Stave upper = page.systems.get(0).staves.get(0);
        assertTrue(upper.joinedtobelow);
        assertEquals(2, upper.bars.size());
        assertEquals("Langsam, süß", upper.texts.get(0).text);
        assertEquals("lo", upper.lyriclines.get(0).elements.get(1).text);

        Bar bar = upper.bars.get(0);
        assertEquals(3, bar.timesig.timeslice.numerator);
        Chord chord = bar.chords.get(0);
        assertEquals(300, chord.flagposn.x);
        // Negative coordinates are kept as they are.
        assertEquals(-27, chord.flagposn.y);
        assertFalse(chord.virtualstem);
        Chord tuplet = upper.bars.get(1).chords.get(2);
        assertEquals(2, tuplet.tuplettransform.numerator);
        assertEquals(3, tuplet.tuplettransform.denominator);
        assertEquals(1, upper.bars.get(1).chords.get(1).beam.nofleft);
    }

    @Test
    void readsEmptyAndSpacedStrings(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("strings.mro");
        // A $ after a name marks a quoted string value. Inside it a doubled quote stands for one
        // quote, runs of spaces are kept, and "" is an empty string.
        Files.writeString(file, "SharpEyeMusicOCROutputFile\nscore {\n  title$ \"\"\n  pages { page { imagefpath$ \"a  b \"\"c\"\"\" } }\n}\n");

        MROFile mro = MROFile.openFile(file.toFile());
        assertEquals("", mro.score.title);
        assertEquals("a  b \"c\"", mro.score.pages.get(0).imagefpath);
    }

    @Test
    void skipsUnknownBlocksAndRefusesUnreadableValues(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("unknown.mro");
        // An unknown block, nested blocks included, is skipped as a whole, and parsing goes on at
        // width.
        Files.writeString(file, "SharpEyeMusicOCROutputFile\nscore { pages { page { extra { nof 1 part { x 1 } } width 2400 } } }\n");
        Page page = MROFile.openFile(file.toFile()).score.pages.get(0);
        assertEquals(2400, page.width);

        // 24OO has letters where digits belong. Such a value fails the whole open with an
        // IOException.
        Files.writeString(file, "SharpEyeMusicOCROutputFile\nscore { pages { page { width 24OO height 3200 } } }\n");
        assertThrows(IOException.class, () -> MROFile.openFile(file.toFile()));
    }
}
