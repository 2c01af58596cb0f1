package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One WAV sound. Where the machine cannot play it, the failure is reported and the game goes on
 * without sound.
 */
public final class SoundPlayer {

    private Player player;

    public void load(String resource, int loops) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
            player.setLoopCount(loops);
            player.realize();
            player.prefetch();
        } catch (Exception ex) {
            player = null;
            System.out.println("No sound " + resource + ": " + ex);
        }
    }

    /** Plays the sound from the start. */
    public void play(int loops) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            player.start();
        } catch (Exception ex) {
            System.out.println("No sound: " + ex);
        }
    }
}
