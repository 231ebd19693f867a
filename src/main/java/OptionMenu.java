import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Describes a list of menu options, calculates its position and size and handles user-interactions with it
 */
public final class OptionMenu {
    private String[] items;                  // Array of menu items
    private int count;                       // Number of items
    public  int selected      = 0;           // Currently selected item
    private Layout layout;                   // Layout in which this menu is positioned
    private Font         font;                   // Font that should be used for the text items
    private int  top;                    // Top margin
    /**
     * When false, items[0] is never drawn or selectable and selection runs from 1 to count-1.
     * After changing this flag, call resetSelection, which also recomputes top.
     */
    public  boolean zeroBased = false;       // True when menu entries are zero-based instead of one-based

    /**
     * Instantiates an option menu applying the supplied layout
     * @params items Items to contain in the menu
     * @param count Number of items
     * @param layout Layout for this menu
     * @param font Font for this menu
     */
    public OptionMenu(String[] items, int count, Layout layout, Font font) {
        this.items     = items;
        this.count     = count;
        this.layout    = layout;
        this.font      = font;
        this.zeroBased = false;
        layout();
        resetSelection();
    }

    /**
     * Resets option menus selected entry (depending on zero- or one-based)
     */
    public final void resetSelection() {
        selected =  (zeroBased ? 0 : 1);
        layout();
    }

    // Helper functions

    /**
     * Computes the top position that centers the menu vertically in the layout
     */
    private void layout() {
        if (zeroBased) {
            // Height 12, count 4: the block is 12*4 + 5*3 = 63. With a layout height of 100, top =
            // (100-63)/2 = 18, plus layout.y.
            top = (layout.getHeight() - ((font.getHeight() * count) + (5 * (count - 1)))) / 2;
        }
        else {
            // One-based menus skip items[0], so only count-1 rows and count-2 gaps are centred.
            top = (layout.getHeight() - ((font.getHeight() * (count - 1)) + (5 * (count - 2)))) / 2;
        }
        top = top + layout.y;
    }

    // Game-running functions

    /**
     * Conducts the menu state according to the currently registered key-events, calls the canvas' menu selection handler
     */
    public final void handleKeys(CheckersCanvas canvas) {
        // Key events: 4 = previous item, 5 = next item, 6 = select
    	if (zeroBased) {
            if (canvas.keyEvents[4]) {
                // The key flag is cleared, so one press moves the selection one step per call.
                canvas.keyEvents[4] = false;
                selected--;
                if (selected < 0) {
                    // Wraps from the first item to the last.
                    selected = count-1;
                }
            }
            if (canvas.keyEvents[5]) {
                canvas.keyEvents[5] = false;
                selected++;
                if (selected >= count) {
                    selected = 0;
                }
            }
            if (canvas.keyEvents[6]) {
                canvas.keyEvents[6] = false;
                // The index passed is the position in items, so one-based menus never pass 0.
                canvas.onMenuSelect(selected);
            }
    	}
    	else {
    		if (canvas.keyEvents[4]) {
                canvas.keyEvents[4] = false;
                selected--;
                // The wrap stops at 1, so item 0 is never reached.
                if (selected < 1) {
                    selected = count-1;
                }
            }
            if (canvas.keyEvents[5]) {
                canvas.keyEvents[5] = false;
                selected++;
                if (selected >= count) {
                    selected = 1;
                }
            }
            if (canvas.keyEvents[6]) {
                canvas.keyEvents[6] = false;
                canvas.onMenuSelect(selected);
            }
        }
    }

    /**
     * Draws the menu
     */
    public final void draw(Graphics g) {
        int y     = top;
        int begin = zeroBased ? 0 : 1;
        for (int i = begin; i < count; i++) {
            // Each item is centred horizontally in the layout on its own width.
            int x = layout.x + (layout.getWidth() - font.stringWidth(items[i]))/2;
            g.setFont(font);
            if (i == selected) {
                // Draw highlighted item
                g.setColor(0x40, 0x40, 0x40);
                // Two passes: the dark colour at (x, y), then a lighter colour at (x+1, y+1) drawn
                // below. The highlighted item gets a white top layer, the others grey.
                g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff, 0xff, 0xff);
            }
            else {
                // Draw regular item
                g.setColor(0x40, 0x20, 0x00);
                g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x80, 0x80, 0x80);
            }
            g.drawString(items[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);

            // The row pitch is the font height plus 5, the same gap that layout() assumes.
            y += font.getHeight() + 5;
        }
    }
}
