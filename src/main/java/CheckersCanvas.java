/*
 * Runs a checkers game on a full-screen canvas, driven by its own game thread. Key callbacks
 * record presses and releases in flag arrays. Each tick of the loop calls handleInput, then forces
 * a paint. paint draws the screen for the current state number and also advances that state's
 * timers and transitions. The board is an 8x8 int grid. computerMove swaps turns, asks AiSearch
 * for a reply and calls dispatchEnd to move to the win or game-over screen. start must run before
 * anything else, because loadResources builds the menu, HUD, sprite and high-score objects that
 * paint and handleInput use.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Key callbacks and commandAction arrive on the UI event thread, while handleInput and the paints
 * forced by serviceRepaints run from the game loop started in start.
 */
final class CheckersCanvas extends Canvas implements CommandListener, Runnable {
   /**
    * Screen state read by paint and handleInput: 0 loading text, 1 logo, 2 second splash text, 3
    * title, 4 menu, 5 level banner, 6 play, 7 game over, 8 win, 9 help, 10 credits, 11 high
    * scores.
    */
   private int state = 0;
   /**
    * Saved when the star key opens the menu, so that menu item 0 can return to that screen.
    */
   public int lastState = 0;
   /**
    * Indexed 0 star, 1 pound, 2 left or 4, 3 right or 6, 4 up or 2, 5 down or 8, 6 fire or 5; true
    * only while the key is down.
    */
   public boolean[] keysHeld = new boolean[7];
   /**
    * Same indices as keysHeld; set true on release and false on press, and cleared by whichever
    * screen consumes it, so each release triggers at most one action.
    */
   public boolean[] keyEvents = new boolean[7];
   private final CheckersMIDlet midlet;
   private final Display display;
   private long lastTickTime;
   /**
    * The loop runs only while this still equals its own thread, so stop ends it by clearing the
    * field.
    */
   private volatile Thread gameThread = null;
   /**
    * Milliseconds between the last two ticks; paint, drawGame and the blink and sprite timers all
    * advance by this amount.
    */
   private long elapsedMillis;
   private boolean paused = false;
   /**
    * Edge flag, so that holding pound toggles the pause once rather than once per tick.
    */
   private boolean pauseKeyDown = false;
   public Image backgroundImage;
   public Image logoImage;
   public Image titleImage;
   public Image menuBackgroundImage;
   public Image selectorImage;
   public Image[] itemImages;
   private Image backBuffer = null;
   private Font smallFont;
   private Font largeFont;
   private Font messageFont;
   private long introTimer = 0L;
   private long levelTimer = 0L;
   private long winTimer = 0L;
   private long gameOverTimer = 0L;
   private long presentsTimer = 0L;
   private long blinkTimer = 0L;
   private boolean blinkOn = true;
   public Settings settings;
   private String[] menuItems;
   private OptionMenu menu;
   private int creditsOffset;
   private HighScores highScores;
   private NameEntryForm nameForm;
   /**
    * Set by showWin and cleared by startGame; leaving the credits after a win goes to the
    * high-score table only when this is set.
    */
   private boolean resultPending;
   public BoundedValue hud;
   public Layout boardRect;
   public int score;
   private int level;
   /**
    * One latch each for left, right, up, down and fire, so that each press moves or taps once
    * however long the key is held.
    */
   private boolean[] repeatHeld;
   /**
    * Shift that centres the 176x208 layout on the real screen; it is negative on smaller screens.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Copied into menu.zeroBased each time the menu opens, and cleared when a game ends or the
    * credits start after level 1.
    */
   private boolean gameInProgress;
   public Player clickSound;
   private int cursorCol;
   private int cursorRow;
   private AnimatedSprite cursorSprite;
   /**
    * Countdown in milliseconds, reduced in drawGame while play is live.
    */
   public long timeLeft;
   /**
    * Indexed [col][row]; 0 is an empty square and 1 and 2 are the two sides' pieces, as placed by
    * initBoard.
    */
   int[][] board;
   /**
    * Side to move; computerMove treats 2 as the side that has just been waiting for input.
    */
   int turn;
   /**
    * 0 while the game runs; dispatchEnd maps 1 to the win screen and 2 to the game-over screen.
    */
   int winner;
   BoardCanvas boardRenderer;

   public CheckersCanvas(CheckersMIDlet midlet, Display display) {
      // The order matches the case numbers in onMenuSelect; slot 2 holds the sound label and is
      // rewritten whenever sound is toggled.
      this.menuItems = new String[]{Texts.getText(0), Texts.getText(1), Texts.getText(29), Texts.getText(2), Texts.getText(3), Texts.getText(4), Texts.getText(5), Texts.getText(6)};
      this.resultPending = false;
      // Given in 176x208 layout coordinates; loadResources shifts every edge by the centring
      // offsets.
      this.boardRect = new Layout(12, 44, 163, 195);
      this.repeatHeld = new boolean[5];
      this.offsetX = 0;
      this.offsetY = 0;
      this.gameInProgress = false;
      this.clickSound = null;
      this.cursorCol = 0;
      this.cursorRow = 0;
      this.board = new int[8][8];
      this.turn = 2;
      this.winner = 0;
      this.boardRenderer = new BoardCanvas(this);
      // Screens 182 pixels tall or less lose the title and command area so that more of the layout
      // fits.
      if(this.getHeight() <= 182) {
         this.setFullScreenMode(true);
      }

      this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // Requested before resources load, so state 0 shows the loading text on black, because
      // backBuffer is still null.
      this.repaint();
      this.largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      this.messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
      this.midlet = midlet;
      this.display = display;
      this.elapsedMillis = 0L;
   }

   private void createCursorSprite() {
      this.cursorSprite = new AnimatedSprite(this, this.selectorImage);
   }

   /**
    * Builds every object that the loop and paint need, which is why start calls it before
    * launching the thread. On a 240x320 screen offsetX is (240-176)/2 = 32 and offsetY is
    * (320-208)/2 = 56, so boardRect's left and right gain 32 and its top and bottom gain 56.
    */
   private void loadResources() {
      this.settings = new Settings();
      this.clickSound = this.loadSound("/click.wav", "audio/x-wav");
      this.logoImage = CheckersMIDlet.loadImage("condetsoft");
      this.titleImage = CheckersMIDlet.loadImage("title");
      this.backgroundImage = CheckersMIDlet.loadImage("bkg");
      this.menuBackgroundImage = CheckersMIDlet.loadImage("menu_bkg");
      this.selectorImage = CheckersMIDlet.loadImage("selector");
      this.itemImages = CheckersMIDlet.loadImages("item", 4);
      this.createBackBuffer(this.getWidth(), this.getHeight());
      // centre the 176x208 layout on larger screens
      this.offsetX = (this.getWidth() - 176) / 2;
      this.offsetY = (this.getHeight() - 208) / 2;
      this.boardRect.left += this.offsetX;
      this.boardRect.top += this.offsetY;
      this.boardRect.right += this.offsetX;
      this.boardRect.bottom += this.offsetY;
      int hudX = this.offsetX + 6;
      int hudY = this.offsetY + 6;
      this.hud = new BoundedValue(hudX, hudY, 30, 6, 255, 255, 255, 255, 0, 0, 3);
      this.createCursorSprite();
      this.menu = new OptionMenu(this.menuItems, 8, new Layout(0, 0, this.getWidth(), this.getHeight()), this.smallFont);
      this.nameForm = new NameEntryForm(this.display, this);
      this.highScores = new HighScores(this.nameForm, this.getWidth(), this.getHeight(), this.smallFont);

      // Clears the press latches so that no key counts as already held when play begins.
      for(int i = 0; i < 5; ++i) {
         this.repeatHeld[i] = false;
      }

   }

   /**
    * Screen-sized image filled black, drawn first by most states as a blank base.
    */
   private void createBackBuffer(int width, int height) {
      this.backBuffer = Image.createImage(width, height);
      Graphics graphics = this.backBuffer.getGraphics();
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
   }

   /**
    * lastTickTime is set just before the thread starts, so the first measured frame spans only the
    * thread start-up time.
    */
   public final synchronized void start() {
      this.loadResources();
      this.gameThread = new Thread(this);
      this.lastTickTime = System.currentTimeMillis();
      this.gameThread.start();
   }

   /**
    * Does not interrupt the thread; the loop notices at its next condition check and then still
    * reaches checkAndExit.
    */
   public final synchronized void stop() {
      this.gameThread = null;
   }

   public final void run() {
      // Target frame length: 20 ms, or at most 50 ticks per second.
      long frameTime = 20L;
      Thread thread = Thread.currentThread();
      // Skips the loading state and begins the logo as soon as the loop runs.
      this.state = 1;

      try {
         // The loop also ends when midlet.quitRequested becomes true (menu item 7); checkAndExit
         // then runs on this thread.
         while(thread == this.gameThread && thread != null && !this.midlet.quitRequested) {
            long now = System.currentTimeMillis();
            this.elapsedMillis = now - this.lastTickTime;
            // A tick with zero elapsed time would leave every timer unchanged, so the loop spins
            // until the clock advances.
            if(this.elapsedMillis == 0L) {
               continue;
            }

            this.lastTickTime = now;
            this.handleInput();
            // serviceRepaints blocks until paint has run, so the state changes made inside paint
            // finish before the next tick reads input.
            this.repaint(0, 0, this.getWidth(), this.getHeight());
            this.serviceRepaints();
            // Sleeps for the rest of the frame. For example, an 8 ms frame waits 12 ms. Frames of
            // 20 ms or longer only yield.
            if(this.elapsedMillis < frameTime) {
               synchronized(this) {
                  this.wait(frameTime - this.elapsedMillis);
               }
               continue;
            }

            if(thread != null) {
               Thread.yield();
            }
         }

         if(this.midlet != null) {
            this.midlet.checkAndExit();
         }
      } catch (InterruptedException e) {
      }

   }

   /**
    * Falls back to a black fill before loadResources has created the buffer.
    */
   private void drawBackBuffer(Graphics graphics) {
      if(this.backBuffer == null) {
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      } else {
         graphics.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
   }

   /**
    * Because the timers advance here by elapsedMillis, each timed screen ends after the stated
    * milliseconds of real time, whatever the frame rate.
    */
   public final void paint(Graphics graphics) {
      switch(this.state) {
      case 0:
         this.drawBackBuffer(graphics);
         this.drawOutlinedTextCentered(graphics, Texts.getText(7), this.smallFont);
         return;
      case 1:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         this.drawImageCentered(graphics, this.logoImage);
         this.introTimer += this.elapsedMillis;
         // Strictly greater, so the logo stays up for just over one second before the next splash.
         if(this.introTimer > 1000L) {
            this.state = 2;
            this.introTimer = 0L;
            return;
         }
         break;
      case 2:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         this.drawOutlinedTextCentered(graphics, Texts.getText(8), this.largeFont);
         this.presentsTimer += this.elapsedMillis;
         if(this.presentsTimer > 1000L) {
            this.showTitleScreen();
            this.presentsTimer = 0L;
            return;
         }
         break;
      case 3:
         this.drawBackBuffer(graphics);
         this.drawTitleScreen(graphics);
         return;
      case 4:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         this.menu.draw(graphics);
         return;
      case 5:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         String levelText = Texts.getText(9) + " " + this.level;
         this.drawOutlinedTextCentered(graphics, levelText, this.largeFont);
         this.levelTimer += this.elapsedMillis;
         if(this.levelTimer > 3000L) {
            this.levelTimer = 0L;
            this.showGameBoard();
            return;
         }
         break;
      case 6:
         this.drawGame(graphics);
         return;
      case 7:
         // The result text and its 3000 ms timer are frozen while paused; drawGame still runs, so
         // the board stays visible.
         this.drawGame(graphics);
         if(!this.paused) {
            int textId;
            // drawGame clamps the clock at 0 when time runs out, so a zero clock selects the
            // time-out text (36) and any other ending selects text 10.
            if(this.timeLeft <= 0L) {
               textId = 36;
            } else {
               textId = 10;
            }

            this.drawOutlinedTextCentered(graphics, Texts.getText(textId), this.messageFont);
            this.gameOverTimer += this.elapsedMillis;
            if(this.gameOverTimer > 3000L) {
               this.gameOverTimer = 0L;
               // The high-score table is shown only when findPlayerIndex returns something other
               // than -1; otherwise the menu returns.
               if(this.highScores.findPlayerIndex() != -1) {
                  this.showHighScores();
                  return;
               }

               this.showMenu();
               return;
            }
         }
         break;
      case 8:
         this.drawGame(graphics);
         if(!this.paused) {
            int textId;
            // Level 1 gets text 11 and any other level text 12.
            if(this.level == 1) {
               textId = 11;
            } else {
               textId = 12;
            }

            this.drawOutlinedTextCentered(graphics, Texts.getText(textId), this.messageFont);
            this.winTimer += this.elapsedMillis;
            if(this.winTimer > 3000L) {
               this.winTimer = 0L;
               // After level 1 this state runs the credits; on any other level it starts the next
               // level, keeping the score.
               if(this.level == 1) {
                  this.gameInProgress = false;
                  this.startCredits();
                  return;
               }

               this.startGame(this.level + 1);
               return;
            }
         }
         break;
      case 9:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         this.drawHelp(graphics);
         return;
      case 10:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         this.drawImageCentered(graphics, this.logoImage);
         this.drawCredits(graphics);
         this.drawLetterbox(graphics);
         return;
      case 11:
         this.drawBackBuffer(graphics);
         this.drawBackground(graphics);
         this.highScores.draw(graphics);
         // The table is drawn every frame; leaving it is handled by handleInput on fire release.
         break;
      default:
         break;
      }

   }

   /**
    * Drops any earlier fire release, so that only a fresh press of fire leaves the title.
    */
   private void showTitleScreen() {
      this.blinkTimer = 0L;
      this.blinkOn = true;
      this.keyEvents[6] = false;
      this.state = 3;
   }

   private void showHelpScreen() {
      this.state = 9;
   }

   private void showHighScores() {
      this.keyEvents[6] = false;
      this.state = 11;
   }

   /**
    * The prompt sits at layout y 197 and shares blinkTimer and blinkOn with drawBlinkingText,
    * toggling every 500 ms.
    */
   private void drawTitleScreen(Graphics graphics) {
      int x = (this.getWidth() - this.titleImage.getWidth()) / 2;
      int y = (this.getHeight() - this.titleImage.getHeight()) / 2;
      graphics.drawImage(this.titleImage, x, y, Graphics.TOP | Graphics.LEFT);
      if(this.blinkOn) {
         drawOutlinedTextAt(graphics, Texts.getText(13), this.smallFont, this.getWidth() / 2, 197 + this.offsetY);
      }

      this.blinkTimer += this.elapsedMillis;
      if(this.blinkTimer > 500L) {
         this.blinkOn = !this.blinkOn;
         this.blinkTimer = 0L;
      }
   }

   /**
    * Draws the text only on the visible half of a 500 ms on/off cycle.
    */
   private void drawBlinkingText(Graphics graphics, String text, Font font) {
      if(this.blinkOn) {
         this.drawOutlinedTextCentered(graphics, text, font);
      }

      this.blinkTimer += this.elapsedMillis;
      if(this.blinkTimer > 500L) {
         this.blinkOn = !this.blinkOn;
         this.blinkTimer = 0L;
      }
   }

   private void drawImageCentered(Graphics graphics, Image image) {
      graphics.drawImage(image, (this.getWidth() - image.getWidth()) / 2, (this.getHeight() - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Centres the text on a point. With width 40, height 12 and centre (88, 16), it starts at (68,
    * 10). Dark copies at +0 and +2 sit under a white copy at +1, giving a one-pixel rim.
    */
   private static void drawOutlinedTextAt(Graphics graphics, String text, Font font, int centerX, int centerY) {
      int halfWidth = font.stringWidth(text) / 2;
      int halfHeight = font.getHeight() / 2;
      int x = centerX - halfWidth;
      int y = centerY - halfHeight;
      graphics.setFont(font);
      graphics.setColor(32, 32, 32);
      graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(32, 32, 32);
      graphics.drawString(text, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(255, 255, 255);
      graphics.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Same three-layer outline as drawOutlinedTextAt, but centred on the whole screen.
    */
   private void drawOutlinedTextCentered(Graphics graphics, String text, Font font) {
      int x = (this.getWidth() - font.stringWidth(text)) / 2;
      int y = (this.getHeight() - font.getHeight()) / 2;
      graphics.setFont(font);
      graphics.setColor(32, 32, 32);
      graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(32, 32, 32);
      graphics.drawString(text, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(255, 255, 255);
      graphics.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Scrolls up one pixel per paint, so its speed follows the frame rate rather than
    * elapsedMillis. For 11 lines of height h the block is 11h + 30 pixels tall; once creditsOffset
    * reaches minus that height, the text restarts from the bottom edge.
    */
   private void drawCredits(Graphics graphics) {
      String[] lines = new String[]{"Checkers Fever", "Version 1.0", "", "Design & Programming", "Dana Whitlock", "", "Arts", "Dana Whitlock", "", "Thanks to", "Mira & Tomas K."};
      int totalHeight = this.smallFont.getHeight() * lines.length + 3 * (lines.length - 1);
      int y = this.creditsOffset;
      graphics.setFont(this.smallFont);

      for(int i = 0; i < lines.length; ++i) {
         // only draw lines inside the visible layout area
         if(y > this.offsetY - this.smallFont.getHeight() && y <= this.offsetY + 208) {
            int x = (this.getWidth() - this.smallFont.stringWidth(lines[i])) / 2;
            graphics.setColor(64, 64, 64);
            graphics.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 255, 255);
            graphics.drawString(lines[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
         }

         y += this.smallFont.getHeight() + 3;
      }

      --this.creditsOffset;
      if(this.creditsOffset <= -totalHeight) {
         this.creditsOffset = this.getHeight();
      }

   }

   /**
    * keys and actions are paired by index. The block is sized as 11 rows plus 10 pixels and
    * centred vertically, and the rows after the title step by font height + 1.
    */
   private void drawHelp(Graphics graphics) {
      String title = Texts.getText(14);
      String[] keys = new String[]{Texts.getText(15), "2", "8", "4", "6", "5", "*", "#"};
      String[] actions = new String[]{Texts.getText(27), Texts.getText(17), Texts.getText(18), Texts.getText(19), Texts.getText(20), Texts.getText(21), Texts.getText(22), Texts.getText(23)};
      int top = (this.getHeight() - (this.smallFont.getHeight() * 11 + 10)) / 2;
      graphics.setFont(this.smallFont);
      int titleX = (this.getWidth() - this.smallFont.stringWidth(title)) / 2;
      graphics.setColor(128, 128, 128);
      graphics.drawString(title, titleX, top, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(255, 255, 255);
      graphics.drawString(title, titleX + 1, top + 1, Graphics.TOP | Graphics.LEFT);
      // Leaves one blank row between the title and the first key line.
      int lineY = top + (this.smallFont.getHeight() + this.smallFont.getHeight() + 1);
      // Centres the two columns as one line made of key text 15, three spaces and action 5; every
      // action starts at the same x.
      int keyX = (this.getWidth() - this.smallFont.stringWidth(Texts.getText(15) + "   " + actions[5])) / 2;
      int actionX = keyX + this.smallFont.stringWidth(Texts.getText(15) + "   ");

      for(int i = 0; i < keys.length; ++i) {
         graphics.setColor(128, 128, 128);
         graphics.drawString(keys[i], keyX, lineY, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(255, 255, 255);
         graphics.drawString(keys[i], keyX + 1, lineY + 1, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(128, 128, 128);
         graphics.drawString(actions[i], actionX, lineY, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(255, 255, 255);
         graphics.drawString(actions[i], actionX + 1, lineY + 1, Graphics.TOP | Graphics.LEFT);
         lineY += this.smallFont.getHeight() + 1;
      }
   }

   /**
    * Level 1 starts a fresh game, and a higher level continues after a win. The cursor starts at
    * square (4, 4). The clock starts at 31000 ms, which shows as 00:31.
    */
   private void startGame(int level) {
      this.level = level;
      this.paused = false;
      this.gameInProgress = true;
      if(this.level == 1) {
         // The score resets only at level 1, so it adds up across levels until a new game starts.
         this.score = 0;
      }

      this.hud.setValue(3);
      this.resultPending = false;
      this.levelTimer = 0L;
      this.cursorCol = 4;
      this.cursorRow = 4;
      this.timeLeft = 31000L;
      // The board must be reset before play is shown; its dispatchEnd call does nothing because
      // initBoard sets winner to 0 first.
      this.resetBoard();
      this.showGameBoard();
   }

   private void showGameBoard() {
      this.state = 6;
   }

   /**
    * lastTickTime is reset after saving, so the time spent saving is not counted in the next
    * elapsedMillis.
    */
   private void showGameOver() {
      this.gameInProgress = false;
      this.highScores.submitScore(this.score);
      this.highScores.save();
      this.gameOverTimer = 0L;
      this.lastTickTime = System.currentTimeMillis();
      this.state = 7;
   }

   private void startCredits() {
      this.creditsOffset = this.getHeight();
      this.keyEvents[6] = false;
      this.state = 10;
   }

   /**
    * Records the score on every win, then marks resultPending so that the credits shown after
    * level 1 can lead to the high-score table.
    */
   private void showWin() {
      this.resultPending = true;
      this.highScores.submitScore(this.score);
      this.highScores.save();
      this.winTimer = 0L;
      this.lastTickTime = System.currentTimeMillis();
      this.state = 8;
   }

   /**
    * The title, high-score, help and credits screens react only to a completed fire press
    * (keyEvents[6]). The menu reads keys itself. Every other state handles star, pound and cursor
    * moves from the held flags.
    */
   private void handleInput() {
      if(this.state == 3) {
         if(this.keyEvents[6]) {
            this.keyEvents[6] = false;
            // Fire on the title hands the display to the name form; the state stays 3.
            this.display.setCurrent(this.nameForm);
         }
      } else if(this.state == 11) {
         if(this.keyEvents[6]) {
            this.keyEvents[6] = false;
            this.showMenu();
         }
      } else if(this.state == 9) {
         if(this.keyEvents[6]) {
            this.keyEvents[6] = false;
            this.showMenu();
         }
      } else if(this.state == 10) {
         if(this.keyEvents[6]) {
            this.keyEvents[6] = false;
            if(this.resultPending && this.highScores.findPlayerIndex() != -1) {
               this.showHighScores();
               return;
            }

            this.showMenu();
         }
      } else {
         if(this.state == 4) {
            this.menu.handleKeys(this);
            return;
         }

         // After showMenu the state is 4, so on the next tick input goes to the menu branch, and a
         // star still being held is not seen again.
         if(this.keysHeld[0]) {
            this.lastState = this.state;
            this.showMenu();
         }

         // toggle pause once per press of the pause key
         if(this.keysHeld[1]) {
            if(!this.pauseKeyDown) {
               this.pauseKeyDown = true;
               this.paused = !this.paused;
               if(this.paused) {
                  this.blinkTimer = 0L;
                  this.blinkOn = true;
               }
            }
         } else {
            this.pauseKeyDown = false;
         }

         this.moveCursor();
      }
   }

   /**
    * Moves only during live, unpaused play. Each direction wraps around the 8x8 board: left from
    * column 0 goes to 7, and down from row 7 goes to 0.
    */
   private void moveCursor() {
      if(this.state == 6 && !this.paused) {
         if(this.keysHeld[2]) {
            if(!this.repeatHeld[0]) {
               if(this.cursorCol == 0) {
                  this.cursorCol = 7;
               } else {
                  --this.cursorCol;
               }

               this.repeatHeld[0] = true;
            }
         } else {
            this.repeatHeld[0] = false;
         }

         if(this.keysHeld[3]) {
            if(!this.repeatHeld[1]) {
               if(this.cursorCol == 7) {
                  this.cursorCol = 0;
               } else {
                  ++this.cursorCol;
               }

               this.repeatHeld[1] = true;
            }
         } else {
            this.repeatHeld[1] = false;
         }

         if(this.keysHeld[4]) {
            if(!this.repeatHeld[2]) {
               if(this.cursorRow == 0) {
                  this.cursorRow = 7;
               } else {
                  --this.cursorRow;
               }

               this.repeatHeld[2] = true;
            }
         } else {
            this.repeatHeld[2] = false;
         }

         if(this.keysHeld[5]) {
            if(!this.repeatHeld[3]) {
               if(this.cursorRow == 7) {
                  this.cursorRow = 0;
               } else {
                  ++this.cursorRow;
               }

               this.repeatHeld[3] = true;
            }
         } else {
            this.repeatHeld[3] = false;
         }

         if(this.keysHeld[6]) {
            if(this.repeatHeld[4]) {
               return;
            }

            // Passes the cursor square to boardRenderer, then plays the click once per press of
            // fire.
            this.boardRenderer.handleTap(this.cursorCol, this.cursorRow);
            this.playSound(this.clickSound);
            this.repeatHeld[4] = true;
         } else {
            this.repeatHeld[4] = false;
         }
      }
   }

   /**
    * Does anything only when the screen is larger than the 176x208 layout, covering the area
    * around it in black.
    */
   private void drawLetterbox(Graphics graphics) {
      if(this.getWidth() > 176 || this.getHeight() > 208) {
         int right = this.offsetX + 176;
         int bottom = this.offsetY + 208;
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.offsetX, this.getHeight());
         graphics.fillRect(right, 0, this.getWidth(), this.getHeight());
         graphics.fillRect(this.offsetX, 0, right, this.offsetY);
         graphics.fillRect(this.offsetX, bottom, right, this.getHeight());
      }
   }

   /**
    * The clock runs only while this draws state 6 unpaused. It counts down by real elapsed time,
    * and the first frame that drops it below zero ends the game.
    */
   private synchronized void drawGame(Graphics graphics) {
      graphics.drawImage(this.backgroundImage, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
      this.boardRenderer.paint(graphics);
      if(this.state == 6 && !this.paused) {
         // Each square is 19 pixels, so column 4 is drawn at boardRect.left + 76.
         this.cursorSprite.setPosition(this.boardRect.left + this.cursorCol * 19, this.boardRect.top + this.cursorRow * 19);
         this.cursorSprite.update(this.elapsedMillis);
         this.cursorSprite.paint(graphics);
         this.timeLeft -= this.elapsedMillis;
         if(this.timeLeft < 0L) {
            this.timeLeft = 0L;
            this.showGameOver();
         }
      }

      long seconds = this.timeLeft / 1000L;
      // Minutes and seconds with the hours dropped. For example, 75000 ms gives 75 s, which shows
      // as "01:15".
      String clock = padTwoDigits(String.valueOf(seconds % 3600L / 60L)) + ":" + padTwoDigits(String.valueOf(seconds % 3600L % 60L));
      String timeText = Texts.getText(35) + ": " + clock;
      // Centred at x = 170 - width/2, so the time text ends near layout x 170, while the score
      // text starts at layout x 6.
      drawOutlinedTextAt(graphics, timeText, this.smallFont, this.offsetX + (170 - this.smallFont.stringWidth(timeText) / 2), this.offsetY + 16);
      String scoreText = Texts.getText(28) + ": " + this.score;
      drawOutlinedTextAt(graphics, scoreText, this.smallFont, this.offsetX + (6 + this.smallFont.stringWidth(scoreText) / 2), this.offsetY + 16);
      if(this.paused) {
         this.drawBlinkingText(graphics, Texts.getText(24), this.largeFont);
      }

      this.drawLetterbox(graphics);
   }

   /**
    * Clears pending up, down and fire releases, so that a key let go just before the menu opened
    * does not act on it at once.
    */
   public final void showMenu() {
      // Set from gameInProgress before the selection is reset.
      this.menu.zeroBased = this.gameInProgress;
      this.menu.resetSelection();
      this.keyEvents[4] = false;
      this.keyEvents[5] = false;
      this.keyEvents[6] = false;
      int soundTextId;
      if(this.settings.soundOn) {
         soundTextId = 29;
      } else {
         soundTextId = 30;
      }

      this.menuItems[2] = Texts.getText(soundTextId);
      this.state = 4;
   }

   /**
    * Each case number is the position in menuItems. Case 0 returns to lastState, and case 7 only
    * raises quitRequested, which the game loop checks before its next tick.
    */
   public final void onMenuSelect(int index) {
      switch(index) {
      case 0:
         this.state = this.lastState;
         return;
      case 1:
         this.startGame(1);
         return;
      case 2:
         // The sound choice is saved at once and the label in slot 2 is updated to match.
         this.settings.soundOn = !this.settings.soundOn;
         this.settings.save();
         if(this.settings.soundOn) {
            this.menuItems[2] = Texts.getText(29);
            return;
         }

         this.menuItems[2] = Texts.getText(30);
         return;
      case 3:
         this.showHighScores();
         return;
      case 4:
         this.showHelpScreen();
         return;
      case 5:
         MessageAlert.showAlert(this.display);
         return;
      case 6:
         this.startCredits();
         return;
      case 7:
         this.midlet.quitRequested = true;
         break;
      default:
         break;
      }
   }

   /**
    * Does nothing; the canvas is driven only by the key callbacks.
    */
   public final void commandAction(Command command, Displayable displayable) {}

   /**
    * Game actions take priority. A game action of 0 falls back to the numeric keys. A press sets
    * the held flag and cancels any unconsumed release event for that key.
    */
   public final void keyPressed(int keyCode) {
      switch(this.getGameAction(keyCode)) {
      case 0:
         // no game action: fall back to the numeric keypad
         switch(keyCode) {
         // '*' and '#' are checked below whatever game action is mapped.
         case KEY_NUM2:
            this.keysHeld[4] = true;
            this.keyEvents[4] = false;
            break;
         case KEY_NUM4:
            this.keysHeld[2] = true;
            this.keyEvents[2] = false;
            break;
         case KEY_NUM5:
            this.keysHeld[6] = true;
            this.keyEvents[6] = false;
            break;
         case KEY_NUM6:
            this.keysHeld[3] = true;
            this.keyEvents[3] = false;
            break;
         case KEY_NUM8:
            this.keysHeld[5] = true;
            this.keyEvents[5] = false;
            break;
         default:
            break;
         }
         break;
      case UP:
         this.keysHeld[4] = true;
         this.keyEvents[4] = false;
         break;
      case LEFT:
         this.keysHeld[2] = true;
         this.keyEvents[2] = false;
         break;
      case RIGHT:
         this.keysHeld[3] = true;
         this.keyEvents[3] = false;
         break;
      case DOWN:
         this.keysHeld[5] = true;
         this.keyEvents[5] = false;
         break;
      case FIRE:
         this.keysHeld[6] = true;
         this.keyEvents[6] = false;
         break;
      default:
         break;
      }

      if(keyCode == KEY_STAR) {
         this.keysHeld[0] = true;
         this.keyEvents[0] = false;
      } else if(keyCode == KEY_POUND) {
         this.keysHeld[1] = true;
         this.keyEvents[1] = false;
      }
   }

   /**
    * Mirrors keyPressed. A release clears the held flag and raises the event that the screens in
    * handleInput consume.
    */
   public final void keyReleased(int keyCode) {
      switch(this.getGameAction(keyCode)) {
      case 0:
         // no game action: fall back to the numeric keypad
         switch(keyCode) {
         case KEY_NUM2:
            this.keysHeld[4] = false;
            this.keyEvents[4] = true;
            break;
         case KEY_NUM4:
            this.keysHeld[2] = false;
            this.keyEvents[2] = true;
            break;
         case KEY_NUM5:
            this.keysHeld[6] = false;
            this.keyEvents[6] = true;
            break;
         case KEY_NUM6:
            this.keysHeld[3] = false;
            this.keyEvents[3] = true;
            break;
         case KEY_NUM8:
            this.keysHeld[5] = false;
            this.keyEvents[5] = true;
            break;
         default:
            break;
         }
         break;
      case UP:
         this.keysHeld[4] = false;
         this.keyEvents[4] = true;
         break;
      case LEFT:
         this.keysHeld[2] = false;
         this.keyEvents[2] = true;
         break;
      case RIGHT:
         this.keysHeld[3] = false;
         this.keyEvents[3] = true;
         break;
      case DOWN:
         this.keysHeld[5] = false;
         this.keyEvents[5] = true;
         break;
      case FIRE:
         this.keysHeld[6] = false;
         this.keyEvents[6] = true;
         break;
      default:
         break;
      }

      if(keyCode == KEY_STAR) {
         this.keysHeld[0] = false;
         this.keyEvents[0] = true;
      } else if(keyCode == KEY_POUND) {
         this.keysHeld[1] = false;
         this.keyEvents[1] = true;
      }
   }

   private void drawBackground(Graphics graphics) {
      graphics.drawImage(this.menuBackgroundImage, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Returns null if the resource cannot be read or played; playSound skips null players.
    * Prefetching here avoids load delay when the click first plays.
    */
   private Player loadSound(String path, String contentType) {
      Player player = null;

      try {
         InputStream stream = this.getClass().getResourceAsStream(path);
         player = Manager.createPlayer(stream, contentType);
         player.prefetch();
      } catch (IOException e) {
      } catch (MediaException e) {
      }

      return player;
   }

   /**
    * Stops and rewinds the player before starting it, so that a quick second tap restarts the
    * click instead of being dropped.
    */
   private void playSound(Player player) {
      if(!this.settings.soundOn) {
         return;
      }

      if(player != null) {
         try {
            player.stop();
            player.setMediaTime(0L);
            player.start();
         } catch (MediaException e) {
         }
      }
   }

   /**
    * Pads one character to two, so "7" becomes "07"; longer strings are returned unchanged.
    */
   private static String padTwoDigits(String value) {
      if(value.length() < 2) {
         value = "0" + value;
      }

      return value;
   }

   private void resetBoard() {
      this.initBoard();
   }

   /**
    * Dark squares in rows 0 to 2 get side 1 and dark squares in rows 5 to 7 get side 2. With 4
    * dark squares per row, each side gets 12 pieces. It also clears the renderer's selection and
    * jump flags and gives the move to side 2.
    */
   private void initBoard() {
      this.boardRenderer.pieceSelected = false;
      this.boardRenderer.jumping = false;
      this.winner = 0;

      for(int col = 0; col < 8; ++col) {
         for(int row = 0; row < 8; ++row) {
            this.board[col][row] = 0;
         }

         for(int row = 0; row < 3; ++row) {
            if(isDarkSquare(col, row)) {
               this.board[col][row] = 1;
            }
         }

         for(int row = 5; row < 8; ++row) {
            if(isDarkSquare(col, row)) {
               this.board[col][row] = 2;
            }
         }
      }

      this.turn = 2;
      this.dispatchEnd();
   }

   private void dispatchEnd() {
      // Winner 1 leads to state 8 (showWin) and winner 2 to state 7 (showGameOver). Both
      // record the score.
      if(this.winner == 1) {
         this.showWin();
      } else if(this.winner == 2) {
         this.showGameOver();
      }

   }

   /**
    * Each call moves the game on by one turn switch. From turn 2 it switches to side 1, runs
    * AiSearch into move, and applies the path. A returned move whose first two entries are both 0
    * is read as no move.
    */
   public final void computerMove() {
      int[] move = new int[4];
      int[] result = new int[]{0};
      if(this.turn == 2) {
         this.turn = 1;
         this.dispatchEnd();
         AiSearch.findBestMove(this.board, 0, 4, move, this.turn, result);
         if(move[0] == 0 && move[1] == 0) {
            // the computer has no move left
            this.winner = 1;
         } else {
            CheckersRules.applyPath(this.board, move);
            // turn is still 1 here, so this call takes the turn == 1 branch. It switches to side 2
            // and ends the game if side 2 has no move, so the end check below must not run again.
            if(this.winner == 0) {
               this.computerMove();
               return;
            }

            this.turn = 2;
         }
      } else if(this.turn == 1) {
         this.turn = 2;
      } else {
         this.turn = 1;
      }

      // If the side now to move has no move, the game ends. Side 1 stuck sets winner 1, which
      // leads to the win screen, and side 2 stuck sets winner 2, which leads to game over.
      if(CheckersRules.hasNoMoves(this.board, this.turn)) {
         if(this.turn == 1) {
            this.winner = 1;
         } else {
            this.winner = 2;
         }
      }

      this.dispatchEnd();
   }

   /**
    * Squares where col + row is odd; for example (0,1) is dark and (0,0) is not.
    */
   private static boolean isDarkSquare(int col, int row) {
      return (col + row) % 2 == 1;
   }
}
