/*
 * A projectile drawn from fireball.png, cut into a two-by-two frame grid.
 */
package unnamed;

public final class Fireball extends Projectile {

    public Fireball(int x, int y, int frame, int angle) {
        super("/res/game/fireball.png", 2, x, y, frame, angle);
    }
}
