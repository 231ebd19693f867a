/*
 * Checks the high-score rules by submitting names and scores straight to a new HighScores, and
 * checks the option menu's layout and wrap on a new OptionMenu. One MIDlet, started once for the
 * whole class, supplies the name form and the display.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The high-score table's rules, on the emulator's empty record store, and the menu's two forms:
 * one-based skips Resume, zero-based (during a game) shows it.
 */
public class MenuAndScoresTest {
    private static Phone phone;
    private HighScores scores;

    @BeforeClass
    public static void startPhone() throws Exception {
        phone = Phone.start();
        phone.waitState(3, 5000);
    }

    @AfterClass
    public static void stopPhone() throws Exception {
        phone.destroy();
    }

    @Before
    public void emptyTable() {
        // Each test gets its own table, built for a 176 by 208 area.
        scores = new HighScores(form(), 176, 208, Font.getDefaultFont());
    }

    private static NameEntryForm form() {
        return (NameEntryForm) Phone.field(phone.canvas, "nameForm");
    }

    private void submit(String name, int score) {
        ((TextField) form().get(0)).setString(name);
        form().commandAction((Command) Phone.field(form(), "okCommand"), form());
        scores.submitScore(score);
    }

    @Test
    public void rowsStaySortedAndANewNameMustBeatTheLastRow() {
        submit("Ann", 30);
        submit("Bob", 50);
        // Cy ties Ann at 30 and is placed below her. Gus needs more than the last row's 10 to get
        // in, so 10 is refused and 15 replaces Dee.
        submit("Cy", 30);
        submit("Dee", 10);
        submit("Eve", 20);
        submit("Fay", 40);
        assertEquals("Bob 50, Fay 40, Ann 30, Cy 30, Eve 20, Dee 10", Phone.table(scores));
        submit("Gus", 10);
        assertEquals("Bob 50, Fay 40, Ann 30, Cy 30, Eve 20, Dee 10", Phone.table(scores));
        submit("Gus", 15);
        assertEquals("Bob 50, Fay 40, Ann 30, Cy 30, Eve 20, Gus 15", Phone.table(scores));
    }

    @Test
    public void aKnownPlayersRowIsReplacedOnlyByAHigherScore() {
        submit("Ann", 30);
        // ANN matches Ann ignoring case, and its lower score is dropped. ann's higher score
        // replaces the row, spelling included.
        submit("ANN", 20);
        assertEquals("Ann 30, Noname 0, Noname 0, Noname 0, Noname 0, Noname 0", Phone.table(scores));
        submit("ann", 45);
        assertEquals("ann 45, Noname 0, Noname 0, Noname 0, Noname 0, Noname 0", Phone.table(scores));
    }

    @Test
    public void itemsAreCentredInTheLayoutAndZeroBasedWrapsToResume() {
        CheckersCanvas canvas = new CheckersCanvas(phone.midlet, Display.getDisplay(phone.midlet));
        Font font = Font.getDefaultFont();
        // Rows are the font height plus 5 apart with no gap after the last, so n items take n *
        // rows - 5 pixels, centred in the 208 pixels below top 10. The one-based form lays out 7
        // of the 8 items and the zero-based form all 8.
        int rows = font.getHeight() + 5;
        OptionMenu menu = new OptionMenu(new String[8], 8, new Layout(0, 10, 176, 218), font);
        assertEquals(10 + (208 - (7 * rows - 5)) / 2, Phone.field(menu, "top"));

        menu.zeroBased = true;
        menu.resetSelection();
        assertEquals(0, menu.selected);
        assertEquals(10 + (208 - (8 * rows - 5)) / 2, Phone.field(menu, "top"));
        menu.selected = 7;
        // With the key flag at index 5 set, one handleKeys call moves the selection from the last
        // item, 7, round to 0.
        canvas.keyEvents[5] = true;
        menu.handleKeys(canvas);
        assertEquals(0, menu.selected);
    }
}
