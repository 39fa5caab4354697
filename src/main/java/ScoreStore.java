/*
 * Keeps a ranked table of past results in three parallel record stores (moves, times, names), plus
 * a separate profile store for a saved move list. The constructor taking score_amount opens and
 * seeds the table stores, and the no-argument constructor opens only the profile store, so each
 * instance is closed with closeStores or closeProfile to match. loadScores copies the table into
 * the public string arrays, insertScore ranks a new result into those arrays and writes them back,
 * and drawResults paints them with SpriteText rows. The static recordAdded flag carries
 * insertScore's outcome to drawResults.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ScoreStore {

    /**
     * Record ID i in each of the three table stores holds the moves, time and name of table entry
     * i.
     */
    private RecordStore timeStore;
    private RecordStore scoreStore;
    private RecordStore profileStore;
    private RecordStore nameStore;
    /**
     * Index i mirrors record ID i + 1 in every table store.
     */
    public String[] scores;
    public String[] times;
    public String[] names;
    /**
     * Static, so drawResults on any instance sees the outcome of the last insertScore.
     */
    private static boolean recordAdded;
    private boolean initialized = false;
    private SpriteText nameRow;

    public ScoreStore(int score_amount) {

        byte[] time = "10".getBytes();
        byte[] score = "2000".getBytes();
        byte[] name = "rap".getBytes();

        try {
            timeStore = RecordStore.openRecordStore("blocksT", true);
            scoreStore = RecordStore.openRecordStore("blocksM", true);
            nameStore = RecordStore.openRecordStore("blocksN", true);

            // Adds one default entry per pass only while the store is short, so an existing table
            // is topped up: with 3 records and score_amount 5, two entries are added.
            for (int i = 1; i <= score_amount; i++) {
                if (scoreStore.getNumRecords() < score_amount) {
                    nameStore.addRecord(name, 0, name.length);
                    scoreStore.addRecord(score, 0, score.length);
                    timeStore.addRecord(time, 0, time.length);
                }
            }
        } catch (RecordStoreNotOpenException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    public ScoreStore() {
        try {
            profileStore = RecordStore.openRecordStore("blocksP", true);

            // A new store gets a 16-byte record 1 and a one-byte record 2, the IDs writeProfile
            // overwrites.
            if (profileStore.getNumRecords() == 0) {

                byte[] profile = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1, 0};
                profileStore.addRecord(profile, 0, profile.length);
                profileStore.addRecord(new byte[]{1}, 0, 1);

            }
        } catch (Exception ex) {
        }
    }



    /**
     * Splits the array: its first byte becomes record 2 and the rest record 1, so a 16-byte array
     * stores 1 byte and 15 bytes; failures are ignored.
     */
    public final void writeProfile(byte[] profile) {
        try {
            profileStore.setRecord(2, profile, 0, 1);
            profileStore.setRecord(1, profile, 1, profile.length - 1);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null on any failure, such as a closed store or an ID that does not exist.
     */
    public final byte[] readRecord(int id){
       try {
          return profileStore.getRecord(id);
       } catch (Exception ex) {}
       return null;
    }

    public final void closeStores() {
        try {
            timeStore.closeRecordStore();
            scoreStore.closeRecordStore();
            nameStore.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    public final void closeProfile() {
        try {
            profileStore.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * Assumes IDs 1..N with no gaps in all three stores, N taken from the moves store; the arrays
     * are allocated first, so a failure part-way leaves later slots null.
     */
    public final void loadScores() {

        byte[] score = null;
        byte[] time = null;
        byte[] name = null;
        try {
            int quantity = scoreStore.getNumRecords();
            scores = new String[quantity];
            times = new String[quantity];
            names = new String[quantity];

            for (int i = 1; i <= quantity; i++) {

                score = new byte[scoreStore.getRecordSize(i)];
                time = new byte[timeStore.getRecordSize(i)];
                name = new byte[nameStore.getRecordSize(i)];

                int len = scoreStore.getRecord(i, score, 0);
                this.scores[i - 1] = new String(score, 0, len);

                int len2 = timeStore.getRecord(i, time, 0);
                this.times[i - 1] = new String(time, 0, len2);

                int len3 = nameStore.getRecord(i, name, 0);
                this.names[i - 1] = new String(name, 0, len3);
            }
        } catch (RecordStoreNotOpenException ex) {
        } catch (InvalidRecordIDException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * Lower moves + 2 * time ranks higher: the new entry goes in front of the first stored entry
     * with a larger value and the last entry drops off. Example: stored values 1500, 2020, 2020
     * and a new 1780 moves in time 10 (1800) land at index 1.
     */
    public final void insertScore(byte time, short score, StringBuffer name) {

        // lower combined value ranks higher
        int nscore = score + time * 2;
        int i;
        boolean isHigh = false;
        // Reset first so the banner in drawResults reflects only this call.
        recordAdded = false;

        if (scores == null) {
            loadScores();
        }

        try {
            for (i = 0; i < scores.length; i++) {

                int position = 0;
                // The arrays hold the raw moves and time, so each entry's combined value is
                // recomputed here.
                int nscore1 = (Integer.parseInt(scores[i])) + (Integer.parseInt(times[i])) * 2;

                System.out.println("pts: " + nscore1);
                System.out.println("pontos" + nscore);
                if (nscore < nscore1) {
                    System.out.println("record adicionado");
                    position = i;
                    isHigh = true;
                    recordAdded = true;
                }

                if (isHigh) {
                    if (i < scores.length) {

                        // move the lower entries down one slot
                        for (int j = scores.length - 1; j > position; j--) {
                            // Copying from the end backwards moves each value before its slot is
                            // overwritten; the old last entry is lost.
                            scores[j] = scores[j - 1];
                            times[j] = times[j - 1];
                            names[j] = names[j - 1];
                        }
                        times[position] = String.valueOf(time);
                        scores[position] = String.valueOf(score);
                        names[position] = name.toString();
                        break;
                    }
                }
            }

            // Runs whether or not an entry was placed, rewriting every record from its current
            // string.
            for (i = 1; i <= scores.length; i++) {
                this.scoreStore.setRecord(i, scores[i - 1].getBytes(), 0, scores[i - 1].getBytes().length);
                this.timeStore.setRecord(i, times[i - 1].getBytes(), 0, times[i - 1].getBytes().length);
                this.nameStore.setRecord(i, names[i - 1].getBytes(), 0, names[i - 1].getBytes().length);
            }
            System.out.println("concluido a inserção");
        } catch (RecordStoreNotOpenException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * setFrameSequence restarts the sequence, so each call draws four 9-pixel cells at x, x+9,
     * x+18 and x+27 with frames 0, 1, 1 and 2.
     */
    private static void animateSprite(Graphics g, Sprite spr, int x, int y) {
        spr.setFrameSequence(new int[]{0, 1, 1, 2});

        for (int pos = 0; pos <= 27; pos += 9) {

            spr.setPosition(x + pos, y);
            spr.paint(g);
            spr.nextFrame();
        }
    }

    /**
     * scores, times and names must hold at least three entries, since rows 0 to 2 are drawn from
     * them.
     */
    public final void drawResults(Graphics g) {
        SpriteText[] digits = new SpriteText[6];
        SpriteText[] letters = new SpriteText[3];
        Sprite spr = null;
        Sprite spr2 = null;

        StringBuffer letr = new StringBuffer("/letrabr.png");
        SpriteText middleLetters = new SpriteText(g, (short) 3, 54, 43, letr);
        SpriteText secondLetters = new SpriteText(g, (short) 4, 92, 43, letr);

        StringBuffer nums = new StringBuffer("/numbr.png");

        // Row i sits at y = 53 + 18 * i: a 3-letter name at x 14, a 4-digit moves value at x 54
        // and a 2-digit time at x 98.
        for (int i = 0; i < 3; i++) {
            digits[i] = new SpriteText(g, (short) 4, 54, 53 + i * 18, nums);
            digits[i + 3] = new SpriteText(g, (short) 2, 98, 53 + i * 18, nums);
            letters[i] = new SpriteText(g, (short) 3, 14, 53 + i * 18, letr);
        }

        try {
            spr = new Sprite(Image.createImage("/edit12.png"), 9, 15);
            spr2 = new Sprite(Image.createImage("/edit21.png"), 9, 15);
            g.drawImage(Image.createImage("/bg_record.png"), 0, 0, Graphics.TOP | Graphics.LEFT);

            if (recordAdded) {
                g.drawImage(Image.createImage("/new.png"), 10, 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(Image.createImage("/yeah.png"), 40, 18, Graphics.TOP | Graphics.LEFT);
            }
        } catch (IOException ex) {
        }

        middleLetters.setText(new StringBuffer("mov"));
        secondLetters.setText(new StringBuffer("time"));

        // Confines the cell backgrounds to the table; each setText later sets its own clip.
        g.setClip(10, 49, 116, 80);

        animateSprite(g, spr, 10, 50);
        animateSprite(g, spr2, 10, 68);
        animateSprite(g, spr2, 10, 84);

        animateSprite(g, spr, 50, 50);
        animateSprite(g, spr2, 50, 68);
        animateSprite(g, spr2, 50, 84);

        animateSprite(g, spr, 90, 50);
        animateSprite(g, spr2, 90, 68);
        animateSprite(g, spr2, 90, 84);

        for (int i = 0; i < 3; i++) {

            digits[i].setText(new StringBuffer(scores[i]));
            digits[i + 3].setText(new StringBuffer(times[i]));
            letters[i].setText(new StringBuffer(names[i]));
        }
    }



    public final void drawNameLetters(Graphics g, StringBuffer name, int cursor) {

        int[] space = {7, 14, 21};
        if (!initialized) {

            StringBuffer letr = new StringBuffer("/letrabr.png");
            // The x comes from cursor on the first call only (54 + 7 * cursor, so 61 for cursor
            // 0); later calls redraw name in that place.
            nameRow = new SpriteText(g, (short) 3, 54 + space[cursor], 43, letr);
            initialized = true;
        }
        nameRow.setText(name);
    }
}
