import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu's two forms: one-based skips Resume, zero-based (during a game) shows it.
 */
public class OptionMenuTest {
    private static Phone phone;

    @BeforeClass
    public static void startPhone() throws Exception {
        phone = Phone.start();
        phone.waitState(3, 5000);
    }

    @AfterClass
    public static void stopPhone() throws Exception {
        phone.destroy();
    }

    @Test
    public void itemsAreCentredInTheLayoutAndZeroBasedWrapsToResume() {
        CheckersCanvas canvas = new CheckersCanvas(phone.midlet, Display.getDisplay(phone.midlet));
        Font font = Font.getDefaultFont();
        int rows = font.getHeight() + 5;
        OptionMenu menu = new OptionMenu(new String[8], 8, new Layout(0, 10, 176, 218), font);
        assertEquals(10 + (208 - (7 * rows - 5)) / 2, Phone.field(menu, "top"));

        menu.zeroBased = true;
        menu.resetSelection();
        assertEquals(0, menu.selected);
        assertEquals(10 + (208 - (8 * rows - 5)) / 2, Phone.field(menu, "top"));
        menu.selected = 7;
        canvas.keyEvents[5] = true;
        menu.handleKeys(canvas);
        assertEquals(0, menu.selected);
    }
}
