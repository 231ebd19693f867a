/*
 * Draws one tile of an image grid: the image is divided into rowCount rows and columnCount
 * columns, and paint shows the tile at currentRow and currentColumn at the sprite's position.
 * setImage first makes the whole image a single frame; setRowCount and setColumnCount then shrink
 * the frame size and reset the current index, so they need an image set first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TiledSprite
   extends Animation
{
   protected int rowCount      = 1;
   protected int columnCount   = 1;
   protected int currentRow    = 0;
   protected int currentColumn = 0;
   protected int frameHeight   = 1;
   protected int frameWidth    = 1;

   /**
    * Default constructor.
    */
   public TiledSprite() {}
   
   public final
   void setImage( Image image )
   {
      this.image = image;

      frameHeight = this.image.getHeight();
      frameWidth  = this.image.getWidth();
   }

   public final
   int getFrameHeight()
   {
      return frameHeight;
   }

   public final
   int getFrameWidth()
   {
      return frameWidth;
   }

   public final
   boolean setRowCount( int numberOfRows )
   {
      if ( numberOfRows < 1 )
      {
         return false;
      }

      int frameHeight;
      // Integer division drops the remainder: a 50-pixel-high image in 3 rows gives 16-pixel
      // frames. More rows than pixels is rejected and leaves the state unchanged.
      if ( ( frameHeight = image.getHeight() / numberOfRows ) < 1 )
      {
         return false;
      }

      rowCount       = numberOfRows;
      currentRow     = 0;
      this.frameHeight = frameHeight;

      return true;
   }

   public final
   boolean setColumnCount( int numberOfColumns )
   {
      if ( numberOfColumns < 1 )
      {
         return false;
      }

      int frameWidth;
      if ( ( frameWidth = image.getWidth() / numberOfColumns ) < 1 )
      {
         return false;
      }

      columnCount       = numberOfColumns;
      currentColumn     = 0;
      this.frameWidth  = frameWidth;

      return true;
   }

   public final
   boolean setCurrentRow( int row )
   {
      if ( row >= rowCount || row < 0 )
      {
         return false;
      }

      // Selecting the row that is already current returns false, so false does not always mean an
      // invalid row.
      if ( row == currentRow )
      {
         return false;
      }

      currentRow = row;
      return true;
   }

   public final
   boolean setCurrentColumn( int column )
   {
      if ( column >= columnCount || column < 0 )
      {
         return false;
      }

      if ( column == currentColumn )
      {
         return false;
      }

      currentColumn = column;
      return true;
   }

   
   public void update(long elapsedTime) {
      super.update(elapsedTime);
   }

   public final
   void paint( Graphics graphics )
   {
    if(!isEnabled())
      return;
      // Clips to one frame at (x, y) and shifts the image so the chosen tile falls inside;
      // column 2 of 25-pixel frames draws the image 50 pixels left.
      graphics.setClip(x, y, getFrameWidth(), getFrameHeight());

   graphics.drawImage( image,
    x - getFrameWidth() * currentColumn,
    y - getFrameHeight() * currentRow,
    Graphics.LEFT | Graphics.TOP );
   // Restores a clip covering the whole canvas, so later drawing is not confined to this frame.
   graphics.setClip(0, 0, game.getWidth(), game.getHeight());
   }
}
