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

    // -2 is Alert.FOREVER, so the alert stays until the user dismisses it.
    alert.setTimeout(-2);
    alert.setString(message);

    d.setCurrent(alert);
  }
}
