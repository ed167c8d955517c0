package midazo.agclausen.scores.SCORE.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NoteTest {

    @Test
    void stemEndFollowsTheStemDigitOfParameter5() {
        // Both stems end 8 scalesteps from the note's position 3. Upwards that is 3 + 8 = 11, and
        // downwards 3 - 8 = -5.
        Note note = new Note();
        note.setParameter(4, 3);
        note.setParameter(8, 1);

        // a note without a stem, with a natural
        note.setParameter(5, 3);
        assertEquals(3, note.getStemEndY_scalesteps());

        // upwards and downwards stems, with a sharp
        note.setParameter(5, 12);
        assertEquals(11, note.getStemEndY_scalesteps());
        note.setParameter(5, 22);
        assertEquals(-5, note.getStemEndY_scalesteps());
    }
}
