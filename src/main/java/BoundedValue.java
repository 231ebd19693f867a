/**
 * Holds an integer clamped to the range 0 to maxValue, starting at the maximum; with a maximum of
 * 100, setValue(120) stores 100 and setValue(-5) stores 0.
 */
public final
class BoundedValue
{
   private int maxValue;
   private int value;

   public BoundedValue ( int x_, int y_, int width_, int height_,
      int frameWidth_, int frameHeight_, int rowCount_, int columnCount_,
      int currentRow_, int currentColumn_, int maxValue_ )
   {
      maxValue = maxValue_;
      value    = maxValue;
   }

   public final
   void setValue( int value )
   {
      this.value = value;
      if ( this.value < 0 )
      {
         this.value = 0;
      }
      if ( this.value > maxValue )
      {
         this.value = maxValue;
      }
   }
}
