/*
 * Asks for the player's name on a form titled High scores, with a field that holds up to 11
 * characters. Pressing OK stores the text, falling back to Player when the field is empty, then
 * shows the game's menu and switches the display back to the canvas; getPlayerName returns the
 * stored name.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final
class NameEntryForm extends Form implements CommandListener {
    private String      playerName;

    private Command     okCommand;
    private TextField   nameField;

    private Display display;
    private CheckersCanvas game;

    public NameEntryForm(Display d, CheckersCanvas game) {
        super(Texts.getText(2));
        display = d;
        this.game = game;
        setCommandListener(this);

        playerName = "Player";
        nameField = new TextField(Texts.getText(25) + ":",
                                  "", 11, TextField.ANY);

        append(nameField);
        clearNameField();

        okCommand = new Command(Texts.getText(26), Command.OK, 1);
        addCommand(okCommand);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            readPlayerName();
            game.showMenu();
            display.setCurrent(game);
        }
    }

    private void clearNameField() {
        nameField.setString("");
    }

    private void readPlayerName() {
        playerName = nameField.getString();
        // An empty entry keeps the default, so getPlayerName never returns an empty string.
        if (playerName.length() == 0)
            playerName = "Player";
    }

    public final String getPlayerName() {
        return playerName;
    }
}
