package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar across the lanes that rises up the screen; paint drops it once it passes the top quarter.
 */
public final class Hurdle {

    public int y;

    public void draw(Graphics graphics) {
        y -= GameCanvas.difficulty;
        graphics.setColor(0x804000);
        graphics.fillRect(0, y, GameCanvas.screenWidth, 4);
    }
}
