import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteText {

    private Sprite[] letters;
    private int gap;
    private int[] next;
    private static Graphics space;
    private byte limit;
    private byte[] font;

    public SpriteText(Graphics g, short length, int x, int y, StringBuffer fonte) {
        letters = new Sprite[length];
        space = g;
        next = new int[length];
        font = new byte[length];
        byte load = 7;

        if (fonte.toString().equals("/numbr.png")) {
            limit = 48;
            load = 6;
        } else {
            limit = 97;
        }

        gap = y;
        next[0] = x;

        for (int i = 0; i < length; i++) {
            font[i] = 48;
            try {
                letters[i] = new Sprite(Image.createImage(fonte.toString()), load, 7);
            } catch (IOException ex) {
            }
            if (i != 0) {
                next[i] = next[i - 1] + 7;
            }
        }
    }

    public final void setText(StringBuffer text) {

        if (limit != 97) {
            // digits are right-aligned over the leading zeros
            for (byte max = 0; max < text.length(); max++) {
                font[letters.length - text.length() + max] = (byte) text.charAt(max);
            }
        } else {
            font = text.toString().getBytes();
        }

        for (int i = 0; i < font.length; i++) {
            letters[i].setFrame(font[i] - limit);
            letters[i].setPosition(next[i], gap);
            space.setClip(0, 0, 128, gap + 7);
            letters[i].paint(space);
        }
    }
}
