import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MovBlocks suite in MicroEmulator, headless, in this JVM, as the host starts it:
 * keys go in as the phone sends them, and the screen and the game's state are read back.
 */
final class Phone {
    /**
     * Negative codes are the game keys as the emulator sends them; STAR and POUND are the
     * character codes of '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    private Phone() {
    }

    /** Starts the MIDlet anew (fresh in-memory RMS); returns after startApp, splash and all. */
    static void start() {
        // The MIDlet is loaded by the system class loader, so that the classes the tests cast to
        // and read by reflection are the game's own.
        Headless.main(new String[] {"--usesystemclassloader", "MovBlocks"});
        settle();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses each key and waits until the MIDlet has handled it. */
    static void keys(int... codes) {
        for (int code : codes) {
            display().keyPressed(code);
            settle();
        }
    }

    /**
     * Waits until the host's event thread has handled all that was sent before, and then
     * what that queued in turn (a new screen is shown through the same queue).
     */
    static void settle() {
        // Round one waits for what was already queued, round two for what that queued, each for up
        // to 60 s.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            display().getDisplay().callSerially(done::countDown);
            try {
                if (!done.await(60, TimeUnit.SECONDS)) {
                    throw new AssertionError("the MIDlet did not handle its events in time");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen shown, or null before the host has started a MIDlet. */
    static Displayable current() {
        org.microemu.MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Both the MIDlet and its display may still be missing while the host starts.
        return access == null || access.getDisplayAccess() == null ? null : display().getCurrent();
    }

    /** Waits until the game has shuffled its board and takes keys. */
    static void waitPlaying() throws InterruptedException {
        // Polls for up to 30 s (600 x 50 ms), then settles so that the repaint that follows is
        // handled too.
        for (int i = 0; i < 600 && !(Boolean) get(PuzzleCanvas.class, "playing"); i++) {
            Thread.sleep(50);
        }
        settle();
    }

    static Object get(Class<?> owner, String name) {
        try {
            // PuzzleCanvas fields are read on the screen shown, which must then be a PuzzleCanvas;
            // any other owner's field is read as static.
            return field(owner, name).get(owner == PuzzleCanvas.class ? current() : null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> owner, String name, Object value) {
        try {
            field(owner, name).set(owner == PuzzleCanvas.class ? current() : null, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** A world's variant, as LevelPatterns gives it to the game. */
    static byte[] pattern(int variant, int world) {
        // A fresh instance, so the selection made here is not the game's.
        LevelPatterns patterns = new LevelPatterns();
        patterns.setSelection((byte) variant, (byte) world);
        return patterns.getPattern();
    }

    /** Makes the game's picture the given one, with the board one LEFT slide from it. */
    static void oneSlideFrom(byte[] solution) {
        set(PuzzleCanvas.class, "solution", solution);
        // The game's own array, filled in place so that the game sees the change.
        byte[] board = (byte[]) get(PuzzleCanvas.class, "board");
        System.arraycopy(solution, 0, board, 0, 16);
        // With the gap at cell 14 (row 3, column 2) and solution[14] in cell 15, one LEFT gives
        // back the solution if solution[15] is 0, as in the stages used here.
        board[14] = 0;
        board[15] = solution[14];
        set(PuzzleCanvas.class, "emptyIndex", (byte) 14);
        set(PuzzleCanvas.class, "emptyRow", (byte) 3);
        set(PuzzleCanvas.class, "emptyCol", (byte) 2);
    }

    /** A record of the MIDlet's RMS, read back in the host. */
    static byte[] record(String store, int id) throws Exception {
        // false: the store is not created, and opening one that does not exist throws.
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return records.getRecord(id);
        } finally {
            records.closeRecordStore();
        }
    }

    /** The colour the screen shows at x, y, painted as the host paints it. */
    static int pixel(int x, int y) {
        // An image of the screen size, 176 x 220, painted on the event thread so that it does not
        // run alongside the game's own painting.
        Image screen = Image.createImage(176, 220);
        display().getDisplay().callSerially(() -> display().paint(screen.getGraphics()));
        settle();
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha so that values compare with plain RGB.
        return rgb[0] & 0xffffff;
    }

    /** The colour at x, y of one of the suite's images, as the file holds it. */
    static int colour(String image, int x, int y) {
        try {
            // The image is read from the test classpath, as the file holds it.
            return javax.imageio.ImageIO.read(Phone.class.getResource(image)).getRGB(x, y) & 0xffffff;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The colour in the middle of a frame of a 22x22 sprite sheet. */
    static int tile(String sheet, int frame) {
        // Frames lie side by side, 22 px wide: frame 3 is sampled at x 77, y 11.
        return colour(sheet, frame * 22 + 11, 11);
    }

    /** The colour the board shows in the middle of cell 0 to 15. */
    static int cell(int index) {
        // Cells are 22 px apart from x 21 and y 17; cell 5 (column 1, row 1) is sampled at 54, 50.
        return pixel(new int[] {21, 43, 65, 87}[index % 4] + 11, new int[] {17, 39, 61, 83}[index / 4] + 11);
    }
}
