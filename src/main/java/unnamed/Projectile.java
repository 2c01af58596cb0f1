package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * What flies from the dragon: each draw moves it GameCanvas.difficulty pixels along its angle, in
 * degrees where 90 is straight down the screen.
 */
public class Projectile {

    public int x, y;
    public Sprite sprite;
    private double exactX, exactY;
    /** The angle's cosine and sine, worked out once. */
    private double cos, sin;

    Projectile(String resource, int columns, int x, int y, int frame, int angle) {
        sprite = Util.sprite(resource, columns);
        sprite.setFrame(frame);
        this.x = x;
        this.y = y;
        exactX = x;
        exactY = y;
        cos = Math.cos(Math.toRadians(angle));
        sin = Math.sin(Math.toRadians(angle));
    }

    public void draw(Graphics graphics) {
        exactX += GameCanvas.difficulty * cos;
        exactY += GameCanvas.difficulty * sin;
        x = (int) exactX;
        y = (int) exactY;
        sprite.setPosition(x, y);
        sprite.paint(graphics);
    }
}
