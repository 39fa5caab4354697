/*
 * Drives the MovBlocks MIDlet through Phone to check pausing, the name entry after a solved world
 * or a game over, and the high-score table. Each test starts the MIDlet anew, presses keys, then
 * reads PuzzleCanvas fields, screen pixels and the blocksN, blocksM and blocksT records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 6 to 9 of shared/JOBS.md: pause, name and high score, game over, the high-score table. */
public class FlowTest {

    /**
     * Decodes the record's bytes with the platform default charset, so a stored name compares as a
     * String.
     */
    private static String record(String store, int id) throws Exception {
        return new String(Phone.record(store, id));
    }

    private static void slideOnce() {
        // Picks a key that always has a tile to move: off column 0, RIGHT pulls in the tile left
        // of the gap; in column 0, LEFT pulls in the one to its right, e.g. gap 6 gives RIGHT and
        // gap 4 gives LEFT.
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
        // While paused, cell 5 shows frame 0 of the pause sheet in place of its tile.
        assertEquals(Phone.tile("/pause1.png", 0), Phone.cell(5));
        Phone.keys(Phone.STAR);
        assertFalse(PuzzleCanvas.isPaused());
        byte[] board = (byte[]) Phone.get(PuzzleCanvas.class, "board");
        assertEquals(Phone.tile("/pedras.png", board[5]), Phone.cell(5));
        // paused and resumed by the platform, the game goes on
        org.microemu.MIDletAccess midlet = org.microemu.MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        Phone.settle();
        assertTrue(Phone.current() instanceof PuzzleCanvas);
    }

    @Test
    public void solvingWorldFourTakesANameThatTopsTheTableThenANewGameStarts() throws Exception {
        Phone.start();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitPlaying();
        // Taken before the win, so the check below can see this thread end.
        Thread worker = (Thread) Phone.get(PuzzleCanvas.class, "thread");
        Phone.oneSlideFrom(Phone.pattern(1, 4));
        Phone.set(PuzzleCanvas.class, "level", (byte) 4);
        // LEFT makes the winning slide, '0' turns the first letter from a to b, and the POUND
        // presses finish the entry.
        Phone.keys(Phone.LEFT, '0', Phone.POUND, Phone.POUND, Phone.POUND);
        // one mov in no time: 1 + 2 x 0 ranks above 2000 + 2 x 10
        assertEquals("baa", record("blocksN", 1));
        assertEquals("1", record("blocksM", 1));
        assertEquals("0", record("blocksT", 1));
        assertEquals("rap", record("blocksN", 2));
        assertTrue(Phone.current() instanceof MenuCanvas);
        worker.join(3000);
        assertFalse(worker.isAlive());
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
        // after game over no key brings play back, and the time stops
        Phone.keys(-11, '5', '5');
        slideOnce();
        assertEquals((short) 0, Phone.get(PuzzleCanvas.class, "score"));
        assertEquals(Phone.colour("/Gameover.png", 5, 120), Phone.pixel(5, 120));
        java.util.Timer ticker = (java.util.Timer) Phone.get(PuzzleCanvas.class, "timer");
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows the
        // clock was stopped.
        assertThrows(IllegalStateException.class, () -> ticker.schedule(new java.util.TimerTask() {
            public void run() {
            }
        }, 1));
        // past z the letter starts again at a
        for (int i = 0; i < 27; i++) {
            Phone.keys('0');
        }
        Phone.keys(Phone.POUND, Phone.POUND, Phone.POUND);
        // The result is stored as record 1, ahead of the preset rap entry.
        assertEquals("aaa", record("blocksN", 1));
        assertEquals("rap", record("blocksN", 2));
        assertTrue(Phone.current() instanceof MenuCanvas);
    }
}
