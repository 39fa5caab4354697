/*
 * Runs a 4x4 sliding-tile puzzle on a full-screen canvas, where board holds the tile frame shown
 * in each cell and frame 0 marks the empty cell. The constructor loads a level pattern and images,
 * builds the block and solution sprites, paints, and starts a thread that shuffles the board with
 * 70 counted slides and then starts a ten-second timer. Key presses call the slide methods; each
 * one animates a block, swaps the board and sprite entries through moveEmpty, and relocates the
 * gap with findEmpty. After a move, isSolved decides whether to load the next level step or switch
 * to three-letter name entry, which saves the score and passes control to the midlet. Most state
 * is static and shared by the key handler, the game thread and the timer task.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 *
 * Main game logic class. Handles player actions and game flow.
 */
public final class PuzzleCanvas extends GameCanvas implements Runnable {

    // Program-wide resources
    private static Image imagemMosaic;
    private static Image backgImage;
    private static Image barImage;
    private static Image pauseImage;
    /**
     * Indexed by board cell; moveEmpty swaps entries here in step with board, so blocks[i] is the
     * sprite drawn for board[i].
     */
    private static Sprite blocks[] = new Sprite[16];
    private SpriteText movLabel;
    private SpriteText scoreLabel;
    private SpriteText timeLabel;
    private SpriteText timeCountLabel;
    private static LayerManager solutionLayers;
    private static LayerManager gameLayers;
    private static Sprite emptySprite;
    // Buffered board status
    private static byte emptyIndex;
    /**
     * Derived from emptyIndex by findEmpty; for example, index 6 gives row 1 and column 2.
     */
    private static byte emptyRow, emptyCol;
    // Global graphics context
    private Graphics graphics = getGraphics();
    /**
     * Left edge of each column in pixels, 22 apart to match the 22-pixel tiles; rowY below holds
     * the top edge of each row in the same way.
     */
    private static final int columnX[] = {21, 43, 65, 87};
    private static final int rowY[] = {17, 39, 61, 83};
    // Level generator
    private static byte solution[];
    /**
     * Current frame number for each cell, copied from solution when a level starts; the cell
     * holding 0 is the gap.
     */
    private static byte board[] = new byte[16];
    /**
     * Pre-incremented by newLevel before each pattern is fetched, and reset to 0 when a solve
     * happens at step 3.
     */
    private static byte levelStep;
    /**
     * Starts at 1 and is used as level-1 into the four-entry image tables, so it must stay within
     * 1 to 4.
     */
    private static byte level;
    // In progress results
    private byte time;
    /**
     * Counts resumes from pause; the pause key is ignored once this reaches 4.
     */
    private byte pauseCount;
    /**
     * Incremented once per slide made while playing, so a lower score means fewer moves.
     */
    private short score;
    // Flow control
    private static int moveDelay = 30;
    /**
     * Set by every slide method: true only when the gap could actually move.
     */
    private static boolean moved;
    private static boolean playing;
    private static boolean paused;
    // Game status
    private static boolean showingSolution;
    // Name input position
    private static byte inputPos;
    private Thread thread;
    // Game ticker
    private static java.util.Timer timer;
    // Output dimensions
    private final int width = getWidth();
    private final int height = getHeight();
    // Databases
    private ScoreStore scoreStore;
    // Name input
    private static StringBuffer inputBuffer = new StringBuffer(3);
    /**
     * Next letter to offer at the current name position; it cycles from a to z.
     */
    private static int nextChar;
    /**
     * When true, number keys edit the name instead of controlling the game.
     */
    private static boolean letterMode;
    // Status text
    private static final StringBuffer movText = new StringBuffer("mov");
    private static final StringBuffer timeText = new StringBuffer("time");

    /** Creates a new instance of PuzzleCanvas. The cells are numbered sequentially (0 to 15)
     * the blocks will be moved during program execution
     * 0 1 2 3
     * 4 5 6 7
     * 8 9 10 11
     * 12 13 14 15
     */
    public PuzzleCanvas(ScoreStore scoreStore) {
        // Passing false keeps key events flowing to keyPressed.
        super(false);
        setFullScreenMode(true);
        graphics = getGraphics();
        this.scoreStore = scoreStore;

        graphics.setColor(0, 0, 0);
        score = 0;
        playing = false;
        paused = false;
        pauseCount = 0;
        showingSolution = false;
        levelStep = 0;
        level = 1;
        letterMode = false;
        nextChar = 'a';
        inputPos = 0;

        StringBuffer woodLetters = new StringBuffer("/letrabr.png");

        movLabel = new SpriteText(graphics, (short) 3, 1, 4, woodLetters);
        timeLabel = new SpriteText(graphics, (short) 4, 80, 4, woodLetters);

        StringBuffer woodNumbers = new StringBuffer("/numbr.png");

        scoreLabel = new SpriteText(graphics, (short) 4, 24, 4, woodNumbers);
        timeCountLabel = new SpriteText(graphics, (short) 2, 110, 4, woodNumbers);

        // A failed load is swallowed and leaves that image null.
        try {
            barImage = Image.createImage("/barra_bg.png");
            pauseImage = Image.createImage("/pause1.png");
        } catch (IOException ex) {
        }


        // Runs first so that levelStep becomes 1 and both solution and board hold a pattern before
        // the personal override below.
        newLevel();

        // In personal mode, record 1 replaces the pattern and the first byte of record 2 replaces
        // level; this must happen before loadTiles, which picks images by level.
        if (MovBlocks.getPersonal()) {
            ScoreStore profile = new ScoreStore();
            setBoard(profile.readRecord(1));
            level = profile.readRecord(2)[0];
        }
        // The order matters: loadTiles sets the mosaic that initBlocks consumes and clears,
        // findEmpty needs board, and paintBoard needs the layers and background.
        loadTiles();
        findEmpty();

        initBlocks();
        initSolution();
        paintBoard();


        // The shuffle runs on this thread so the constructor can return at once.
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        System.gc();
    }

    /**
     * Copies 15 bytes into a new 16-byte array, so cell 15 keeps the default 0 and becomes the
     * gap. The board then starts equal to the solution until the shuffle.
     */
    private void setBoard(byte[] brd) {
        // the editor saves 15 pieces: the empty cell 0 comes last
        solution = new byte[16];
        System.arraycopy(brd, 0, solution, 0, 15);
        System.arraycopy(solution, 0, board, 0, solution.length);
    }

    /**
     * The task first fires after 10 seconds and then every 10 seconds, adding one to time and
     * redrawing the bar unless paused. isSolved cancels the timer once the board matches.
     */
    private void startTimer() {
        // TimerTask class implementation
        java.util.TimerTask task = new java.util.TimerTask() {

            // This method is called automatically
            public final void run() {
                if (!PuzzleCanvas.isPaused()) {
                    time++;
                    redrawStatus();
                }
            }
        };
        // Use a timer to run the method automatically (each 10 seconds)
        timer = null;
        timer = new java.util.Timer();
        timer.schedule(task, 10000, 10000);
    }

    /**
     * Shuffles, enables play, and starts the timer. It then polls every 2.5 seconds until name
     * entry nulls scoreStore.
     */
    public final void run() {

        shuffle((short) 70);
        playing = true;
        startTimer();

        // until the game is over and its result saved
        while (scoreStore != null) {
            System.out.print("Free Memory: " + Runtime.getRuntime().freeMemory() + "\r");
            MovBlocks.delay(2500);
        }
    }

    /**
     * Chooses the tile sheet and background by level-1; levels 2 and 3 share the same files.
     */
    private static void loadTiles() {
        // Create strings to load tile images at runtime
        StringBuffer tiles[] = new StringBuffer[4];
        StringBuffer backgs[] = new StringBuffer[4];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new StringBuffer(11);
            backgs[i] = new StringBuffer(13);
        }
        synchronized (tiles) {
            tiles[0].append("/pedras.png");
            tiles[1].append("/gelo.png");
            tiles[2].append("/gelo.png");
            tiles[3].append("/plasma.png");
        }
        synchronized (backgs) {
            backgs[0].append("/bgpedras.png");
            backgs[1].append("/bggelo.png");
            backgs[2].append("/bggelo.png");
            backgs[3].append("/bg4.png");
        }

        // Cleared first so that a failed load leaves null rather than the previous level's
        // background.
        backgImage = null;
        try {
            imagemMosaic = Image.createImage(tiles[level-1].toString());
            backgImage = Image.createImage(backgs[level-1].toString());
        } catch (IOException ex) {
        }
    }

    /**
     * Rebuilds the layer set with sprite i at row i/4 and column i%4 showing frame solution[i];
     * for example, i=6 goes to (65, 39).
     */
    private static void initBlocks() {
        byte row = 0;
        byte col = 0;
        // Clear the layer (in case of level change)
        gameLayers = null;
        gameLayers = new LayerManager();
        blocks = new Sprite[16];

        // Create and position all sprites using the always the same mosaic (imagemMosaic variable)
        for (short i = 0; i < blocks.length; ++i) {
            blocks[i] = new Sprite(imagemMosaic, 22, 22);
            row = (byte) (i / 4);
            col = (byte) (i % 4);
            blocks[i].setPosition(columnX[col], rowY[row]);
            blocks[i].setFrame(solution[i]);
            gameLayers.append(blocks[i]);
        }
        // Create and position the "empty" sprite, which will be advanced by other blocks
        emptySprite = new Sprite(imagemMosaic, 22, 22);
        emptySprite.setFrame(0);
        emptySprite.setPosition(columnX[3], rowY[3]);
        gameLayers.append(emptySprite);

        // Release the tile image
        imagemMosaic = null;
    }

    // Load the solution of the next level step and copy it to the board
    private static void newLevel() {
        // Generation of the level parameters
        LevelPatterns levelGen;
        // The first call asks for step 1 of the current level, and the pattern is then copied into
        // board.
        levelGen = new LevelPatterns();
        levelGen.setSelection(++levelStep, level);
        solution = levelGen.getPattern();
        System.arraycopy(solution, 0, board, 0, solution.length);
    }

    /**
     * Limits drawing to the top 14 rows across w pixels before drawing the bar image.
     */
    private void drawBar(short w) {
        graphics.setClip(0, 0, w, 14);
        graphics.drawImage(barImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    private void paintBoard() {
        // Draw the background
        graphics.setClip(0, 0, width, height + 20);
        graphics.drawImage(backgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Draw the status bar
        drawBar((short) width);
        // Draw current board status
        graphics.setClip(20, 16, 90, 90);
        // Clears the board area in the current colour, black from the constructor. The board clip
        // stays in force for later layer paints.
        graphics.fillRect(0, 0, 121, 121);
        gameLayers.paint(graphics, 0, 0);
    }

    // Scan the board status for the empty block
    private static void findEmpty() {
        // Takes the first cell holding 0; if none holds 0, the previous position is kept.
        for (byte i = 0; i < board.length; i++) {
            if (board[i] == 0) {
                emptyIndex = i;
                emptyRow = (byte) (emptyIndex / 4);
                emptyCol = (byte) (emptyIndex % 4);
                break;
            }
        }
    }

    // Buffer an empty block movement
    private static void moveEmpty(char dir) {
        // 'b' moves the gap up a row, 'c' down, 'd' left and 'e' right; any other character leaves
        // offset 0 and swaps the cell with itself. Callers must check that the target cell is on
        // the board.
        byte offset = 0;
        switch (dir) {
            case 'b':
                offset = -4;
                break;
            case 'c':
                offset = 4;
                break;
            case 'd':
                offset = -1;
                break;
            case 'e':
                offset = 1;
                break;
            default:
                break;
        }
        // Exchange board status values
        byte backup = board[emptyIndex + offset];
        board[emptyIndex + offset] = board[emptyIndex];
        board[emptyIndex] = backup;
        // Do the same with sprites to paint
        Sprite temp = blocks[emptyIndex + offset];
        blocks[emptyIndex + offset] = blocks[emptyIndex];
        blocks[emptyIndex] = temp;
    }

    // Updates all status labels
    private void redrawStatus() {
        // Draw the status bar
        drawBar((short) width);

        scoreLabel.setText(new StringBuffer("" + score));
        timeCountLabel.setText(new StringBuffer("" + time));
        movLabel.setText(movText);
        timeLabel.setText(timeText);
        // This method also runs on the timer thread, so status drawing can interleave with slides.
        flushGraphics();


        // Restrict drawing to the board area
        graphics.setClip(20, 16, 90, 90);
    }

    /**
     * Moves the gap one column right by sliding its right neighbour left into it.
     */
    private void slideRight() {
        moved = false;
        int xpos;
        // Check if blocks can be moved to the right
        if (emptyCol < 3) {
            moved = true;
            Sprite right = blocks[emptyIndex + 1];
            if (playing) {
                score++;
            }
            redrawStatus();

            // Starting at column 1, xpos takes 65, 58, 51 and 44, and the block is drawn at 64,
            // 57, 50 and 43, ending exactly on columnX[1].
            for (xpos = columnX[emptyCol + 1]; xpos + 1 > columnX[emptyCol]; xpos -= 7) {
                blocks[emptyIndex].setPosition(columnX[emptyCol + 1], rowY[emptyRow]);
                right.setPosition(xpos - 1, rowY[emptyRow]);
                // Paint the current graphics status
                gameLayers.paint(graphics, 0, 0);
                flushGraphics();
                // Wait a bit
                MovBlocks.delay(moveDelay);
            }
            emptySprite.setPosition(columnX[emptyCol + 1], rowY[emptyRow]);
            // Rescans before the swap so that moveEmpty starts from the real gap, and again
            // afterwards to record the gap's new cell.
            findEmpty();
            moveEmpty('e');
            findEmpty();
        }
    }

    /**
     * Moves the gap one column left by sliding its left neighbour right into it.
     */
    private void slideLeft() {
        moved = false;
        int xpos;
        // Check if blocks can be moved to the left
        if (emptyCol > 0) {
            moved = true;
            Sprite left = blocks[emptyIndex - 1];
            if (playing) {
                score++;
            }
            redrawStatus();
            // Starting at column 1, xpos takes 21, 28, 35 and 42, and the block is drawn at 22,
            // 29, 36 and 43, ending on columnX[1].
            for (xpos = columnX[emptyCol - 1]; xpos < columnX[emptyCol]; xpos += 7) {
                blocks[emptyIndex].setPosition(columnX[emptyCol - 1], rowY[emptyRow]);
                left.setPosition(xpos + 1, rowY[emptyRow]);
                // Paint the current graphics status
                gameLayers.paint(graphics, 0, 0);
                flushGraphics();
                // Wait a bit
                MovBlocks.delay(moveDelay);
            }
            emptySprite.setPosition(columnX[emptyCol - 1], rowY[emptyRow]);
            findEmpty();
            moveEmpty('d');
            findEmpty();
        }
    }

    /**
     * Moves the gap down a row by sliding the block below it upward.
     */
    private void slideDown() {
        moved = false;
        int ypos;
        // Check if blocks can be moved down
        if (emptyRow != 3) {
            moved = true;

            Sprite down = blocks[emptyIndex + 4];

            if (playing) {
                score++;
            }
            redrawStatus();
            // Starting at row 0, ypos takes 39, 32, 25 and 18, giving draws at 38, 31, 24 and 17,
            // which ends on rowY[0].
            for (ypos = rowY[emptyRow + 1]; ypos >= rowY[emptyRow]; ypos -= 7) {
                blocks[emptyIndex].setPosition(columnX[emptyCol], rowY[emptyRow + 1]);
                down.setPosition(columnX[emptyCol], ypos - 1);
                // Paint the current graphics status
                gameLayers.paint(graphics, 0, 0);
                flushGraphics();
                // Wait a bit
                MovBlocks.delay(moveDelay);
            }
            emptySprite.setPosition(columnX[emptyCol], rowY[emptyRow + 1]);
            findEmpty();
            moveEmpty('c');
            findEmpty();
        }
    }

    /**
     * Moves the gap up a row by sliding the block above it downward.
     */
    private void slideUp() {
        moved = false;
        int ypos;
        // Check if blocks can be moved up
        if (emptyRow != 0) {
            moved = true;
            Sprite up = blocks[emptyIndex - 4];
            if (playing) {
                score++;
            }
            redrawStatus();

            // Starting at row 1, ypos takes 17, 24, 31 and 38, giving draws at 18, 25, 32 and 39,
            // which ends on rowY[1].
            for (ypos = rowY[emptyRow - 1]; ypos <= rowY[emptyRow]; ypos += 7) {
                blocks[emptyIndex].setPosition(columnX[emptyCol], rowY[emptyRow - 1]);
                up.setPosition(columnX[emptyCol], ypos + 1);


                // Paint the current graphics status
                gameLayers.paint(graphics, 0, 0);
                flushGraphics();
                // Wait a bit
                MovBlocks.delay(moveDelay);
            }
            emptySprite.setPosition(columnX[emptyCol], rowY[emptyRow - 1]);
            findEmpty();
            moveEmpty('b');
            findEmpty();
        }
    }

    private void shuffle(short iterations) {
        Random r;
        byte dir, lastDir = 0;
        // With no delay, each slide's animation frames are painted without pauses.
        moveDelay = 0;
        for (short i = 0; i < iterations; i++) {
            // Use the java.util.Random class to generate position shuffling,
            // never picking the opposite of the last direction
            do {
                r = new Random();
                // The unsigned shift keeps the value non-negative, so dir is 0 to 3, mapped to
                // left, down, right and up. The opposite pairs 0/2 and 1/3 are rejected; because
                // lastDir starts at 0, the first pick is never 2.
                dir = (byte) ((r.nextInt() >>> 1) % 4);
            } while (lastDir == dir + 2 || lastDir == dir - 2);

            // Don't count this iteration if the last move was blocked
            if (!moved) {
                i--;
            }
            // Move the selected direction
            lastDir = dir;
            switch (dir) {
                case 0:
                    slideLeft();
                    break;
                case 1:
                    slideDown();
                    break;
                case 2:
                    slideRight();
                    break;
                case 3:
                    slideUp();
                    break;
                default:
                    break;
            }
        }
        moveDelay = 30;

    }

    /**
     * Paints the target picture over the board inside the board clip left by earlier painting.
     */
    private void showSolution() {
        solutionLayers.paint(graphics, 0, 0);
        flushGraphics();
    }

    /**
     * Builds 16 sprites from the level's solution sheet at the same cell positions as the blocks,
     * each showing frame solution[i].
     */
    private static void initSolution() {
        byte col = 0;
        byte row = 0;
        Image tempTiles;
        StringBuffer solutions[] = new StringBuffer[4];
        for (int i = 0; i < solutions.length; i++) {
            solutions[i] = new StringBuffer(10);
        }
        synchronized (solutions) {
            solutions[0].append("/psol.png");
            solutions[1].append("/gsol.png");
            solutions[2].append("/gsol.png");
            solutions[3].append("/plsol.png");
        }
        solutionLayers = null;
        solutionLayers = new LayerManager();

        Sprite sol[] = new Sprite[16];
        byte i = 0;
        do {
            tempTiles = null;
            try {
                // The sheet is loaded again for every cell.
                tempTiles = Image.createImage(solutions[level-1].toString());
                sol[i] = new Sprite(tempTiles, 22, 22);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            row = (byte) (i / 4);
            col = (byte) (i % 4);
            sol[i].setPosition(columnX[col], rowY[row]);
            sol[i].setFrame(solution[i]);
            solutionLayers.append(sol[i]);
        } while (++i < sol.length);
    }

    public final void showGameOver() {
        // Called directly here rather than by the platform.
        hideNotify();

        graphics.setClip(0, 0, getWidth(), getHeight() + 20);
        try {
            graphics.drawImage(Image.createImage("/Gameover.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (IOException ex1) {
        }
        StringBuffer sb = new StringBuffer(10);
        sb.append("/numbr.png");
        // Redraws score and time in the number font at fixed spots on the game-over picture.
        SpriteText scoreLabel2 = new SpriteText(graphics, (short) 4, 90, 25, sb);
        SpriteText timeCountLabel2 = new SpriteText(graphics, (short) 2, 98, 53, sb);
        scoreLabel2.setText(new StringBuffer("" + score));
        timeCountLabel2.setText(new StringBuffer("" + time));

        flushGraphics();
    }

    /**
     * Compares cells 15 down to 1 and stops at the first mismatch; cell 0 is not compared.
     */
    private static boolean isSolved() {
        // Compare the current board with the solution
        for (int i = blocks.length - 1; i > 0; --i) {
            if (board[i] != solution[i]) {
                return false;
            }
        }
        // Stop the game ticker
        timer.cancel();
        return true;
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        // Translate the key code into a game action
        int action = getGameAction(keyCode);
        // If we are moving blocks
        if (playing) {
            switch (action) {
                case KEY_NUM6:
                case RIGHT:
                    // Each key names the direction a tile moves, so the gap moves the other way;
                    // for example, RIGHT calls slideLeft.
                    slideLeft();
                    break;
                case KEY_NUM4:
                case LEFT:
                    slideRight();
                    break;
                case KEY_NUM2:
                case UP:
                    slideDown();
                    break;
                case KEY_NUM8:
                case DOWN:
                    slideUp();
                    break;
                default:
                    break;
            }
            if (isSolved()) {
                try {
                    playing = false;

                    System.out.println("mundo" + level);
                    // At level 4 a solve opens name entry, and the simulated 0 press shows the
                    // first letter.
                    if (level == 4) {
                        letterMode = true;
                        keyPressed(KEY_NUM0);
                        return;
                    }

                    // After step 3 the level advances; for example, solving level 1 step 3 leads
                    // newLevel to load level 2 step 1.
                    if (levelStep == 3) {
                        levelStep = 0;
                        level++;
                    }
        
        
                    Image im = Image.createImage("/caixas.png");
                    Sprite s = new Sprite(im, 90, 33);
                    s.setPosition(20, 30);
                    // Frame 1 of the 90x33 box sheet is shown during the three-second wait before
                    // the next board.
                    s.setFrame(1);
                    s.paint(graphics);
                    flushGraphics();
                    // Same order as in the constructor: the new pattern and gap come first, then
                    // images by the new level, then the sprites, the painting and the solution
                    // view.
                    newLevel();
                    findEmpty();
                    loadTiles();
                    initBlocks();
                    paintBoard();
                    initSolution();
                    System.gc();
                    MovBlocks.delay(3000);
                    shuffle((short) 70);
                    playing = true;
                    startTimer();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Fire or 5 toggles the solution view, but not while paused or entering a name. Play is
        // disabled while the view is shown, so slides are ignored.
        if (!paused && !letterMode && (keyCode == KEY_NUM5 || action == FIRE)) {
            showingSolution = !showingSolution;
            if (showingSolution) {
                showSolution();
                playing = false;
            } else {
                // Draw current board status
                gameLayers.paint(graphics, 0, 0);
                flushGraphics();
                playing = true;
            }
        }
        // The star key, the -21 key or GAME_A toggles pause
        if ((keyCode == KEY_STAR || keyCode == -21 || action == GAME_A) && (pauseCount < 4) && !letterMode) {
            paused = !paused;
            // Pausing disables slides and covers the board. Only resuming increments pauseCount,
            // and the timer task skips ticks while paused.
            if (paused) {
                playing = false;
                graphics.drawImage(pauseImage, 21, 17, Graphics.LEFT | Graphics.TOP);
            } else {
                pauseCount++;
                playing = true;
                gameLayers.paint(graphics, 0, 0);
            }
            flushGraphics();
            return;
        }
        // Draws frame 0 of the box, then replaces the letter at inputPos with nextChar and
        // advances it; three presses leave 'c'. At the buffer's end, delete removes nothing and
        // insert appends.
        if (keyCode == KEY_NUM0 && letterMode) {
            try {
                Image im = Image.createImage("/caixas.png");
                Sprite s = new Sprite(im, 90, 33);
                s.setPosition(20, 30);
                s.paint(graphics);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (nextChar > 'z') {
                nextChar = 'a';
            }
            inputBuffer.delete(inputPos, inputPos + 1);
            inputBuffer.insert(inputPos, (char)(nextChar++));
            scoreStore.drawNameLetters(graphics, inputBuffer, inputPos);
            flushGraphics();
            return;
        }

        // # confirms the letter and moves to the next position, starting again at 'a'.
        if (keyCode == KEY_POUND && letterMode) {
            nextChar = 'a';
            inputPos++;
            // After the third letter, the score is saved, the large references are dropped and the
            // results are drawn. Nulling scoreStore ends the loop in run before the midlet is told
            // to switch to screen 0.
            if (inputPos == 3) {
                System.out.println(">>>>" + scoreStore);
                scoreStore.insertScore(time, score, inputBuffer);
                // Destroy everything!
                gameLayers = null;
                solutionLayers = null;
                blocks = null;
                backgImage = null;
                System.gc();
                MovBlocks.delay(5);
			// Draw the results over the whole screen
		graphics.setClip(0,0,width,height + 20);
                scoreStore.drawResults(graphics);
                flushGraphics();
                scoreStore.closeStores();
                scoreStore = null;
                MovBlocks.delay(2000);
                MovBlocks.midlet.carregarTela ((byte)0);
	      	MovBlocks.midlet.exibirTela ((byte)0);
                return;
            }
            // Show the first letter at the next position
            keyPressed(KEY_NUM0);
        }

        // The -11 key ends the game: the timer stops, moves are disabled and the game-over screen
        // is shown. After two seconds, later keys edit the name.
        if (keyCode == -11) {
            if (timer != null) { // none yet while the first game shuffles
                timer.cancel();
            }
            playing = false;
            showGameOver();
            MovBlocks.delay(2000);
            letterMode = true;
        }
    }

    /**
     * Read by the timer task to skip ticks while paused.
     */
    public static boolean isPaused() {
        return paused;
    }
}
