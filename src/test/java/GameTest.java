/*
 * Drives the whole game end to end through Phone. Each test gets a fresh headless host in start
 * and tears it down in stop, then presses keys, waits for the canvas's private state field to
 * reach a value, and checks the board, score, clock, settings and high-score table by reflection.
 * Every wait is bounded, so a state that is never reached fails with a timeout instead of hanging.
 * Some tests restart the MIDlet in the same host to check what the record store keeps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.ExtendedRecordListener;

/**
 * One test a job: the real MIDlet in MicroEmulator's headless host, played with the device keys.
 */
public class GameTest {
    private Phone phone;

    @Before
    public void start() {
        phone = Phone.start();
    }

    @After
    public void stop() throws Exception {
        // Phone.destroy returns at once when the MIDlet has already ended through its own
        // notifyDestroyed, as after Quit, so stop is harmless then.
        phone.destroy();
    }

    private HighScores scores() {
        // The private fields are read by reflection, and the cast fails the test if a field holds
        // another type.
        return (HighScores) Phone.field(phone.canvas, "highScores");
    }

    private OptionMenu menu() {
        return (OptionMenu) Phone.field(phone.canvas, "menu");
    }

    @Test
    public void startShowsLogoThenPresentsThenTitle() throws Exception {
        // States 1, 2 and 3 must follow in order within their own timeouts. waitState polls every
        // 20 ms, so a state that came and went between two polls would be missed.
        phone.waitState(1, 1000);
        phone.waitState(2, 2000);
        phone.waitState(3, 2000);
        assertSame(phone.canvas, phone.current());
    }

    @Test
    public void nameEntryKeepsNameOrPlayerAndOpensMenu() throws Exception {
        // An empty name falls back to "Player" in the form, and the canvas stays the shown screen.
        phone.enterName("");
        NameEntryForm form = (NameEntryForm) Phone.field(phone.canvas, "nameForm");
        assertEquals("Player", form.getPlayerName());
        assertSame(phone.canvas, phone.current());
    }

    @Test
    public void menuWrapsAndResumeReturnsToTheGame() throws Exception {
        phone.enterName("Ann");
        // The one-based menu opens on item 1, so UP wraps round to the last item, 7, and DOWN
        // wraps back to 1.
        assertEquals(1, menu().selected);
        phone.press(Phone.UP);
        assertEquals(7, menu().selected);
        phone.press(Phone.DOWN);
        assertEquals(1, menu().selected);

        // Item 1 starts a game. The DOWN press then moves the cursor, and the copied board is what
        // the game must come back to.
        phone.press(Phone.FIRE);
        phone.waitState(6, 1000);
        phone.press(Phone.DOWN);
        int[][] board = AiSearch.copyBoard(phone.canvas.board);
        // STAR opens the menu over the game in its zero-based form, on item 0, Resume. FIRE there
        // must return to state 6 with the board unchanged.
        phone.press(Phone.STAR);
        phone.waitState(4, 1000);
        assertEquals(0, menu().selected);
        phone.press(Phone.FIRE);
        phone.waitState(6, 1000);
        assertArrayEquals(board, phone.canvas.board);
    }

    @Test
    public void playerMovesAndThePhoneAnswersUnderTheCursor() throws Exception {
        phone.newGame();
        int[][] start = AiSearch.copyBoard(phone.canvas.board);
        phone.press(Phone.DOWN);          // cursor on the own man at (4,5)

        // The cursor frame and the piece under it are drawn on the same square.
        Image screen = Image.createImage(phone.canvas.getWidth(), phone.canvas.getHeight());
        phone.canvas.paint(screen.getGraphics());
        // Squares are 19 pixels wide. On the square at (4,5), the middle pixel of the top edge
        // must have the frame's colour, and the pixel 15 lower must have the piece's colour.
        int x = phone.canvas.boardRect.left + 4 * 19, y = phone.canvas.boardRect.top + 5 * 19;
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x + 9, y, 1, 1);
        assertEquals(0xffff00, pixel[0] & 0xffffff);
        screen.getRGB(pixel, 0, 1, x + 9, y + 15, 1, 1);
        assertEquals(0xf0f0f0, pixel[0] & 0xffffff);

        // FIRE picks the man, UP and LEFT take the cursor to (3,4), and FIRE moves it there.
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);          // (4,5) to (3,4)
        // The board is read only once the score reads 5.
        Phone.waitUntil(() -> phone.canvas.score == 5, 2000);
        int[][] board = phone.canvas.board;
        assertEquals(2, board[3][4]);
        assertEquals(0, board[4][5]);
        // Only rows 0 to 3 are compared, which leaves out the player's own move across rows 4 and
        // 5. A plain step by the phone within those rows changes exactly two squares.
        int phoneMoved = 0;
        for (int col = 0; col < 8; col++)
            for (int row = 0; row < 4; row++)
                if (board[col][row] != start[col][row])
                    phoneMoved++;
        assertEquals(2, phoneMoved);      // one man left its square for another
        // Turn 2 is the player's side again, and more than 30 s must remain on the clock.
        assertEquals(2, phone.canvas.turn);
        assertTrue(phone.canvas.timeLeft > 30000);
    }

    @Test
    public void playerWithoutMovesLosesAndSeesTheScores() throws Exception {
        phone.newGame();
        final int[] saves = {0};
        // The proxy counts open events on the record store named xcm.hsc. args[0] is the event
        // type and args[2] is the store name.
        MIDletBridge.getRecordStoreManager().setRecordListener((ExtendedRecordListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {ExtendedRecordListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("recordStoreEvent") && args[2].equals("xcm.hsc")
                            && args[0].equals(ExtendedRecordListener.RECORDSTORE_OPEN)) saves[0]++;
                    return null;
                }));
        phone.canvas.score = 20;
        phone.clearBoard();
        phone.canvas.board[3][4] = 2;
        phone.canvas.board[1][2] = 1;
        // The board is cleared except for the player's man at (3,4) and the phone's at (1,2). LEFT
        // takes the cursor from (4,4) to (3,4), FIRE picks the man, UP and LEFT reach (2,3), and
        // FIRE moves there. The phone's man then jumps from (1,2) over (2,3) to (3,4), and the
        // player has no pieces left.
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);          // steps into the phone's capture
        phone.waitState(7, 3000);
        assertTrue(phone.canvas.timeLeft > 0);    // "Game Over", not "Time Is Up"
        assertEquals(1, phone.canvas.board[3][4]);
        // The new host starts with an empty memory store, so Ann's 20 takes the top row.
        assertEquals(0, scores().findPlayerIndex());
        phone.waitState(11, 4000);
        // The pause gives any late key handling time to run before the state is checked again.
        Thread.sleep(200);
        assertEquals(11, phone.state());  // the move's Fire does not leave the table
        assertEquals(1, saves[0]);        // the game's end is handled, and the score saved, once
    }

    @Test
    public void pauseFreezesTheClock() throws Exception {
        phone.newGame();
        // POUND toggles the pause. timeLeft must hold still for 300 ms while paused and drop after
        // the second press.
        phone.press(Phone.POUND);
        long frozen = phone.canvas.timeLeft;
        Thread.sleep(300);
        assertEquals(frozen, phone.canvas.timeLeft);
        phone.press(Phone.POUND);
        Thread.sleep(300);
        assertTrue(phone.canvas.timeLeft < frozen);
    }

    @Test
    public void soundSettingIsSavedAndClicksOnFire() throws Exception {
        phone.enterName("Ann");
        // Item 2 turns sound on. restart destroys the MIDlet and starts it again in the same host,
        // so the setting must come back from the record store.
        phone.pick(2);
        assertTrue(phone.canvas.settings.soundOn);

        phone = phone.restart();
        assertTrue(phone.canvas.settings.soundOn);
        final int[] played = {0};
        // END_OF_MEDIA marks a finished click. The test waits up to two seconds for one click
        // after a FIRE in the game.
        phone.canvas.clickSound.addPlayerListener(new PlayerListener() {
            public void playerUpdate(javax.microedition.media.Player player, String event, Object data) {
                if (event.equals(PlayerListener.END_OF_MEDIA)) played[0]++;
            }
        });
        phone.newGame();
        phone.press(Phone.FIRE);
        Phone.waitUntil(() -> played[0] == 1, 2000);
    }

    @Test
    public void timeUpRecordsTheScoreAndKeepsItAcrossRestarts() throws Exception {
        phone.newGame();
        phone.canvas.score = 40;
        // With 50 ms left the clock runs out and timeLeft must read 0.
        phone.canvas.timeLeft = 50;
        phone.waitState(7, 3000);
        assertEquals(0, phone.canvas.timeLeft);   // "Time Is Up"
        phone.waitState(11, 4000);
        assertEquals(0, scores().findPlayerIndex());
        phone.press(Phone.FIRE);
        phone.waitState(4, 1000);

        phone = phone.restart();
        // The name "ann" in lower case still finds Ann's row, so matching ignores case. Item 3
        // opens the table, whose row keeps the spelling Ann and the score 40 across the restart.
        phone.enterName("ann");
        assertEquals(0, scores().findPlayerIndex());
        phone.pick(3);
        phone.waitState(11, 1000);
        assertEquals("Ann 40, Noname 0, Noname 0, Noname 0, Noname 0, Noname 0", Phone.table(scores()));
    }

    @Test
    public void soundAndScoresStillWorkWhenTheStoresCannotOpen() throws Exception {
        // Phone.start clears storageFails, so the flag is set just before restart, which does not
        // reset it. Every openRecordStore then throws RecordStoreFullException until the next
        // start.
        Phone.storageFails = true;
        phone = phone.restart();
        phone.enterName("Ann");
        phone.pick(2);
        assertTrue(phone.canvas.settings.soundOn);
        // After pick(2) the cursor sits on item 2, so UP goes back to item 1 to start a game.
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.waitState(6, 1000);
        phone.canvas.score = 40;
        phone.canvas.timeLeft = 50;
        phone.waitState(7, 3000);
        phone.waitState(11, 4000);
        // The score still shows in the table although every open of a store failed.
        assertEquals("Ann 40, Noname 0, Noname 0, Noname 0, Noname 0, Noname 0", Phone.table(scores()));
    }

    @Test
    public void gameControlsGoBackToTheMenu() throws Exception {
        phone.enterName("Ann");
        // Item 4 leads to state 9, and FIRE returns to the menu.
        phone.pick(4);
        phone.waitState(9, 1000);
        phone.press(Phone.FIRE);
        phone.waitState(4, 1000);
    }

    @Test
    public void howToPlayShowsTheRulesUntilDismissed() throws Exception {
        phone.enterName("Ann");
        phone.pick(5);
        Alert alert = (Alert) phone.current();
        // The alert carries text 37 of Texts. Dismissing it through the host's command path must
        // show the canvas again.
        assertEquals(Texts.getText(37), alert.getString());
        phone.command(Alert.DISMISS_COMMAND);
        assertSame(phone.canvas, phone.current());
    }

    @Test
    public void creditsRollAndAfterAWinLeadToTheScores() throws Exception {
        phone.enterName("Ann");
        // Item 6 leads to state 10. After FIRE returns to the menu, pick(1) relies on the menu
        // opening on item 1 again.
        phone.pick(6);
        phone.waitState(10, 1000);
        phone.press(Phone.FIRE);
        phone.waitState(4, 1000);

        phone.pick(1);
        phone.waitState(6, 1000);
        // The board is cleared except for the player's man at (3,4) and the phone's only man at
        // (4,3). LEFT takes the cursor to (3,4) and FIRE picks the man. Two UP and two RIGHT reach
        // (5,2), and FIRE jumps over (4,3).
        phone.clearBoard();
        phone.canvas.board[3][4] = 2;
        phone.canvas.board[4][3] = 1;
        phone.canvas.score = 20;
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP, 2);
        phone.press(Phone.RIGHT, 2);
        phone.press(Phone.FIRE);          // takes the phone's last piece: "You Win"
        phone.waitState(8, 3000);
        // The win moves on from state 8 to state 10, then FIRE leads to the table at 11.
        phone.waitState(10, 4000);
        Thread.sleep(200);
        assertEquals(10, phone.state());  // the move's Fire does not end the credits
        phone.press(Phone.FIRE);
        phone.waitState(11, 1000);
    }

    @Test
    public void quitNotifiesOnceAndHostPauseOrDestroyDoNot() throws Exception {
        phone.newGame();
        int[][] board = AiSearch.copyBoard(phone.canvas.board);
        // A pause and start from the host through MIDletAccess must resume the same game, with the
        // same screen, state 6 and the same board.
        phone.access().pauseApp();
        phone.access().startApp();
        assertSame(phone.canvas, phone.current());
        assertEquals(6, phone.state());
        assertArrayEquals(board, phone.canvas.board);

        Thread game = (Thread) Phone.field(phone.canvas, "gameThread");
        phone.press(Phone.STAR);
        phone.press(Phone.UP);            // from Resume to Quit
        phone.press(Phone.FIRE);
        // Quit from the menu must end the game thread and call notifyDestroyed once, as counted by
        // Phone's proxy.
        game.join(1000);
        assertFalse(game.isAlive());
        assertEquals(1, Phone.destroyedCount);

        // A fresh start resets destroyedCount to 0. A destroy from the host must also end the
        // thread, but without calling notifyDestroyed.
        phone = Phone.start();
        phone.waitState(3, 5000);
        game = (Thread) Phone.field(phone.canvas, "gameThread");
        phone.destroy();
        game.join(1000);
        assertFalse(game.isAlive());
        assertEquals(0, Phone.destroyedCount);
    }
}
