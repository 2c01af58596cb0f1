package unnamed;

import com.sensiblemobiles.template.HitTheBeavers;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts the real MIDlet once in MicroEmulator's Headless runner, hands it keys, taps and commands
 * through its display, and reads what the display painted. Each game canvas's timer task is
 * cancelled and run by step() instead, on the phone's event thread, so each test decides when the
 * game advances.
 */
class Emulator {

    /** What Util.random gives, kept within its range. */
    static int pick;

    static synchronized void start() {
        if (HitTheBeavers.midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "game.jad",
                "com.sensiblemobiles.template.HitTheBeavers"});
            waitFor(() -> HitTheBeavers.display != null && current() == HitTheBeavers.midlet.mainCanvas);
            Util.random = new Random() {
                public int nextInt(int bound) {
                    return Math.min(pick, bound - 1);
                }
            };
        }
    }

    static Displayable current() {
        return HitTheBeavers.display.getCurrent();
    }

    static DisplayAccess phone() {
        return MIDletBridge.getMIDletAccess(HitTheBeavers.midlet).getDisplayAccess();
    }

    static void onPhone(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        HitTheBeavers.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the phone did not answer");
            }
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Waits until what was queued so far has run, with the events and paints it queued in turn. */
    static void settle() {
        for (int i = 0; i < 6; i++) {
            onPhone(() -> { });
        }
    }

    static void key(int code) {
        phone().keyPressed(code);
        settle();
    }

    static void tap(int x, int y) {
        phone().pointerPressed(x, y);
        settle();
    }

    static void command(GameCanvas game, String name) {
        phone().commandAction((Command) get(game, name), current());
        settle();
    }

    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.yield()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    /** A new game canvas, shown on its instructions screen, with no round carried over. */
    static GameCanvas fresh() {
        start();
        GameCanvas game = new GameCanvas();
        stopTimer(game);
        Cannon.lane = 0;
        GameCanvas.powerActive = false;
        pick = 0;
        HitTheBeavers.display.setCurrent(game);
        settle();
        return game;
    }

    static void stopTimer(GameCanvas game) {
        ((TimerTask) get(game, "gameTask")).cancel();
    }

    /** One run of the game's timer task, and the paint it asks for. */
    static void step(GameCanvas game) {
        onPhone((Runnable) get(game, "gameTask"));
        settle();
    }

    static void stepUntil(GameCanvas game, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("never happened");
            }
            step(game);
        }
    }

    /** The colour the display shows at x, y. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }
}
