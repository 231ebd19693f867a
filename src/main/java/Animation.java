import javax.microedition.lcdui.Image;

/**
 * Holds frame, level, timing and enabled state for animations of a CheckersCanvas.
 */
public class Animation {

    protected CheckersCanvas		game=null;
    
    protected int             level=0;               
    protected int             frame=0;               
    protected Image           image=null;            
    protected boolean         enabled=true;              
    protected long            delay=0;
    protected long            interval=15L;

    public final void setDelay(long delay)    { this.delay = delay; }
    /**
     * The argument goes into interval, not delay.
     */
    public final void setInterval(long delay) { this.interval = delay; }

    public final void setEnabled(boolean value) { enabled = value; }
    public final boolean  isEnabled()           { return enabled;  }

    public final void setLevel(int level) { 
        this.level = level; 
    } 

    public final void setFrame(int frame) { 
        this.frame = frame; 
    }

    public final void setLevelAndFrame(int level, int frame) { 
        setLevel(level);
        setFrame(frame);
    }

    public void update(long elapsedTime) { 
        // Does nothing beyond the enabled check.
        if (!isEnabled()) return;
    } 

}
