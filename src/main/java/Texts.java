/**
 * Holds the user-visible strings in two tables of 38 entries each and returns them by index.
 * getText reads only the first table, so index n selects its n-th string counting from 0:
 * getText(4) is How to play, getText(25) is Enter your name and getText(37) is the rules text.
 * Callers elsewhere rely on these positions, so inserting or removing a string shifts every later
 * index and changes which text those callers display.
 */
public final class Texts
{
  // textual strings of the application
  private static final String[][] TEXTS =
  {
    { "Resume",
      "New game",
      "High scores",
      "Game controls",
      "How to play",
      "Credits",
      "Quit",
      "Loading, please wait...",
      "Presents",
      "Level", // 10
      "Game Over",
      "You Win",
      "Level Completed",
      "Press Fire to Start",
      "Controls",
      "Keys",
      "Actions",
      "Move up",
      "Move down",
      "Move left", // 20
      "Move right",
      "Select or Fire",
      "Menu",
      "Pause",
      "Paused",
      "Enter your name",
      "OK",
      "Actions",
      "Score",
      "Sound On", // 30
      "Sound Off",
      "Highscore",
      "You",
      "Phone",
      "Disc(s)",
      "Time",
      "Time Is Up",
      ("Checkers is a mobile version of an addictive checkers game.\n" +
       "You will play the checkers against your phone.\n" +
       "Try to take all your opponent's pieces. " +
       "Pieces can be moved forward to vacant diagonally adjacent squares, " +
       "If an opponent's piece is diagonally adjacent, it can be captured forward. " +
       "When a piece reaches the last row, " +
       "it becomes a king and can move and capture pieces backward.\n"),
    },

    { "Resume",
    "New game",
    "High scores",
    "Game controls",
    "How to play",
    "Credits",
    "Quit",
    "Loading, please wait...",
    "Presents",
    "Level", // 10
    "Game Over",
    "You Win",
    "Level Completed",
    "Press Fire to Start",
    "Controls",
    "Keys",
    "Actions",
    "Move up",
    "Move down",
    "Move left", // 20
    "Move right",
    "Select or Fire",
    "Menu",
    "Pause",
    "Paused",
    "Enter your name",
    "OK",
    "Actions",
    "Score",
    "Sound On", // 30
    "Sound Off",
    "Highscore",
    "You",
    "Phone",
    "Disc(s)",
    "Time",
    "Time Is Up",
    ( "Checkers is a mobile version of an addictive checkers game.\n" +
      "You will play the checkers against your phone.\n" +
      "Try to take all your opponent's pieces. " +
      "Pieces can be moved forward to vacant diagonally adjacent squares, " +
      "If an opponent's piece is diagonally adjacent, it can be captured forward. " +
      "When a piece reaches the last row, " +
      "it becomes a king and can move and capture pieces backward.\n"
    )
    }
  };

  /**
   * Valid indices run from 0 to 37; any other value throws ArrayIndexOutOfBoundsException.
   */
  public static String getText(int n){
    return TEXTS[0][n];
  }
}
