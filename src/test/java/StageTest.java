/*
 * Tests the stage box: its editor, opened with '0', takes a world key then fifteen piece keys and
 * saves with POUND into store blocksP, record 1 holding the pieces and record 2 the world. Its '1'
 * key plays the saved stage or a default one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 10 to 12 of shared/JOBS.md: the box, the stage editor and your own stage. */
public class StageTest {
    /**
     * One key per piece for the fifteen non-gap cells; STAGE holds the same values as bytes with 0
     * for the gap in cell 15, so record 1 equals its first 15 bytes.
     */
    private static final int[] PIECES = {'1', '2', '3', '4', '5', '6', '1', '2', '3', '4', '5', '6', '6', '5', '4'};
    private static final byte[] STAGE = {1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 6, 5, 4, 0};

    private static void openTheBox() {
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
    }

    /**
     * Waits for the shuffle, then checks the played picture, the world and that every cell shows
     * its frame from the given sheet.
     */
    private static void assertPlays(byte[] stage, int level, String tiles) throws InterruptedException {
        Phone.waitPlaying();
        assertArrayEquals(stage, (byte[]) Phone.get(PuzzleCanvas.class, "solution"));
        assertEquals((byte) level, Phone.get(PuzzleCanvas.class, "level"));
        byte[] board = (byte[]) Phone.get(PuzzleCanvas.class, "board");
        for (int i = 0; i < 16; i++) {
            assertEquals("cell " + i, Phone.tile(tiles, board[i]), Phone.cell(i));
        }
    }

    @Test
    public void theEditorSavesTheStageAndTheBoxPlaysIt() throws Exception {
        Phone.start();
        openTheBox();
        Phone.keys('0');
        assertTrue(Phone.current() instanceof StageCanvas);
        // The first key after opening picks world 2, stored as record 2 and drawn with the gelo
        // sheet.
        Phone.keys('2');
        Phone.keys(PIECES);
        Phone.keys(Phone.POUND);
        assertTrue(Phone.current() instanceof MenuCanvas);
        assertArrayEquals(java.util.Arrays.copyOf(STAGE, 15), Phone.record("blocksP", 1));
        assertArrayEquals(new byte[] {2}, Phone.record("blocksP", 2));
        openTheBox();
        Phone.keys('1');
        assertPlays(STAGE, 2, "/gelo.png");
        // solved, it goes on with the set's world at its next variant
        Phone.oneSlideFrom(STAGE);
        Phone.keys(Phone.LEFT);
        assertPlays(Phone.pattern(2, 2), 2, "/gelo.png");
    }

    @Test
    public void beforeAnySaveTheBoxPlaysTheDefaultStageAndANewGameIsWorldOneAgain() throws Exception {
        Phone.start();
        openTheBox();
        Phone.keys('1');
        assertPlays(new byte[] {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1, 0}, 1, "/pedras.png");
        // -11 ends the game, the name is entered, and DOWN, FIRE starts a new game from the menu.
        Phone.keys(-11, '0', Phone.POUND, Phone.POUND, Phone.POUND, Phone.DOWN, Phone.FIRE);
        assertPlays(Phone.pattern(1, 1), 1, "/pedras.png");
    }

    @Test
    public void starLeavesWithoutSavingAndASecondVisitPlacesCristalFromTheFirstColumn() throws Exception {
        Phone.start();
        openTheBox();
        // World 1 and fifteen pieces, then STAR leaves, and the store must not even exist.
        Phone.keys('0', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', Phone.STAR);
        assertTrue(Phone.current() instanceof MenuCanvas);
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("blocksP"));
        openTheBox();
        Phone.keys('0', '3', '6');
        assertEquals(22, ((javax.microedition.lcdui.game.Sprite) Phone.get(StageCanvas.class, "piece")).getX());
        Phone.keys('6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6');
        Phone.keys('6', Phone.POUND); // a piece key past the fifteenth piece is not taken
        assertArrayEquals(new byte[] {3}, Phone.record("blocksP", 2));
    }
}
