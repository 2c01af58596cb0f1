/*
 * Checks the helpers the game relies on: atan2, word wrapping, random ranges, image scaling and
 * keyed storage; tests that need a Font, an Image or a record store start the emulator first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.template.Storage;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {

    @Test
    public void atan2MatchesMathInEveryQuadrantAndOnTheAxes() {
        // Pairs of y, x: each quadrant, both axes, then steep and near-axis points; (0, -1) takes
        // the x < 0, y >= 0 branch and gives pi.
        double[] points = {1, 1, 1, -1, -1, 1, -1, -1, 0, 1, 0, -1, 1, 0, -1, 0, -200, 3, 0.001, -500};
        for (int i = 0; i < points.length; i += 2) {
            assertEquals(Math.atan2(points[i], points[i + 1]), Util.atan2(points[i], points[i + 1]), 1e-9);
        }
    }

    @Test
    public void wrapKeepsEveryWordInLinesWithinTheWidth() {
        Emulator.start();
        Font font = Font.getDefaultFont();
        String text = "Collect the coins and Be carefull dragon attack and avoid destroy hurdles.. ..";
        String[] lines = Util.wrap(text, font, 80);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 80);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        // Rejoining the lines with single spaces gives back the text, so no word was lost or
        // split.
        assertEquals(text, joined.toString());
    }

    @Test
    public void randomStaysBelowItsMaximumAndScaleKeepsTransparency() {
        Emulator.start();
        Random fake = Util.random;
        // The emulator's fake always returns min(pick, bound - 1), so a real Random is swapped in
        // and the fake restored afterwards for later tests.
        Util.random = new Random();
        try {
            boolean[] seen = new boolean[3];
            for (int i = 0; i < 300; i++) {
                seen[Util.random(0, 3)] = true;
            }
            assertTrue(seen[0] && seen[1] && seen[2]);
        } finally {
            Util.random = fake;
        }
        int[] pixels = new int[4];
        // Scaling 2 pixels to 4 maps x to x * 2 / 4, so outputs 0 and 1 copy the transparent
        // source pixel and 2 and 3 the opaque green one.
        Util.scale(Image.createRGBImage(new int[] {0x00FFFFFF, 0xFF00FF00}, 2, 1, true), 4, 1)
                .getRGB(pixels, 0, 4, 0, 0, 4, 1);
        assertEquals(0, pixels[1] >>> 24);
        assertEquals(0xFF00FF00, pixels[2]);
    }

    @Test
    public void storageKeepsTheNullKeyApartFromNamedKeys() {
        Emulator.start();
        Storage.write(null, "7");
        Storage.write("highscore", "8");
        assertEquals("7", Storage.read(null));
        assertEquals("8", Storage.read("highscore"));
        assertEquals("", Storage.read("never written"));
    }
}
