/*
 * Holds a screen position, an image reference, an enabled flag and two timing values (delay and
 * interval, which starts at 15) for an animation linked to a CheckersCanvas. Each setter writes
 * its field directly, and the base update only checks the enabled flag before returning.
 */
import javax.microedition.lcdui.Image;

/**
 * Holds position, timing and enabled state for animations of a CheckersCanvas.
 */
public class Animation {

    protected CheckersCanvas		game=null;
    
    /**
     * Position in pixels; setPosition assigns x before y.
     */
    protected int             x=0;                   
    protected int             y=0;                   
    protected Image           image=null;            
    protected boolean         enabled=true;              
    protected long            delay=0;
    protected long            interval=15L;

    public final void setDelay(long delay)    { this.delay = delay; }
    public final void setInterval(long interval) { this.interval = interval; }

    public final void setEnabled(boolean value) { enabled = value; }
    public final boolean  isEnabled()           { return enabled;  }

    public final void setX(int x) { 
        this.x = x; 
    } 

    public final void setY(int y) { 
        this.y = y; 
    }

    public final void setPosition(int x, int y) { 
        setX(x);
        setY(y);
    }

    public void update(long elapsedTime) { 
        if (!isEnabled()) return;
    } 

}
