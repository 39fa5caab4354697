import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class for MovBlocks.
 */
public final class MovBlocks extends MIDlet
{
    public static Display display; //display used by all screens
    public static MovBlocks midlet; //reference to this object
    private ImageCanvas splashScreen;
    /**
     * These are static and outlive any instance; carregarTela nulls the screens not in use so they
     * can be collected.
     */
    private static PuzzleCanvas gameScreen;
    private static MenuCanvas menuCanvas;
    private static StageCanvas stageScreen;
    private static boolean personal=false;
	
    
    /**
     * Main constructor, called by MIDP when the application begins.
     */
    public MovBlocks()
    {
        display = Display.getDisplay(this);
        midlet = this;
        menuCanvas = null;
        gameScreen = null;
        stageScreen = null;
        splashScreen = new ImageCanvas(new StringBuffer("/Splash1.png"));
    }

    /**
     * Called by MIDP when the application starts.
     * Calls splash screen before creating Menu screen.
     */
    public final void startApp()
    {
        if (splashScreen == null) //resumed after pauseApp: the current screen stays
        {
            return;
        }
        display.setCurrent(splashScreen);
        // The menu is built while the splash is shown, and the 2 second delay blocks the calling
        // thread.
        menuCanvas = new MenuCanvas();
        delay(2000);
        display.setCurrent(menuCanvas);
        // Clearing this makes any later startApp call return early, so the menu is not rebuilt.
        splashScreen = null;
        System.gc();
    }

    /**
     * Called by MIDP when the application is paused. Does nothing.
     */
    public final void pauseApp()
    {
    }

    /**
     * Called by MIDP when the app is terminated.
     * If the game screen is showing, shows the game over before exiting.
     * @param unconditional - unused.
     */
    public final void destroyApp(boolean unconditional)
    {
        // Nothing is shown when another screen is current; otherwise the game over stays up for 2
        // seconds.
        if (display.getCurrent() == gameScreen)
        {
            display.setCurrent(gameScreen);
            gameScreen.showGameOver();
            delay(2000);
        }
    }

    /**
     * Delay app execution.
     * @param time - time in milliseconds to wait.
     */
    public static void delay(final int time)
    {
        try 
        {
            Thread.sleep(time);
        } 
        catch (InterruptedException e) 
        {
            //do nothing
        }
    }

    /**
     * Loads screen objects - the way it is designed makes sure only one
     * screen object is loaded in memory at a time (+ splash).
     * @param tela - byte indicating which screen should be loaded
     * 0=menuCanvas 1=game 2=stage editor 3=game in personal mode
     */
    public final void carregarTela(final byte tela)
    {
        switch (tela) 
        {
            case 0: 
                gameScreen = null;
                stageScreen = null;
                if (menuCanvas == null)
                {
                    menuCanvas = new MenuCanvas();
                }
                break;
            // Cases 1 and 3 read menuCanvas.board, so when no game screen exists they must run
            // while the menu is still loaded. The game then shares the menu's ScoreStore.
            case 1: 
                stageScreen = null;
                personal=false;
                MenuCanvas.clearMenuSprite();
                // An existing game screen is reused, so only the personal flag changes.
                if (gameScreen == null)
                {
                	
                    gameScreen = new PuzzleCanvas(menuCanvas.board);
                    
                    
                }
                menuCanvas = null;
                break;
            case 2: 
            	// The game screen is kept here, unlike in case 0.
            	menuCanvas = null;
                if (stageScreen == null)
                {
                    stageScreen = new StageCanvas();
                }
                break;
            case 3: 
                stageScreen = null;
                personal=true;
                MenuCanvas.clearMenuSprite();
                if (gameScreen == null)
                {
                	
                    gameScreen = new PuzzleCanvas(menuCanvas.board);
                    
                    
                }
                menuCanvas = null;
                break;
        }
    }

    /**
     * Calls Display showScreen method to display the screen indicated.
     * @param tela - byte indicating screen to be displayed
     * 0=menuCanvas 1=game 2=stage editor
     */
    public final void exibirTela(final byte tela)
    {
        // Screen 3 has no case here and unknown values are ignored, so the personal game is shown
        // with 1. The screen must be loaded first because its field may be null.
        switch (tela) 
        {
            case 0: 
                display.setCurrent(menuCanvas);
                break;
            case 1: 
                display.setCurrent(gameScreen);
                break;
            case 2: 
                display.setCurrent(stageScreen);
                break;
        }
    }
    
    public static boolean getPersonal(){
    	return personal;
    }
}
