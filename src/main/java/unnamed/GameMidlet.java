package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the host starts it by class name, and it shows the one GameCanvas.
 */
public final class GameMidlet extends MIDlet
{

    public GameMidlet()
    {
        mid = this;
    }

    protected final void startApp()
    {
        if(canvas == null)
            canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp()
    {
    }

    /**
     * Ends the MIDlet.
     */
    protected final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    final void midpStop()
    {
        destroyApp(true);
    }

    /**
     * True on a Nokia Asha 501, whose platform name starts with "Nokia501".
     */
    static boolean isNokiaAsha501()
    {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("Nokia501");
    }

    static GameMidlet mid;
    static boolean isRFWP;
    private GameCanvas canvas;
}
