package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HudRenderer {

    /** Dark colours, so the text reads on the white HUD band and the light game-over image. */
    private static final int[] COLOURS = {0x000000, 0x404040, 0x006000, 0x0000A0, 0xA00000};

    /** Draws the text with its top-left at x, y; size 1 is small, 2 medium. */
    public void drawText(Graphics graphics, String text, int x, int y, int colour, int size) {
        graphics.setColor(COLOURS[colour]);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                size == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL));
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
