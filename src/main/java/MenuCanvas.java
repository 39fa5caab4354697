import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main screen of the game.
 */
public final class MenuCanvas extends Canvas
{
    //measured before full screen mode is set; height gets a margin of 20
    private final int canvasHeight = this.getHeight() + 20;
    /**
     * Read in the field initialisers, which run before the constructor body turns on full screen
     * mode.
     */
    private final int canvasWidth = this.getWidth();
    private static Sprite menuSprite;
    private static Sprite boxSprite;
    /**
     * These are static, so all MenuCanvas instances share them and each constructor resets them.
     */
    private static byte selectedY;
    private static byte baseY;
    private static boolean backgroundDrawn;
    private boolean boxVisible;
    private static boolean loading;
    private static boolean showingScores;
    public ScoreStore board;
    
    /**
     * Constructor - constructs the Canvas.
     */
    public MenuCanvas()
    {
        //removes the shadowed title bar if it's present
        this.setFullScreenMode(true);
        board = new ScoreStore(3);

        loading = false;
        backgroundDrawn = false;
        showingScores = false;
        //used to indicate what menu option is selected
        selectedY = 42;
        // Menu rows start at y 40 and are 10 apart, and the marker sits 2 below its row. Row k (0
        // to 6) is selected when selectedY equals baseY + 10k.
        baseY = selectedY;
        boxVisible = false;

        try
        {
            // Frames are 101 by 10 pixels, and paint draws frame b in row b.
            menuSprite = new Sprite(Image.createImage("/menu2.png"), 101, 10);
        }
        catch (IOException e)
        {
            //do nothing
        }
    }

    /**
     * No longer needed, so we clear it up
     */
    public static void clearMenuSprite()
    {
        // Only the constructor loads the sprite again, so a new MenuCanvas is needed before the
        // menu is painted again.
        menuSprite = null;
    }

    /**
     * Paints the screen - header and menu items.
     * @param g - Graphics object needed to access the draw methods
     */
    public final void paint(final Graphics g)
    {
        // Partial repaints of the menu area rely on this background staying from an earlier full
        // paint.
        if (!backgroundDrawn) //draw only on new game requests
        {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(53, 147, 190);
            g.fillRect(0, 0, 5, canvasHeight);
            g.fillRect(canvasWidth - 5, 0, 5, canvasHeight);
            backgroundDrawn = true;
        }

        if (showingScores)
        {
            //show the high scores
            board.loadScores();
            board.drawResults(g);
        }
        else
        {
            //draw the menu items and the selection marker
            System.gc();
            byte b = 0;

            // r takes the values 40, 50 up to 100, giving seven rows drawn with frames 0 to 6.
            for (short r = 40; r < 110; r += 10)
            {
                menuSprite.setFrame(b++);
                menuSprite.setPosition(17, r);
                menuSprite.paint(g);
            }

            g.setColor(153, 0, 0);
            g.drawRect(19, selectedY, 95, 7);

            // The banner appears on one paint only. Callers set loading and call serviceRepaints
            // so it is on screen before a slow screen load.
            if (loading)
            {
                //show the loading banner once
                loading = false;
                g.setColor(53, 147, 190);
                g.fillRect(0, 110, 128, 10);

                try
                {
                    g.drawImage(Image.createImage("/loading.png"), 42, 112, Graphics.TOP | Graphics.LEFT);
                }
                catch (IOException e)
                {
                    //do nothing
                }
            }
        }

        if (boxVisible)
        {
            boxSprite.paint(g);
        }
    }

    /**
     * Method for controlling events (key pressed).
     * @param keyCode - of the key the user pressed
     */
    public final void keyPressed(final int keyCode)
    {
        super.keyPressed(keyCode);
        final int gameAction = getGameAction(keyCode);

        if (boxVisible)
        {
            //while the box is shown, only its options are handled
        	System.out.println("entrou no desenheCaixa");
            // Key 0 opens the stage editor, and key 1 starts the game in personal mode.
            if (keyCode == Canvas.KEY_NUM0)
            {
            	System.out.println("entrou no desenheCaixa 0000");
                loading = true;
                repaint();
                serviceRepaints();
                MovBlocks.midlet.carregarTela((byte) 2);
                MovBlocks.midlet.exibirTela((byte) 2);
            }
            if (keyCode == Canvas.KEY_NUM1)
            {               
               // Screen 3 loads the game screen with personal set. It is shown as screen 1 because
               // exibirTela has no case 3.
               MovBlocks.midlet.carregarTela((byte) 3);
            	
            	MovBlocks.midlet.exibirTela((byte) 1);
            	System.out.println("entrou no desenheCaixa 1111");
            }
            repaint();
            return;
        }

        //moving the menu marker up and down
        if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN)
        {
            if (selectedY < baseY + 60)
            {
                selectedY += 10;
                // This area covers x 10 to 114 and y 38 to 109, which holds all rows and the
                // marker. Nothing outside it is redrawn.
                repaint(10, 38, 105, 72);
                return;
            }
        }
        else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.UP)
        {
            if (selectedY > baseY)
            {
                selectedY -= 10;
                repaint(10, 38, 105, 72);
                return;
            }
        }
        else if (keyCode == Canvas.KEY_NUM0 || gameAction == Canvas.FIRE) //menu action
        {
            // Row 0 (selectedY equal to baseY) has no action.
            if (selectedY == baseY + 10)
            {
                loading = true;
                repaint();
                serviceRepaints();
                MovBlocks.midlet.carregarTela((byte) 1);
                MovBlocks.midlet.exibirTela((byte) 1);
                return;
            }
            else if (selectedY == baseY + 20)
            {
                try
                {
                    boxSprite = new Sprite(Image.createImage("/caixas.png"), 90, 33);
                    boxSprite.setPosition(20, 30);
                    boxVisible = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                repaint();
                return;
            }
            else if (selectedY == baseY + 30)
            {
                //toggles the high score display
                loading = true;
                // This first repaint shows the loading banner in the menu before the toggle takes
                // effect.
                repaint();
                serviceRepaints();
                showingScores = !showingScores;

                if (!showingScores) //we turned it off from on
                {
                    loading = false;
                    // Forces the white background to be drawn again, so the score table is erased
                    // on the next paint.
                    backgroundDrawn = false;
                }

                repaint();
                serviceRepaints();
                return;
            }
            else if (selectedY == baseY + 40)
            {
                System.out.println("about");
                return;
            }
            else if (selectedY == baseY + 50)
            {
                System.out.println("credits");
                return;
            }
            else if (selectedY == baseY + 60)
            {
                // destroyApp shows the game over only when the game screen is current, and
                // notifyDestroyed then ends the MIDlet.
                MovBlocks.midlet.destroyApp(true);
                MovBlocks.midlet.notifyDestroyed();
            }
        }
    }
}
