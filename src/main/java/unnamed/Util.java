package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Util {

    /** Tests may replace it to choose what the game picks. */
    static Random random = new Random();
    /** Sprite images by resource, each loaded once. */
    private static Hashtable images = new Hashtable();

    /** Nearest-neighbour scaling that keeps transparency. */
    public static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth(), sourceHeight = source.getHeight();
        int[] in = new int[sourceWidth * sourceHeight];
        source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = in[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    public static int percent(int value, int percent) {
        return value * percent / 100;
    }

    /** From min up to max - 1. */
    public static int random(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /** The words of the text in lines no wider than width; a longer word stands alone. */
    public static String[] wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String longer = line.length() > 0 ? line + " " + word : word;
            if (line.length() > 0 && font.stringWidth(longer) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = longer;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] wrapped = new String[lines.size()];
        lines.copyInto(wrapped);
        return wrapped;
    }

    /** Math.atan2 from what CLDC 1.1 offers, in radians. */
    public static double atan2(double y, double x) {
        if (x == 0.0) {
            return y > 0.0 ? Math.PI / 2 : y < 0.0 ? -Math.PI / 2 : 0.0;
        }
        double angle = atan(y / x);
        if (x > 0.0) {
            return angle;
        }
        return y < 0.0 ? angle - Math.PI : angle + Math.PI;
    }

    /**
     * Halves the angle three times with atan(z) = 2 atan(z / (1 + sqrt(1 + z * z))), which leaves
     * it below pi / 16, where the Taylor series converges fast.
     */
    private static double atan(double z) {
        for (int i = 0; i < 3; i++) {
            z = z / (1.0 + Math.sqrt(1.0 + z * z));
        }
        double sum = 0.0, term = z;
        for (int n = 1; n < 40; n += 2) {
            sum += term / n;
            term *= -z * z;
        }
        return 8.0 * sum;
    }

    /**
     * A sprite whose frames lie row by row in a square grid of the given number of columns.
     * MicroEmulator's pixel-level collisions find a frame as if the image had as many columns as
     * rows, so a square grid is the layout that collides right there and on phones.
     */
    static Sprite sprite(String resource, int columns) {
        try {
            Image image = (Image) images.get(resource);
            if (image == null) {
                image = Image.createImage(resource);
                images.put(resource, image);
            }
            return new Sprite(image, image.getWidth() / columns, image.getHeight() / columns);
        } catch (IOException ex) {
            throw new RuntimeException("Cannot load " + resource);
        }
    }
}
