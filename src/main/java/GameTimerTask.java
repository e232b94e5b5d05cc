import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * ================= The loop that drives every screen ====================
 * Repaints whichever canvas is current; the canvases advance their screens from paint.
 */
public final class GameTimerTask extends TimerTask {
    public final void run() {
        Displayable current = GMIDlet.display.getCurrent();
        if (current instanceof Canvas) {
            ((Canvas) current).repaint();
        }
    }
}
