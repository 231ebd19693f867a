import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreFullException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test driver: runs the real CheckersMIDlet in MicroEmulator's headless host, presses the keys of
 * its canvas and reads what the game shows or keeps.
 */
final class Phone {
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, STAR = 42, POUND = 35;

    /** notifyDestroyed calls that reached the host since the last start */
    static int destroyedCount;

    /** While set, every record store fails to open, as on a phone whose storage is full */
    static boolean storageFails;

    private static Common host;

    final CheckersMIDlet midlet;
    final CheckersCanvas canvas;

    private Phone() {
        midlet = (CheckersMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = (CheckersCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /** Starts the MIDlet in a new headless host with an empty record store. */
    static Phone start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CheckersMIDlet"});
        host = (Common) MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("notifyDestroyed")) destroyedCount++;
                    if (storageFails && method.getName().equals("getRecordStoreManager"))
                        return Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class[] {RecordStoreManager.class},
                                (manager, call, callArgs) -> {
                                    if (call.getName().equals("openRecordStore")) throw new RecordStoreFullException();
                                    return call.invoke(host.getRecordStoreManager(), callArgs);
                                });
                    return method.invoke(host, args);
                }));
        destroyedCount = 0;
        storageFails = false;
        return new Phone();
    }

    /** Destroys the MIDlet as the host does, then starts it again in the same host and records. */
    Phone restart() throws Exception {
        destroy();
        host.initMIDlet(true);
        return new Phone();
    }

    MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    void destroy() throws Exception {
        if (MIDletBridge.getMIDletContext(midlet) == null)
            return;                       // already ended by its own notifyDestroyed
        access().destroyApp(true);
        Thread.sleep(100);
    }

    /** Presses and releases a key, giving the game loop time to see both. */
    void press(int key) throws InterruptedException {
        canvas.keyPressed(key);
        Thread.sleep(80);
        canvas.keyReleased(key);
        Thread.sleep(80);
    }

    void press(int key, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) press(key);
    }

    int state() {
        return ((Integer) field(canvas, "state")).intValue();
    }

    void waitState(int state, long millis) throws InterruptedException {
        waitUntil(() -> state() == state, millis);
    }

    static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Fires a command of the current screen as the host's soft key does. */
    void command(Command command) throws InterruptedException {
        DisplayAccess display = access().getDisplayAccess();
        display.commandAction(command, display.getCurrent());
        Thread.sleep(200);                // the host changes screens on its own thread
    }

    /** From the title screen, enters the name and waits for the main menu. */
    void enterName(String name) throws InterruptedException {
        waitState(3, 5000);
        press(FIRE);
        NameEntryForm form = (NameEntryForm) current();
        ((TextField) form.get(0)).setString(name);
        command((Command) field(form, "okCommand"));
        waitState(4, 1000);
    }

    /** Picks item index of the one-based main menu, which opens on item 1. */
    void pick(int index) throws InterruptedException {
        press(DOWN, index - 1);
        press(FIRE);
    }

    /** Starts a new game as player "Ann". */
    void newGame() throws InterruptedException {
        enterName("Ann");
        pick(1);
        waitState(6, 1000);
    }

    void clearBoard() {
        for (int col = 0; col < 8; col++)
            for (int row = 0; row < 8; row++)
                canvas.board[col][row] = 0;
    }

    /** The high-score rows as "name score, ..." in table order. */
    static String table(HighScores scores) {
        StringBuffer rows = new StringBuffer();
        java.util.Vector entries = (java.util.Vector) field(scores, "entries");
        for (int i = 0; i < entries.size(); i++) {
            ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
            rows.append(entry.name).append(' ').append(entry.score).append(i < entries.size() - 1 ? ", " : "");
        }
        return rows.toString();
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
