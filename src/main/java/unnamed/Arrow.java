/*
 * A projectile drawn from arrow.png, whose whole image is one frame.
 */
package unnamed;

public final class Arrow extends Projectile {

    public Arrow(int x, int y, int frame, int angle) {
        super("/res/game/arrow.png", 1, x, y, frame, angle);
    }
}
