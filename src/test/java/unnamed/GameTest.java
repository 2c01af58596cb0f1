/*
 * Checks the game through the real MIDlet in MicroEmulator, one behaviour per test. Helpers put a
 * round into a known state, in play or finished, and tests then send keys, taps and commands and
 * check which screen is current, colours at fixed pixels, private fields read by reflection, and
 * record stores. Tests share one MIDlet and its record stores, so each writes what it depends on,
 * such as the stored high score, before it starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Emulator.*;

import com.sensiblemobiles.template.HitTheBeavers;
import com.sensiblemobiles.template.Storage;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import scoreserver.ScoreServerStandIn;

/** One test a job, through the real MIDlet in MicroEmulator. */
public class GameTest {

    static final int INSTRUCTIONS = 0x808080, HUD = 0xFFFFFF, PAUSED = 0xC0C0C0, GAME_OVER = 0xFFF8C0;

    /**
     * A round in play whose first fireball flies to the given lane; after it everything aims at
     * lane 0, where the cannon is.
     */
    static GameCanvas playing(int firstFireballLane) {
        GameCanvas game = fresh();
        // While the first step runs, Util.random answers min(pick, bound - 1), which sets the
        // first fireball's lane; pick then goes back to 0 so later choices aim at lane 0.
        pick = firstFireballLane;
        key(-5);
        step(game);
        pick = 0;
        return game;
    }

    static int score(GameCanvas game) {
        return ((Integer) get(game, "score")).intValue();
    }

    static int scoreListEntries() throws Exception {
        // Opening with create set makes the count 0 on a first run instead of failing.
        RecordStore list = RecordStore.openRecordStore("ScoreRecord", true);
        int entries = list.getNumRecords();
        list.closeRecordStore();
        return entries;
    }

    /** A round played to game over, with the given high score stored before it, then back. */
    static GameCanvas backOnGameOver(String storedHighScore) {
        start();
        // Written before the round so it is the record to beat: "0" makes any scoring round a
        // record, "1000" makes none.
        Storage.write(null, storedHighScore);
        GameCanvas game = playing(2);
        stepUntil(game, () -> pixel(88, 110) == GAME_OVER);
        key(-7);
        return game;
    }

    @Test
    public void startShowsMainCanvasAndPlayShowsInstructions() {
        start();
        HitTheBeavers.midlet.callMainCanvas();
        settle();
        assertSame(HitTheBeavers.midlet.mainCanvas, current());
        key(-5);
        // This canvas was made by the menu, not by fresh(), so its own timer has to be stopped
        // here.
        stopTimer(GameCanvas.instance);
        assertSame(GameCanvas.instance, current());
        assertEquals(INSTRUCTIONS, pixel(1, 1));
    }

    @Test
    public void fireOrTapStartsPlay() {
        playing(0);
        assertEquals(HUD, pixel(88, 2));

        fresh();
        tap(88, 110);
        assertEquals(HUD, pixel(88, 2));
    }

    @Test
    public void keysAndTapsMoveTheCannonWithinTheLanes() {
        playing(0);
        key(-3);
        assertEquals(0, Cannon.lane);
        key(-4);
        key(-4);
        key(-4);
        assertEquals(2, Cannon.lane);
        // Each tap moves one lane towards its side of the screen: from lane 2, a tap at x 20
        // reaches lane 1, not 0.
        tap(20, 100);
        assertEquals(1, Cannon.lane);
        tap(150, 100);
        assertEquals(2, Cannon.lane);
    }

    @Test
    public void caughtArrowGivesOneCoinAndFivePoints() {
        GameCanvas game = playing(2);
        stepUntil(game, () -> score(game) > 0);
        assertEquals(5, score(game));
        assertEquals(1, ((Integer) get(game, "coinCount")).intValue());
    }

    @Test
    public void fireballHitEndsTheRoundInGameOver() {
        GameCanvas game = playing(0);
        stepUntil(game, () -> GameCanvas.powerActive);
        stepUntil(game, () -> pixel(88, 110) == GAME_OVER);
        // The round's score ends up as text under the named key highscore, apart from the null key
        // that the record test checks.
        assertEquals(score(game) + "", Storage.read("highscore"));
    }

    @Test
    public void pauseFreezesPlayUntilPressedAgain() {
        GameCanvas game = playing(0);
        key(-6);
        Object ticks = get(game, "difficultyTimer");
        step(game);
        step(game);
        assertEquals(PAUSED, pixel(88, 110));
        // Runs while paused leave difficultyTimer unchanged, until the second -6 resumes play.
        assertEquals(ticks, get(game, "difficultyTimer"));

        key(-6);
        step(game);
        assertNotEquals(ticks, get(game, "difficultyTimer"));
    }

    @Test
    public void backGoesToMainCanvasAndPlayResumesTheRound() {
        GameCanvas game = playing(2);
        stepUntil(game, () -> score(game) > 0);
        key(-7);
        assertSame(HitTheBeavers.midlet.mainCanvas, current());
        key(-5);
        assertSame(game, current());
        assertEquals(HUD, pixel(88, 2));
        assertEquals(5, score(game));
    }

    @Test
    public void newRecordIsSavedListedAndSent() throws Exception {
        ScoreServerStandIn server = new ScoreServerStandIn();
        server.start(8642);
        GameCanvas game = backOnGameOver("0");
        int score = score(game);
        Form form = (Form) current();
        assertEquals("Add Score", form.getTitle());
        TextField name = (TextField) form.get(0);

        // A one-letter name is refused with an alert; the entry count is taken after it, so the
        // later check shows that only the accepted save adds an entry.
        name.setString("A");
        command(game, "saveCommand");
        assertEquals("Enter your name.", ((Alert) current()).getString());

        int entries = scoreListEntries();
        phone().commandAction(Alert.DISMISS_COMMAND, current());
        settle();
        assertSame(form, current());
        name.setString("Ada Lovelace & Co");
        command(game, "saveCommand");
        assertSame(HitTheBeavers.midlet.mainCanvas, current());
        assertEquals(score + "", Storage.read(null));
        assertEquals(entries + 1, scoreListEntries());
        // submit posts on a thread of its own, so the test polls for the name with its spaces and
        // ampersand intact.
        waitFor(() -> server.scores.contains("Ada Lovelace & Co " + score));

        key(-5);
        stepUntil(game, () -> pixel(88, 110) == GAME_OVER);
    }

    @Test
    public void backOnAddScoreDropsTheScore() {
        GameCanvas game = backOnGameOver("0");
        // Cancelling drops the round: the score goes back to 0 and the stored record stays "0".
        command(game, "cancelCommand");
        assertSame(HitTheBeavers.midlet.mainCanvas, current());
        assertEquals(0, score(game));
        assertEquals("0", Storage.read(null));

        key(-5);
        stepUntil(game, () -> pixel(88, 110) == GAME_OVER);
    }

    @Test
    public void backOnGameOverWithoutARecordStartsTheNextRoundFromZero() {
        GameCanvas game = backOnGameOver("1000");
        assertSame(HitTheBeavers.midlet.mainCanvas, current());
        key(-5);
        assertEquals(0, score(game));
    }

    @Test
    public void storedRecordIsTheHighScoreOfANewGame() {
        start();
        Storage.write(null, "40");
        assertEquals(Integer.valueOf(40), get(fresh(), "highScore"));
    }
}
