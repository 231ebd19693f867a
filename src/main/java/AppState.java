import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle state of the running MIDlet: whether startApp is a first start or a resume, and
 * whether the host is already destroying it.
 */
final class AppState {
    private static MIDlet  current     = null;   // MIDlet that has been started
    private static boolean exitPending = false;  // True once the host destroys the MIDlet

    /**
     * @return 0 on the first start of this MIDlet, 2 on a resume
     */
    static int getState(MIDlet midlet) {
        if (midlet != current) {
            current     = midlet;
            exitPending = false;
            return 0;
        }
        return 2;
    }

    /**
     * Marks the host's destroy as under way, so exitApp does not notify it again
     * @return True to refuse the destroy; never, since the canvas is already stopped
     */
    static boolean shouldExit(boolean unconditional) {
        exitPending = true;
        return false;
    }

    static boolean isExitPending() {
        return exitPending;
    }
}
