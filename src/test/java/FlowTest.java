import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 6 to 9 of shared/JOBS.md: pause, name and high score, game over, the high-score table. */
public class FlowTest {

    private static String record(String store, int id) throws Exception {
        return new String(Phone.record(store, id));
    }

    private static void slideOnce() {
        byte gap = (Byte) Phone.get(PuzzleCanvas.class, "emptyIndex");
        Phone.keys(gap % 4 > 0 ? Phone.RIGHT : Phone.LEFT);
    }

    @Test
    public void starPausesAndResumesAfterAMove() throws Exception {
        Phone.start();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitPlaying();
        slideOnce();
        Phone.keys(Phone.STAR);
        assertTrue(PuzzleCanvas.isPaused());
        assertEquals(Phone.tile("/pause1.png", 0), Phone.cell(5));
        Phone.keys(Phone.STAR);
        assertFalse(PuzzleCanvas.isPaused());
        byte[] board = (byte[]) Phone.get(PuzzleCanvas.class, "board");
        assertEquals(Phone.tile("/pedras.png", board[5]), Phone.cell(5));
    }

    @Test
    public void solvingWorldFourTakesANameThatTopsTheTableThenANewGameStarts() throws Exception {
        Phone.start();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitPlaying();
        Phone.oneSlideFrom(Phone.pattern(1, 4));
        Phone.set(PuzzleCanvas.class, "level", (byte) 4);
        Phone.keys(Phone.LEFT, '0', Phone.POUND, Phone.POUND, Phone.POUND);
        // one mov in no time: 1 + 2 x 0 ranks above 2000 + 2 x 10
        assertEquals("baa", record("blocksN", 1));
        assertEquals("1", record("blocksM", 1));
        assertEquals("0", record("blocksT", 1));
        assertEquals("rap", record("blocksN", 2));
        assertTrue(Phone.current() instanceof MenuCanvas);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.current() instanceof PuzzleCanvas);
        Phone.waitPlaying();
    }

    @Test
    public void gameOverSavesTheResultAlsoAfterTheTableWasViewed() throws Exception {
        Phone.start();
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(Phone.colour("/bg_record.png", 5, 120), Phone.pixel(5, 120));
        Phone.keys(Phone.FIRE, Phone.UP, Phone.UP, Phone.FIRE);
        Phone.waitPlaying();
        Phone.keys(-11);
        assertEquals(Phone.colour("/Gameover.png", 5, 120), Phone.pixel(5, 120));
        Phone.keys('0', Phone.POUND, Phone.POUND, Phone.POUND);
        assertEquals("aaa", record("blocksN", 1));
        assertEquals("rap", record("blocksN", 2));
        assertTrue(Phone.current() instanceof MenuCanvas);
    }
}
