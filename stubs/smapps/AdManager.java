package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's manager (the real SDK is an ad service and is not rebuilt): it shows
 * no ads, takes no room and paints no interstitial.
 */
public final class AdManager
{

    public static AdManager create(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, boolean flag)
    {
        return new AdManager();
    }

    public void setCanvas(Canvas canvas)
    {
    }

    public void setAdsVisible(boolean visible)
    {
    }

    public void paintAds(Graphics g, int x, int y)
    {
    }

    /**
     * Returns whether an interstitial was painted: never, so the caller moves on at once.
     */
    public boolean paintInterstitial(Graphics g)
    {
        return false;
    }

    public int getAdHeight()
    {
        return 0;
    }

    public void setSoftKeys(boolean up, boolean down)
    {
    }

    public void keyPressed(int keyCode)
    {
    }

    public void pointerPressed(int x, int y)
    {
    }
}
