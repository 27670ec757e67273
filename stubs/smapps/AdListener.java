package smapps;

/**
 * Stand-in for the ad SDK's listener (the real SDK is an ad service and is not rebuilt): the
 * callbacks that the game offers to the ad manager.
 */
public interface AdListener
{

    void applyNextScreen();

    void requestRepaint();
}
