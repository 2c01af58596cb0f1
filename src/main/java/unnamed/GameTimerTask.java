package unnamed;

import java.util.TimerTask;

/**
 * Drives the game: each run ticks and repaints it, but only while GameCanvas.shouldRender is set,
 * so the pause overlay stays drawn until play resumes.
 */
public final class GameTimerTask extends TimerTask {

    private GameCanvas canvas;

    public GameTimerTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        if (GameCanvas.shouldRender) {
            canvas.tick();
            canvas.refresh();
        }
    }
}
