package unnamed;

import java.util.TimerTask;

/**
 * Each run has the canvas repaint; the game moves in its paint.
 */
final class GameTimerTask extends TimerTask
{

    GameTimerTask(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public final void run()
    {
        canvas.requestRepaint();
    }

    private final GameCanvas canvas;
}
