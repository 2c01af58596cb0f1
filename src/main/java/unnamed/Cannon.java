package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The player's cannon, in one of three lanes at the bottom of the screen.
 */
public final class Cannon {

    public static int lane;
    /** The x of each lane, the cannon centred in a third of the screen. */
    public static int[] aimXs;
    public int x, y, frame, frameTick;
    public Sprite sprite = Util.sprite("/res/game/cannon.png", 4);

    public Cannon(int bottom, int x) {
        this.x = x;
        y = bottom - height();
        aimXs = new int[3];
        for (int i = 0; i < 3; i++) {
            aimXs[i] = GameCanvas.screenWidth * (2 * i + 1) / 6 - sprite.getWidth() / 2;
        }
    }

    public int height() {
        return sprite.getHeight();
    }
}
