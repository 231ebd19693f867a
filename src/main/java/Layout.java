/**
 * Rectangle from left, top, right and bottom; x and y are its origin as built.
 */
public final class Layout {
    public int left, top, right, bottom;    // Edges
    public int x, y;                         // Origin

    public Layout(int left, int top, int right, int bottom) {
        this.left   = left;
        this.top    = top;
        this.right  = right;
        this.bottom = bottom;
        this.x      = left;
        this.y      = top;
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }
}
