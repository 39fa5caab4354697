/*
 * Draws a short string as a row of sprite glyphs cut from a font strip image, one Sprite per
 * character at 7-pixel steps. The path "/numbr.png" selects digits from '0' with 6-pixel frames,
 * and any other path selects letters from 'a' with 7-pixel frames; a glyph's frame is its
 * character minus that first character. The Graphics is static, so every instance draws with the
 * one given to the latest constructor, and setText paints immediately.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteText {

    private Sprite[] letters;
    private int y;
    private int[] next;
    private static Graphics graphics;
    private byte firstChar;
    private byte[] font;

    public SpriteText(Graphics g, short length, int x, int y, StringBuffer fonte) {
        letters = new Sprite[length];
        graphics = g;
        next = new int[length];
        font = new byte[length];
        byte frameWidth = 7;

        if (fonte.toString().equals("/numbr.png")) {
            firstChar = '0';
            frameWidth = 6;
        } else {
            firstChar = 'a';
        }

        this.y = y;
        next[0] = x;

        for (int i = 0; i < length; i++) {
            font[i] = '0';
            try {
                letters[i] = new Sprite(Image.createImage(fonte.toString()), frameWidth, 7);
            } catch (IOException ex) {
            }
            if (i != 0) {
                next[i] = next[i - 1] + 7;
            }
        }
    }

    public final void setText(StringBuffer text) {

        if (firstChar != 'a') {
            // digits are right-aligned over the leading zeros
            for (byte i = 0; i < text.length(); i++) {
                // Unwritten leading positions keep '0': "125" in a 4-digit row gives frames 0, 1,
                // 2 and 5.
                font[letters.length - text.length() + i] = (byte) text.charAt(i);
            }
        } else {
            font = text.toString().getBytes();
        }

        for (int i = 0; i < font.length; i++) {
            letters[i].setFrame(font[i] - firstChar);
            letters[i].setPosition(next[i], y);
            // Limits drawing to the band from the top of the screen down to the bottom of this
            // row.
            graphics.setClip(0, 0, 128, y + 7);
            letters[i].paint(graphics);
        }
    }
}
