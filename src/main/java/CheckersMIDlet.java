import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet that owns the single CheckersCanvas. On a first start startApp creates it and shows it;
 * on a resume it only shows it again.
 */
public class CheckersMIDlet extends MIDlet {
    private CheckersCanvas        canvas;
    private boolean started;
    public boolean quitRequested;



    /**
     * Displays the canvas and starts it, unless already started
     * @throws MIDletStateChangeException
     */
    protected void showBoard() throws MIDletStateChangeException {
        // Once started, later calls do nothing until initGame clears the flag, so a resume after a
        // start never restarts the canvas.
        if (started) return;

        // Set started
        started = true;
        quitRequested = false;

        // Show the canvas and start it
        Display.getDisplay(this).setCurrent(canvas);

        canvas.start();
    }


    /**
     * From lifecycle
     */
    public void pauseApp() {
        // Ignore
    }



    /**
     * Stops the running canvas
     * @param unconditional Not used
     * @throws MIDletStateChangeException
     */
    public void pauseGame(boolean unconditional) throws MIDletStateChangeException {

        // Game canvas
        if (canvas != null) {
        	
            canvas.stop();

        }
    
    }


    /**
     * Pauses the game and asks the application manager to exit
     */
    final void checkAndExit() {
        // The pause comes first so the canvas is stopped before destruction is requested.
        safePause(false);
        exitApp();
    }

    // Helper functions

    /**
     * Loads a numbered series of images named "/fileName_i.png"
     * @params fileName Filename to load, without path
     */
    protected static Image[] loadImages(String fileName, int count) {
        // The loop stops at the first image that fails to load, and the remaining slots stay null.
        // A count of 0 returns an empty array.
        Image[] images = new Image[count];
        try {
        	for(int i = 0; i < count; i++)
        		images[i] = Image.createImage("/" + fileName + "_"+i+".png");
        } 
        catch (java.io.IOException e) {
            System.out.println("Image " + fileName + " could not be loaded.");
        }

        return images;
    }
    
    /**
     * Loads the image "/fileName.png"
     * @params fileName Filename to load, without path
     */
    protected static Image loadImage(String fileName) {
        // Returns null when the resource cannot be loaded, so callers must handle null.
        Image image = null;
        try {
        	image = Image.createImage("/" + fileName + ".png");
        } 
        catch (java.io.IOException e) {
            System.out.println("Image " + fileName + " could not be loaded.");
        }

        return image;
    }

    /**
     * Initialize game
     */
    public void initGame() {
        // Reset flags
        canvas = null;
        started = false;
        quitRequested = false;

        // Instantiate the canvas
        canvas = new CheckersCanvas(this, Display.getDisplay(this));
    }

    // Lifecycle

    /**
     * From lifecycle
     * @throws MIDletStateChangeException
     */
    protected final void startApp() throws MIDletStateChangeException {

        // 0: first start, 2: resumed
        switch (AppState.getState(this)) {
            // Only states 0 and 2 are handled; any other value leaves startApp doing nothing.
            case 0:
                initGame();
                showBoard();
                break;
            case 2:
                showBoard();
                break;
        }

    }

    /**
     * From lifecycle
     * @throws MIDletStateChangeException
     */
    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {

        // The canvas is stopped whether or not AppState.shouldExit then refuses the destruction
        // with the exception.
        pauseGame(unconditional);

        // Lifecycle method
        if (AppState.shouldExit(unconditional)) {
            throw new MIDletStateChangeException();
        }

    }

    /**
     * Pauses the game, ignoring state change exceptions
     * @param unconditional Passed on to pauseGame
     */
    public final void safePause(boolean unconditional) {
        try {
            // The exception is swallowed so callers such as checkAndExit need no throws clause.
            pauseGame(unconditional);
        }
        catch (MIDletStateChangeException e) {
            // Ignore...
        }
    }

    /**
     * Notifies the application manager of destruction unless an exit is pending
     */
    public final void exitApp() {
        // While AppState reports an exit pending, notifyDestroyed is not called again.
        if (!AppState.isExitPending()) {
            notifyDestroyed();
        }
    }
}
