/*
 * Advances a sprite's frame column each time accumulated elapsed time passes the interval,
 * wrapping to column 0. The image must be set before the row and column counts, because those
 * divide the image's size.
 */
import javax.microedition.lcdui.Image;

final class AnimatedSprite
  extends TiledSprite
{
  public AnimatedSprite()
  {
    rowCount       = 1;
    columnCount    = 1;
    currentRow     = 0;
    currentColumn  = 0;
    frameHeight    = 1;
    frameWidth     = 1;
  }

  public AnimatedSprite( CheckersCanvas game, Image img )
  {

    this.game = game;
    setPosition( 0, 0 );
    setImage( img );
    setDelay( 0 );
    setInterval( 60 );
    setEnabled( false );
    setRowCount( 1 );
    setColumnCount( 4 );
    setCurrentRow( 0 );
    setCurrentColumn( 0 );
    setEnabled( true );
  }

  public final void update( long elapsedTime )
  {
    super.update( elapsedTime );
    if ( !isEnabled() ) return;
    delay += elapsedTime;
    // Strictly greater: with interval 60 and 20-unit ticks the column advances on the fourth tick,
    // and leftover time is dropped.
    if ( delay > interval )
    {
      ++currentColumn;
      if ( currentColumn == columnCount )
      {
        currentColumn = 0;
      }
      delay = 0;
    }
  }
}
