/*
 * Full-screen screen where the first number key picks one of three sets and later number keys
 * choose pieces, each drawn one 22-pixel grid step further along. All state is static and reset by
 * the constructor. The first key loads the set's images and is stored as the first of 16 moves.
 * When all 16 are stored, a Yes/No prompt appears; the yes keys save the moves through a profile
 * ScoreStore, and both answers call MovBlocks.midlet.carregarTela and exibirTela with 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StageCanvas extends Canvas {

    private static Sprite piece;
    private static Image bkg;
    private static Image mini;
    private static boolean initialized;
    private static boolean backgroundDrawn;
    private static boolean start;
    private static byte pieceTypes;
    private static byte x;
    private static byte y;
    private static byte[] moves;
    private static byte move_count;
    private final static StringBuffer STAGE = new StringBuffer("set");
    private final static StringBuffer WORLD = new StringBuffer("world");

    public StageCanvas() {
        setFullScreenMode(true);

        initialized = false;
        move_count = 0;
        backgroundDrawn = false;
        start = false;
        x = 0;
        y = 27;

        moves = new byte[16];
    }

    private static void loadStage(byte set) {

        String[] piece = {"/pedras.png", "/gelo.png", "/fogo.png"};
        String[] bg = {"/bgpedras.png", "/bggelo.png", "/bgfogo.png"};
        String[] mini = {"/mini1.png", "/mini2.png", "/mini2.png"};

        try {
            bkg = Image.createImage(bg[set]);
            StageCanvas.mini = Image.createImage(mini[set]);
            StageCanvas.piece = new Sprite(Image.createImage(piece[set]), 22, 22);
        } catch (IOException ex) {
        }
    }

    public final void paint(Graphics g) {

        // Drawn once all 16 moves are stored, ahead of the other branches.
        if (move_count == moves.length) {
            g.drawString("Yes", 110, 107, Graphics.TOP | Graphics.LEFT);
            g.drawString("No", 4, 107, Graphics.TOP | Graphics.LEFT);
        }

        // The first paint draws the set menu; after a set is chosen the background, a sample piece
        // and one numbered mini icon per piece type are drawn, and later paints draw only the
        // piece sprite at its current place.
        if (!initialized) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight() + 20);

            StringBuffer font = new StringBuffer("/letrabr.png");

            SpriteText set = new SpriteText(g, (short) 3, 5, 7, font);
            SpriteText world = new SpriteText(g, (short) 5, 29, 7, font);
            g.setColor(255, 255, 255);
            g.drawRect(10, 18, 75, 75);
            g.drawString("1 - Rocks", 25, 35, Graphics.TOP | Graphics.LEFT);
            g.drawString("2 - Ice", 25, 55, Graphics.TOP | Graphics.LEFT);
            g.drawString("3 - Cristal", 25, 75, Graphics.TOP | Graphics.LEFT);
            set.setText(STAGE);
            world.setText(WORLD);
            // Restores a full-screen clip, since each setText leaves the clip at its own row.
            g.setClip(0, 0, getWidth(), getHeight() + 20);
            initialized = true;

        } else {
            if (!backgroundDrawn) {
                backgroundDrawn = true;

                Sprite spr = new Sprite(StageCanvas.mini, 11, 11);
                g.drawImage(bkg, 0, 0, Graphics.TOP | Graphics.LEFT);
                piece.setFrame(0);
                piece.setPosition(88, 93);
                piece.paint(g);

                // Icons sit 15 pixels apart from x 5, numbered 1 to pieceTypes like the piece
                // keys.
                for (byte i = 0; i < pieceTypes; i++) {
                    spr.setFrame(i);
                    spr.setPosition(5 + i * 15, 2);
                    spr.paint(g);
                    g.setColor(0, 0, 0);
                    g.drawString(Integer.toString(1 + i), 5 + i * 15, 11, Graphics.TOP | Graphics.LEFT);
                }

            } else {
                piece.paint(g);
            }
        }
    }

    public final void keyPressed(int key) {
        super.keyPressed(key);

        // Four pieces fit per row: this wrap runs before the key's x++, so pieces land at x 22,
        // 44, 66 and 88, and the fifth resets x to 0 and then lands at 22 on the row 22 lower.
        if (x * 22 >= 88) {
            x = 0;
            y += 22;
        }

        // Rows run 27, 49, 71, 93; the next, 115, wraps back to 27.
        if (y > 110) {
            y = 27;
        }

        // With 16 moves stored only the answer keys act: -22, 22 or pound saves the moves first,
        // while -21, 21 or star leaves without saving.
        if (move_count == moves.length) {
            if (key == -22 || key == 22 || key == Canvas.KEY_POUND) {
                ScoreStore profile = new ScoreStore();
                profile.writeProfile(moves);
                profile.closeProfile();
                MovBlocks.midlet.carregarTela((byte)0);
                MovBlocks.midlet.exibirTela((byte)0);

            } else if (key == -21 || key == 21 || key == Canvas.KEY_STAR) {
                MovBlocks.midlet.carregarTela((byte)0);
                MovBlocks.midlet.exibirTela((byte)0);
            }
        } else if (key == Canvas.KEY_NUM1) {
            // The set choice is stored as moves[0], so writeProfile later puts it in record 2 and
            // the 15 piece choices in record 1.
            if (!start) {
                start = true;
                // Set 0 has 3 piece types, so keys 4 to 6 are ignored there; sets 1 and 2 have 6.
                pieceTypes = 3;
                moves[move_count++] = 1;
                loadStage((byte) 0);
                repaint();
            } else {
                x++;
                moves[move_count++] = 1;
                // The piece frame equals the key number.
                piece.setFrame(1);
                piece.setPosition(22 * x, y);
                repaint();
            }
        } else if (key == Canvas.KEY_NUM2) {
            if (!start) {
                start = true;
                pieceTypes = 6;
                moves[move_count++] = 2;
                loadStage((byte) 1);
                repaint();
            } else {
                x++;
                moves[move_count++] = 2;
                piece.setFrame(2);
                piece.setPosition(22 * x, y);
                repaint();
            }
        } else if (key == Canvas.KEY_NUM3) {
            if (start) {
                x++;
                moves[move_count++] = 3;
                piece.setFrame(3);
                piece.setPosition(22 * x, y);
                repaint();
            } else {
                start = true;
                pieceTypes = 6;
                moves[move_count++] = 3;
                loadStage((byte) 2);
                repaint();
            }
        } else if (key == Canvas.KEY_NUM4) {
            if (start) {
                if (pieceTypes == 6) {
                x++;
                moves[move_count++] = 4;
                piece.setFrame(4);
                piece.setPosition(22 * x, y);
                repaint();
                }
            }
        } else if (key == Canvas.KEY_NUM5) {
            if (start) {
                if (pieceTypes == 6) {
                x++;
                moves[move_count++] = 5;
                piece.setFrame(5);
                piece.setPosition(22 * x, y);
                repaint();
                }
            }
        } else if (key == Canvas.KEY_NUM6) {
            if (start) {
                if (pieceTypes == 6) {
                x++;
                moves[move_count++] = 6;
                piece.setFrame(6);
                piece.setPosition(22 * x, y);
                repaint();
                }
            }
        }
    }
}
