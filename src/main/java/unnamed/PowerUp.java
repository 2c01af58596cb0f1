/*
 * A projectile drawn from powerup.png, whose whole image is one frame.
 */
package unnamed;

public final class PowerUp extends Projectile {

    public PowerUp(int x, int y, int frame, int angle) {
        super("/res/game/powerup.png", 1, x, y, frame, angle);
    }
}
