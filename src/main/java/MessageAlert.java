/*
 * Shows an alert titled How to play that holds the rules text, has no timeout and replaces the
 * current screen on the given display.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public final class MessageAlert
{
  private static String message = Texts.getText( 37 );

  private MessageAlert()
  {
  }

  public static void showAlert( Display d )
  {
    Alert alert= new Alert(
      Texts.getText( 4 ));

    alert.setTimeout(Alert.FOREVER);
    alert.setString(message);

    d.setCurrent(alert);
  }
}
