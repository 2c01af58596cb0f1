/*
 * Stand-in for the ad-banner SDK (smapps), which is not available here. It shows no banners: the
 * banner bars are 0 px high, paintBanners draws nothing, and paintFullScreen reports that no
 * full-screen ad is shown, so the game moves on as if it had been closed.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class BannerManager {

    public static final int CLOSED = 1;

    public static BannerManager create(MIDlet midlet, int width, int height,
            Canvas canvas, BannerListener listener, boolean isRFWP) {
        return new BannerManager();
    }

    public int getTopHeight() {
        return 0;
    }

    public int getBottomHeight() {
        return 0;
    }

    public void setHidden(boolean hidden) {
    }

    public void setSelection(boolean top, boolean bottom) {
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setZone(int zone) {
    }

    public void keyPressed(int key) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void paintBanners(Graphics graphics, int x, int y) {
    }

    public boolean paintFullScreen(Graphics graphics) {
        return false;
    }
}
