/*
 * A dragon sprite cut from a three-by-three frame grid, placed so its centre falls on the given
 * point; the frame number is kept in frame.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Dragon {

    public int x, y, frame, frameTick;
    public Sprite sprite = Util.sprite("/res/game/dragon.png", 3);

    public Dragon(int centreX, int centreY, int frame) {
        x = centreX - width() / 2;
        y = centreY - height() / 2;
        this.frame = frame;
    }

    public int width() {
        return sprite.getWidth();
    }

    public int height() {
        return sprite.getHeight();
    }
}
