/*
 * Checks the MIDlet's start, menu, play, world change and exit through Phone, mostly by comparing
 * the centre pixel of each board cell with the matching frame of its tile sheet. Fields of the
 * current PuzzleCanvas are read by reflection to learn which frame each cell should show.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 1 to 5 and 13 of shared/JOBS.md: start, menu, new game, levels, solution view, exit. */
public class GameTest {
    /**
     * Menu marker colour, compared against pixels already masked to RGB.
     */
    private static final int MARKER = 0x990000;

    private static void newGame() throws InterruptedException {
        Phone.start();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitPlaying();
    }

    /**
     * Each board byte is the frame to look up, so a cell passes when its centre pixel equals that
     * frame's centre in the sheet.
     */
    private static void assertBoardShows(String sheet) {
        byte[] board = (byte[]) Phone.get(PuzzleCanvas.class, "board");
        for (int i = 0; i < 16; i++) {
            assertEquals("cell " + i, Phone.tile(sheet, board[i]), Phone.cell(i));
        }
    }

    @Test
    public void startShowsTheSplashThenTheMenu() throws Exception {
        // Phone.start returns only after the splash, so it runs on its own thread while this one
        // polls up to 5 s (250 × 20 ms) for the splash.
        Thread host = new Thread(Phone::start);
        host.start();
        for (int i = 0; i < 250 && !(Phone.current() instanceof ImageCanvas); i++) {
            Thread.sleep(20);
        }
        assertTrue(Phone.current() instanceof ImageCanvas);
        host.join();
        assertTrue(Phone.current() instanceof MenuCanvas);
    }

    @Test
    public void theMarkerMovesAndRowTwoStartsAShuffledWorldOneBoard() throws Exception {
        Phone.start();
        Phone.keys(Phone.DOWN);
        assertEquals(MARKER, Phone.pixel(19, 52));
        // '5' takes the marker back up to y 42, and '8' then moves it down to row two again.
        Phone.keys('5');
        assertEquals(MARKER, Phone.pixel(19, 42));
        Phone.keys('8', Phone.FIRE);
        assertTrue(Phone.current() instanceof PuzzleCanvas);
        Phone.waitPlaying();
        assertArrayEquals(Phone.pattern(1, 1), (byte[]) Phone.get(PuzzleCanvas.class, "solution"));
        assertFalse(java.util.Arrays.equals(Phone.pattern(1, 1), (byte[]) Phone.get(PuzzleCanvas.class, "board")));
        assertBoardShows("/pedras.png");
    }

    @Test
    public void anArrowSlidesATileIntoTheGapAndCountsOneMov() throws Exception {
        newGame();
        byte gap = (Byte) Phone.get(PuzzleCanvas.class, "emptyIndex");
        // E.g. gap 6 gives step -1, so RIGHT moves board[5] into cell 6 and the gap becomes 5.
        int step = gap % 4 > 0 ? -1 : 1;
        byte tile = ((byte[]) Phone.get(PuzzleCanvas.class, "board"))[gap + step];
        Phone.keys(step < 0 ? Phone.RIGHT : Phone.LEFT);
        assertEquals((byte) (gap + step), Phone.get(PuzzleCanvas.class, "emptyIndex"));
        assertEquals(tile, ((byte[]) Phone.get(PuzzleCanvas.class, "board"))[gap]);
        assertEquals((short) 1, Phone.get(PuzzleCanvas.class, "score"));
        assertBoardShows("/pedras.png");
    }

    @Test
    public void fiveShowsTheSolutionAndFiveAgainTheBoard() throws Exception {
        newGame();
        Phone.keys('5');
        byte[] solution = (byte[]) Phone.get(PuzzleCanvas.class, "solution");
        for (int i = 0; i < 16; i++) {
            assertEquals("cell " + i, Phone.tile("/psol.png", solution[i]), Phone.cell(i));
        }
        Phone.keys('5');
        assertBoardShows("/pedras.png");
    }

    @Test
    public void solvingTheThirdVariantLoadsTheNextWorld() throws Exception {
        newGame();
        Phone.oneSlideFrom(Phone.pattern(1, 1));
        // Marks the game as on its third variant, so the winning LEFT below moves on to world 2's
        // first variant with the gelo sheet.
        Phone.set(PuzzleCanvas.class, "levelStep", (byte) 3);
        Phone.keys(Phone.LEFT);
        Phone.waitPlaying();
        assertEquals((byte) 2, Phone.get(PuzzleCanvas.class, "level"));
        assertArrayEquals(Phone.pattern(1, 2), (byte[]) Phone.get(PuzzleCanvas.class, "solution"));
        assertBoardShows("/gelo.png");
    }

    @Test
    public void theLastRowEndsTheMIDlet() throws Exception {
        Phone.start();
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        MovBlocks game = MovBlocks.midlet;
        // FIRE goes straight to the display, not through Phone.keys, whose settle waits on the
        // display of the MIDlet this key ends; the loop then allows up to 2 s.
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == game; i++) {
            Thread.sleep(20);
        }
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() == game);
    }
}
