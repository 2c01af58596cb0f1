/*
 * Runs a full-screen MIDP game screen that moves through an instructions page, a play loop, a
 * full-screen banner and a game-over page, chosen by the static state field. During play a Cannon
 * sits in one of the lanes listed in Cannon.aimXs while a Dragon sends Arrow, Fireball and PowerUp
 * objects toward random lanes; catching arrows scores points, and power-ups or fireballs make the
 * dragon fall until the round ends. A GameTimerTask built on this canvas is scheduled every 40 ms,
 * and tick() handles spawning and difficulty. paint() draws but also advances animations,
 * scrolling and the dragon's fall, removes off-screen objects and checks collisions. A finished
 * round stores the score and shows the banner in pauseState, and onMenuAction switches to the
 * game-over page once the banner closes; touches are turned into the same negative key codes that
 * keyPressed handles.
 */
package unnamed;

import com.sensiblemobiles.template.Controls;
import com.sensiblemobiles.template.EffectPool;
import com.sensiblemobiles.template.HitTheBeavers;
import com.sensiblemobiles.template.ScoreBar;
import com.sensiblemobiles.template.ScoreRecord;
import com.sensiblemobiles.template.ScoreServer;
import com.sensiblemobiles.template.ScreenMetrics;
import com.sensiblemobiles.template.Storage;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import smapps.BannerListener;
import smapps.BannerManager;

/**
 * Also listens for its own BACK command and for the name form's commands. The PlayerListener
 * callback is empty, and onMenuAction handles banner closing; paint also calls it directly when
 * the full-screen banner cannot be drawn.
 */
public final class GameCanvas extends Canvas implements CommandListener,
        PlayerListener, BannerListener {

    // Scoring & State Fields
    private int currentScore = 0, highScore;
    /**
     * Screen codes compared against the static state field. Each value differs, so only one screen
     * branch of paint matches; state starts at menuState, 0.
     */
    private int menuState = 0;
    private int playState = 7, hurtState = 2, pauseState = 3,
            gameOverState = 4;
    /**
     * Created after the images; its top and bottom heights place the HUD strip, size the score bar
     * and bound the touch zones.
     */
    public BannerManager menu;
    /**
     * Holds the most recently constructed canvas.
     */
    public static GameCanvas instance;
    private Image backImage;
    private Font font;
    private int score = 0;
    /**
     * Set to 1 in the constructor and in resetRound; it is shown as the "L" value in the
     * narrow-screen HUD.
     */
    private static int level;
    /**
     * Starts at 3 and rises by one every 500 play ticks in tick(); clearObjects puts it back to 3.
     */
    public static int difficulty = 3;
    /**
     * Set when a round ends. It tells onMenuAction that closing the banner should lead to the
     * game-over page, or to a reset after an exit request.
     */
    private boolean gameOverPending;
    /**
     * Static, so it keeps its value across canvases; tick, paint and the input handlers all branch
     * on it.
     */
    private static int topBarHeight, state;
    private int lastDirection;
    private Image background;
    private Timer timer;
    private GameTimerTask gameTask;
    public static int screenWidth, screenHeight;
    /**
     * Gate for tick(): nothing advances while it is false. paint sets it true on the instructions
     * page and during play, and the pause frame clears it.
     */
    public static boolean shouldRender;
    private Image pauseImage, playImage;
    private EffectPool effectPool;
    private Image pausedImage;
    private ScoreBar scoreBar;
    private int height, width;
    /**
     * Set on every hurtState paint. onMenuAction only uses it when the banner closes with neither
     * an exit nor a game over pending.
     */
    private boolean pendingHurt;
    /**
     * Counts hurtState ticks; after 20 the game returns to play and the count restarts at 0.
     */
    private int transitionFrames;
    /**
     * Height in pixels of the magenta fill inside the 150-pixel gauge at the right edge;
     * resetRound sets it back to 150, a full gauge.
     */
    private int barLength = 150;
    /**
     * exitRequested marks that the back key sent the game to the banner. pauseRequested asks the
     * next play paint to draw the pause overlay. paused marks that the overlay has been drawn, so
     * the next pause key resumes.
     */
    private boolean exitRequested, pauseRequested, paused;
    private Image gameOverImage;
    private int textY = 0;
    /**
     * Instruction text wrapped once in the constructor to the width minus Util.percent(width, 20);
     * textY is the y of its first line.
     */
    private String[] wrappedLines;
    private String instructions = "Collect the coins and Be carefull dragon attack and avoid destroy hurdles.. ..";
    private int maxHurdles = 10;
    /**
     * Ten slots that paint draws and empties once a hurdle's y is above a quarter of the height;
     * null slots are skipped.
     */
    private Hurdle[] hurdles = new Hurdle[maxHurdles];
    private HudRenderer hud;
    private Command backCommand;
    private Cannon player;
    private int bottomBarHeight;
    private Image midBackground;
    private Image scrollBackground;
    private Sprite midLayer;
    private Sprite backLayer;
    /**
     * Calls on these are guarded by null checks, because an image load that throws earlier in the
     * same try block leaves them unset.
     */
    private SoundPlayer powerSound, coinSound;
    /**
     * scrollTick counts play paints and scrollOffset picks which half of the wide layer images is
     * shown.
     */
    private int scrollTick, scrollOffset;
    /**
     * Ten arrow slots filled from index 0 upward. Slot 9 acts as a stop: no arrow or power-up
     * spawns while it is occupied, and collecting it rerolls spawnType.
     */
    private Arrow[] enemies;
    private PowerUp powerUp;
    private Image foreground;
    private Fireball projectile;
    /**
     * Arrows caught this round; shown as "Coins" on wide screens and cleared by clearObjects.
     */
    private int coinCount;
    /**
     * Read from storage at start. savedHighScore is the baseline a new score must beat before it
     * is written and submitted.
     */
    private int savedFlag, savedHighScore;
    private Form addScoreForm;
    private TextField nameField;
    private Command saveCommand, cancelCommand;
    private boolean canSaveScore;
    private ScoreRecord scoreStore;
    /**
     * Chooses what the 5-tick spawn step produces: 0 spawns arrows and 1 spawns a power-up. It
     * starts at 0 and is rerolled with Util.random(0, 2) whenever an arrow or power-up leaves the
     * screen or the slot-9 arrow is caught.
     */
    private int spawnType;
    /**
     * Last direction in degrees from angleTo, shared by the fireball and power-up spawns.
     */
    private static int angle = 0;
    /**
     * Lane point chosen by the latest angleTo call: a random Cannon.aimXs entry on the bottom
     * edge.
     */
    private int launchX, launchY;
    /**
     * Arrow direction in degrees, computed when slot 0 is refilled and reused by every later arrow
     * of the same burst, so a burst flies toward one lane.
     */
    private static int aimAngle = 0;
    private int aimX, aimY;
    private Dragon dragon;
    private int playerX = 0;
    private int playerY = 0;
    private boolean upHeld;
    /**
     * Set when the cannon leaves to the left or the dragon falls past a third of the height; the
     * round-end step in paint consumes it.
     */
    private boolean roundEnded;
    /**
     * Set by catching a power-up or touching the fireball; while true the dragon drops 3 pixels
     * per play paint. It is cleared when the dragon passes a third of the height and by
     * clearObjects.
     */
    public static boolean powerActive;
    /**
     * spawnTimer counts play ticks up to 5 for the spawn step; difficultyTimer counts up to 500
     * for the difficulty step.
     */
    private int spawnTimer, difficultyTimer;

    /**
     * Reads the stored scores, starts the timer, then loads and scales the images and sounds,
     * builds the banner manager and sizes the layout from its bar heights. The font must exist
     * before the instructions are wrapped, and the banner must exist before scoreBar is sized.
     */
    public GameCanvas() {

        canSaveScore = true;
        setFullScreenMode(true);
        instance = this;
        width = getWidth();
        height = getHeight();
        level = 1;
        new ScreenMetrics(getWidth(), getHeight(), getHeight() / 4);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Both stored values are read with a null key. A non-empty result is parsed with
        // Integer.parseInt, which throws NumberFormatException on text that is not a whole number;
        // an empty one leaves the field at 0.
        String tempHighScore = Storage.read(null);

        String tempFlag = Storage.read(null);
        if (tempHighScore.length() > 0) {
            savedHighScore = Integer.parseInt(tempHighScore);
        }
        if (tempFlag.length() > 0) {
            savedFlag = Integer.parseInt(tempFlag);
        }

        // The best score starts as the stored one, and the game-over page and the name form
        // compare against it.
        highScore = savedHighScore;

        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@===================" + highScore);
        state = 0;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The task is scheduled before any image is loaded, with no initial delay and a fixed 40
        // ms period, which is 25 runs per second.
        timer = new Timer();
        gameTask = new GameTimerTask(this);
        timer.schedule(gameTask, 0, 40);
        hud = new HudRenderer();
        scoreBar = new ScoreBar();
        enemies = new Arrow[10];
        try {
            foreground = Image.createImage("/res/game/background/4.png");
            foreground = Util.scale(foreground, getWidth(), getHeight());
            scrollBackground = Image.createImage("/res/game/background/3.jpg");
            scrollBackground = Util.scale(scrollBackground,
                    getWidth() << 1, getHeight());
            // The image is twice the screen width and each frame is half of it, which gives two
            // frames side by side; scrollOffset switches between them.
            backLayer = new Sprite(scrollBackground, scrollBackground.getWidth() / 2, scrollBackground.getHeight());

            powerSound = new SoundPlayer();
            coinSound = new SoundPlayer();
            powerSound.load("/res/game/sound1.wav", 1);
            coinSound.load("/res/game/sound2.wav", 1);

            midBackground = Image.createImage("/res/game/background/2.png");
            // Also twice the screen width, so that each of its two frames fills the screen width
            // like the back layer.
            midBackground = Util.scale(midBackground,
                    screenWidth << 1,
                    Util.percent(getHeight(), 75));
            midLayer = new Sprite(midBackground, midBackground.getWidth() / 2, midBackground.getHeight());

            pausedImage = Image.createImage("/res/game/pauseImg.png");
            pausedImage = Util.scale(pausedImage,
                    screenWidth,
                    pausedImage.getHeight());

            background = Image.createImage("/res/game/background/1.png");
            background = Util.scale(background,
                    screenWidth,
                    getHeight());

            // The pause and play icons get the same Util.percent sizes as the back icon, so the
            // touch tests that use backImage's height also cover the pause icon.
            pauseImage = Image.createImage("/res/menu/pause.png");
            pauseImage = Util.scale(pauseImage,
                    Util.percent(screenWidth, 20),
                    Util.percent(screenHeight, 10));

            playImage = Image.createImage("/res/menu/play.png");
            playImage = Util.scale(playImage,
                    Util.percent(screenWidth, 20),
                    Util.percent(screenHeight, 10));


            // Only when isNokiaAsha501() returns true is a BACK command added; otherwise the back
            // image drawn at the bottom right serves as the back control.
            if (HitTheBeavers.isNokiaAsha501()) {
                backCommand = new Command("BACK", Command.BACK, 1);
                addCommand(backCommand);
                setCommandListener(this);
            }
        } catch (IOException ex) {
            // A failed load skips the rest of this block, leaving those images and sounds null.
            ex.printStackTrace();
        }

        // Menu initialization
        menu = BannerManager.create(HitTheBeavers.midlet,
                width, height,
                this, this, HitTheBeavers.isRFWP);
        font.getHeight();
        topBarHeight = menu.getTopHeight();
        bottomBarHeight = menu.getBottomHeight();

        // The height is the space between the two banners less 10 pixels: 320 - (40 + 40) - 10 =
        // 230 on a 320-pixel screen with 40-pixel banners.
        scoreBar.setSize(Util.percent(getWidth(), 70),
                (getHeight() - (topBarHeight + bottomBarHeight)) - 10);

        effectPool = new EffectPool(screenWidth, screenHeight, 15);

        wrappedLines = Util.wrap(instructions, font,
                width - Util.percent(width, 20));

        // One line is centred at mid-height; several lines start half their total height above it.
        // For example, 4 lines of a 14-pixel font on a 320-pixel screen start at 160 - 28 = 132.
        // paint steps by the font height plus 2, so taller blocks sit slightly low.
        textY = wrappedLines.length == 1
                ? height / 2
                : height / 2 - (wrappedLines.length * font.getHeight() / 2);

        try {
            backImage = Image.createImage("/res/menu/back.png");
            gameOverImage = Image.createImage("/res/game/Game-over.png");
            gameOverImage = Util.scale(gameOverImage,
                    screenWidth,
                    gameOverImage.getHeight());
            backImage = Util.scale(backImage,
                    Util.percent(width, 20),
                    Util.percent(height, 10));
            backImage.getWidth();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The cannon and dragon are only created here; a null cannon later means the round has
        // ended.
        if (player == null) {
            playerX = (getWidth() / 2);
            playerY = getHeight();
            player = new Cannon(playerY, 0);
        }

        if (dragon == null) {
            dragon = new Dragon((screenWidth) / 2, (screenHeight) / 4, 0);
        }
    }

    /**
     * Draws the current screen and also runs game logic, so animations, scrolling, the dragon's
     * fall, off-screen removal, round-end handling and collisions advance once per repaint.
     * Setting manageCallBack to 2 lets commandAction act on BACK and keeps onMenuAction from
     * forwarding to the main canvas.
     */
    protected final void paint(Graphics graphics) {

        menu.setHidden(false);
        HitTheBeavers.manageCallBack = 2;

        graphics.setFont(font);
        menu.getBottomHeight();
        // Instructions page: a grey fill, the wrapped text from textY and a prompt at the bottom;
        // any tap, or key -5, starts play.
        if (state == menuState) {
            shouldRender = true;

            graphics.setColor(0xFFFFFF);
            graphics.setFont(font);

            int offsetY = textY;
            graphics.setColor(0x808080);
            graphics.fillRect(0, 0, getWidth(), getHeight());

            graphics.setColor(0xFFFFFF);
            // Null entries are skipped without advancing offsetY, so they take no space.
            for (int i = 0; i < wrappedLines.length; i++) {
                if (wrappedLines[i] != null) {
                    graphics.drawString(wrappedLines[i], width / 2, offsetY, Graphics.TOP | Graphics.HCENTER);
                    offsetY += font.getHeight() + 2;
                }
            }
            graphics.drawString("Touch/Press Any Key", width / 2, height - 5, Graphics.BOTTOM | Graphics.HCENTER);

        }

        if (state == playState) {
            shouldRender = true;

            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, width, height);

            // Both layers show frame scrollOffset. The back layer sits at the origin behind the
            // full-screen background image, and the middle layer starts 20 pixels above a third of
            // the height, under the foreground.
            backLayer.setFrame(scrollOffset);
            backLayer.setPosition(0, 0);
            backLayer.paint(graphics);
            graphics.drawImage(background, 0, 0, 0);
            midLayer.setFrame(scrollOffset);
            midLayer.setPosition(0, (screenHeight / 3) - 20);
            // On every 5th play paint scrollOffset flips, 0 to 1 and 1 to 0, so each frame stays
            // for 5 paints.
            if (++scrollTick == 5) {
                scrollTick = 0;
                if (scrollOffset <= 0) {
                    scrollOffset++;
                } else {
                    scrollOffset = 0;
                }
            }
            midLayer.paint(graphics);
            graphics.drawImage(foreground, 0, 0, 0);

            for (int i = 0; i < maxHurdles; i++) {
                if (hurdles[i] != null) {
                    hurdles[i].draw(graphics);
                    if (hurdles[i].y < height / 4) {
                        hurdles[i] = null;
                    }
                }
            }


            for (int i = 0; i < 10; i++) {
                if (enemies[i] != null) {
                    enemies[i].draw(graphics);
                    if (enemies[i].y > screenHeight) {
                        enemies[i] = null;
                        // An arrow that drops below the screen frees its slot and rerolls
                        // spawnType, which can switch the next spawn to a power-up.
                        spawnType = Util.random(0, 2);
                    }
                }
            }

            if (projectile != null) {
                projectile.draw(graphics);
                // Clearing the fireball lets tick create a new one on its next play tick, since
                // tick only fires when none exists.
                if (projectile.y > screenHeight) {
                    projectile = null;
                }
            }

            if (powerUp != null) {
                powerUp.draw(graphics);
                if (powerUp.y > screenHeight) {
                    powerUp = null;
                    spawnType = Util.random(0, 2);

                }
            }
            if (player != null) {
                // Draw the cannon in its current lane and advance its animation
                System.out.println("-----------------------" + Cannon.lane);
                // The cannon cycles frames 0 to 9 and advances on every 2nd paint, so one cycle
                // takes 20 paints. Its x comes from the current lane, not from player.x.
                player.sprite.setFrame(player.frame);
                player.sprite.setPosition(Cannon.aimXs[Cannon.lane], player.y);
                player.frameTick++;
                if (player.frameTick == 2) {
                    player.frameTick = 0;
                    if (player.frame < 9) {
                        player.frame++;
                    } else {
                        player.frame = 0;
                    }
                }
                player.sprite.paint(graphics);
                // Leaving to the left ends the round; with player null, the cannon is no longer
                // drawn and every collision check is skipped.
                if (player.x < 0) {
                    roundEnded = true;
                    player = null;
                }

            }
            // Round-end step. It runs before the dragon check below, so a round ended by the
            // dragon is handled on the next paint. It moves to the banner state with
            // gameOverPending set and stores the score under "highscore" whether or not it is a
            // record.
            if (roundEnded) {
                state = pauseState;
                gameOverPending = true;
                Storage.write("highscore", score + "");
                roundEnded = false;
            }
            // Collisions use the positions just drawn, before the dragon is painted.
            checkCollisions();
            if (dragon != null) {
                // Draw the dragon, letting it fall while a power-up is active
                dragon.sprite.setFrame(dragon.frame);
                // While a power-up is active the dragon drops 3 pixels per paint. On a 320-pixel
                // screen the limit below is 106, so from y 80 it passes after 9 paints (80 + 27 =
                // 107).
                if (powerActive) {
                    dragon.y += 3;
                }
                dragon.sprite.setPosition(dragon.x, dragon.y);
                dragon.frameTick++;
                if (dragon.frameTick == 2) {
                    dragon.frameTick = 0;
                    // The dragon cycles frames 0 to 6 on every 2nd paint, so 14 paints per cycle.
                    if (dragon.frame < 6) {
                        dragon.frame++;
                    } else {
                        dragon.frame = 0;
                    }
                }
                dragon.sprite.paint(graphics);
                if (dragon.y
                        > (screenHeight) / 3) {
                    // Falling past a third of the height ends the round, puts the dragon back with
                    // its centre at a quarter of the height and stops the power effect.
                    roundEnded = true;
                    dragon.y = (screenHeight / 4) - dragon.height() / 2;
                    powerActive = false;
                } 
            }

            graphics.setColor(0xFFFFFF);
            // Screens at least 240 wide show "Score" and "Coins"; narrower ones use the short "S"
            // score and "L" level labels. Both draw on a white 10-pixel strip under the top
            // banner.
            if (getWidth() >= 240) {

                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, menu.getTopHeight(), screenWidth, 10);

                hud.drawText(graphics,
                        "Score  " + score,
                        0, menu.getTopHeight(),
                        3, 1);

                hud.drawText(graphics,
                        "Coins  " + coinCount,
                        (screenWidth) / 2 + (screenWidth) / 3, menu.getTopHeight(),
                        4, 1);

            } else {
                graphics.fillRect(0, menu.getTopHeight(), screenWidth, 10);

                hud.drawText(graphics,
                        "S" + score,
                        0, menu.getTopHeight(),
                        3, 1);

                hud.drawText(graphics,
                        "L" + level,
                        (screenWidth) / 2 + (screenWidth) / 3, menu.getTopHeight(),
                        4, 1);

                graphics.setColor(0x000000);
            }

            graphics.setColor(0x000000);
            // Gauge outline at the right edge, 20 pixels below the top banner and 150 tall; the
            // fill below is barLength tall, so 150 fills it.
            graphics.drawRect((screenWidth) - 7, menu.getTopHeight() + 20, 5, 150);

            graphics.setColor(0xFF00FF);
            graphics.fillRect(((screenWidth) - 7) + 1,
                    menu.getTopHeight() + 20 + 1,
                    5,
                    barLength);

             // Banners are drawn over the play field, and the banner's full-screen mode is off
             // while playing.
             menu.paintBanners(graphics, 0, 0);


            menu.setFullScreen(false);

            if (!pauseRequested) {

                shouldRender = true;
                if (state == playState) {
                    // When not paused, the pause icon sits in the bottom-left zone that
                    // pointerPressed maps to key -6.
                    graphics.drawImage(pauseImage, 0, (screenHeight), Graphics.BOTTOM | Graphics.LEFT);
                }

            }

            // Pause frame: draws the play icon and the paused picture once, then clears
            // pauseRequested and sets paused so the next -6 resumes. Clearing shouldRender stops
            // tick, which checks it first.
            if (pauseRequested) {
                if (state == playState) {
                    graphics.drawImage(playImage, 0, (screenHeight), Graphics.BOTTOM
                            | Graphics.LEFT);
                }
                graphics.drawImage(pausedImage, (screenWidth) / 2, (screenHeight) / 2, Graphics.HCENTER
                        | Graphics.VCENTER);

                paused = true;
                shouldRender = false;
                pauseRequested = false;
            }

            if (!HitTheBeavers.isNokiaAsha501()) {
                // Without the BACK command, this image at the bottom right is the touch target for
                // key -7.
                graphics.drawImage(backImage, width, height, Graphics.BOTTOM
                        | Graphics.RIGHT);
            }
        } else if (state == gameOverState) {

            // Game-over page: the background and game-over image are centred, then the best and
            // current scores are drawn at mid-height and 30 pixels below, a fifth of the width in.
            graphics.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                    | Graphics.VCENTER);


            graphics.drawImage(gameOverImage,
                    getWidth() / 2,
                    getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            // resetRound does not clear score, so the finished round's total still shows here.
            currentScore = score;
            if (currentScore > highScore) {

                hud.drawText(graphics,
                        "High Score  " + highScore,
                        width
                        * 20 / 100, (screenHeight) / 2,
                        3, 2);

                hud.drawText(graphics,
                        "Current Score  " + currentScore,
                        width * 20 / 100, (screenHeight) / 2
                        + 30,
                        3, 2);
            } else {
                hud.drawText(graphics,
                        "High Score " + highScore,
                        width * 20 / 100, (screenHeight) / 2,
                        3, 2);

                hud.drawText(graphics,
                        "Current Score " + currentScore,
                        width * 20 / 100,
                        (screenHeight) / 2 + 30,
                        3, 2);


            }

            menu.paintBanners(graphics, 0, 0);

            menu.setFullScreen(false);
            if (!HitTheBeavers.isNokiaAsha501()) {
                graphics.drawImage(backImage, width, height, Graphics.BOTTOM
                        | Graphics.RIGHT);
            }
        } else if (state == pauseState) {

            // Banner state shows the full-screen banner for zone 55030. If paintFullScreen returns
            // false, the close is handled at once, so the state still moves on.
            menu.setFullScreen(true);
            menu.setZone(55030);
            boolean isOK = menu.paintFullScreen(graphics);

            if (!isOK) {
                onMenuAction(BannerManager.CLOSED);
            }
        } else if (state == hurtState) {
            // The hurt screen only shows the background. pendingHurt lets a later banner close
            // return to hurtState, and tick brings play back after 20 ticks.
            pendingHurt = true;

            graphics.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                    | Graphics.VCENTER);

        }

    }

    /**
     * Handles the BACK command and the name form's Save and Back. Save needs a name of at least 2
     * characters; otherwise an alert asks for one, and MIDP returns the display to the form after
     * it.
     */
    public final void commandAction(Command command, Displayable displayable) {

        if (command == backCommand) {
            // BACK acts like key -7 only while manageCallBack is 2, which paint sets.
            if (HitTheBeavers.manageCallBack == 2) {
                keyPressed(-7);
            }
        } else if (command == cancelCommand) {
            // Back on the form drops the score, sets play for the next visit and calls
            // callMainCanvas on the midlet.
            score = 0;
            exitRequested = false;
            state = playState;
            HitTheBeavers.midlet.callMainCanvas();
        } else if (command == saveCommand) {
            if (nameField.getString().length() > 1) {
                if (canSaveScore == true) {

                    System.out.println(score + " ==========strore------------------ -------- -- " + savedHighScore);
                    // Only a score above the value read at start is written and submitted with the
                    // entered name; savedFlag is rewritten only when it is 1.
                    if (savedHighScore < score) {
                        Storage.write(null, score + "");
                        ScoreServer.getInstance().submit(nameField.getString(), score + "");
                        highScore = score;
                    }
                    if (savedFlag == 1) {
                        Storage.write(null, savedFlag + "");
                    }

                    canSaveScore = true;
                }
                String name = nameField.getString();

                // Every saved score, record or not, is also passed to ScoreRecord with the name
                // given twice. Then score is cleared and the round reset before returning to play.
                scoreStore = new ScoreRecord(HitTheBeavers.midlet.mainCanvas);
                scoreStore.save(score, name, name);

                score = 0;
                exitRequested = false;
                resetRound();


                state = playState;
                HitTheBeavers.midlet.callMainCanvas();

            } else {
                Alert alert = new Alert("Info");
                alert.setString("Enter your name.");
                HitTheBeavers.display.setCurrent(alert);
            }

        }
    }

    /**
     * Tests the cannon against each arrow, the power-up and the fireball with pixel-level
     * collision; each test is skipped once the cannon is gone.
     */
    private void checkCollisions() {

        for (int i = 0; i < 10; i++) {

            if (enemies[i] != null && player != null) {
                // Each arrow caught frees its slot and adds one coin and 5 points, so three
                // catches give 3 coins and 15 points.
                if (enemies[i].sprite.collidesWith(player.sprite, true)) {
                    enemies[i] = null;
                    coinCount++;
                    score += 5;
                    if (coinSound != null) {
                        coinSound.play(1);
                    }
                    // Catching the arrow in slot 9, the spawn stop, rerolls spawnType.
                    if (i >= 9) {

                        spawnType = Util.random(0, 2);
                    }
                }
            }
        }

        if (powerUp != null && player != null) {

            // A caught power-up and a fireball hit both start the dragon's fall and play the same
            // sound.
            if (powerUp.sprite.collidesWith(player.sprite, true)) {
                powerActive = true;
                powerUp = null;
                if (powerSound != null) {
                    powerSound.play(1);
                }
            }
        }

        if (projectile != null && player != null) {

            if (player.sprite.collidesWith(projectile.sprite, true)) {
                projectile = null;
                powerActive = true;
                if (powerSound != null) {
                    powerSound.play(1);
                }
            }
        }
    }

    // Angle in degrees from the given point to a random lane at the bottom of the screen
    private double angleTo(int targetX, int targetY) {

        // Picks a new random lane on each call and stores it in launchX and launchY. The y
        // difference is negated so that a point lower on screen gives a negative dy, as in maths.
        launchX = Cannon.aimXs[Util.random(0, 3)];
        launchY = screenHeight;

        double dx = launchX - targetX;
        double dy = -(launchY - targetY);

        double angle = Util.atan2(dy, dx);

        // Negative angles become their magnitude and the others become 2π minus the angle, so the
        // result lies in (0, 2π]: -π/2 becomes π/2, or 90 degrees, and 0 becomes 2π, or 360
        // degrees.
        double normalizedAngle = angle < 0.0 ? Math.abs(angle) : 2 * Math.PI - angle;

        return Math.toDegrees(normalizedAngle);

    }

    public final void refresh() {
        // Only queues a repaint; paint runs later, so the game logic inside paint happens after
        // this returns.
        repaint();
    }

    /**
     * Game step, skipped while shouldRender is false. In play it raises difficulty every 500
     * ticks, keeps one fireball in flight and, every 5th tick, spawns an arrow or a power-up
     * according to spawnType; in hurtState it counts back to play.
     */
    public final void tick() {

        if (shouldRender) {
            if (state == playState) {
                ++difficultyTimer;
                if (difficultyTimer == 500) {

                    difficulty = difficulty + 1;
                    difficultyTimer = 0;
                }
                if (dragon != null) {
                    int sx = dragon.x;
                    int sy = dragon.y;
                    // A direction to a random lane is computed on every tick, but a fireball is
                    // only created when none is in flight. It starts at the dragon's top-left
                    // position.
                    angle = (int) angleTo(sx, sy);
                    if (projectile == null) {

                        projectile = new Fireball(sx, sy, Util.random(0, 4), angle);
                    }
                }

                if (++spawnTimer == 5) {


                    if (spawnType == 0 && powerUp == null && dragon != null) {
                        // Arrows start from the dragon's centre.
                        int dragonCenterX = dragon.x + dragon.width() / 2;
                        int dragonCenterY = dragon.y + dragon.height() / 2;
                        for (int i = 0; i < 10; i++) {
                            if (enemies[i] == null) {
                                // Arrows fill the first free slot, one per spawn step, and only
                                // while slot 9 is empty; the break stops at the first free slot
                                // even when slot 9 blocks the spawn.
                                if (enemies[9] == null) {


                                    // Refilling slot 0 starts a new burst with a fresh random
                                    // lane. The maths matches angleTo, but measured from the
                                    // dragon's centre, and later arrows reuse aimAngle.
                                    if (i == 0) {
                                        aimX = Cannon.aimXs[Util.random(0, 3)];
                                        aimY = screenHeight;

                                        double dx = aimX - dragonCenterX;
                                        double dy = -(aimY - dragonCenterY);

                                        double angle = Util.atan2(dy, dx);

                                        double normalizedAngle = angle < 0.0
                                                ? Math.abs(angle)
                                                : 2 * Math.PI - angle;

                                        aimAngle = (int) Math.toDegrees(normalizedAngle);
                                    }

                                    enemies[i] = new Arrow(dragonCenterX, dragonCenterY, 0, aimAngle);
                                }
                                break;
                            }
                        }
                    }

                    // The counter restarts whatever was spawned, so the spawn step runs every 5
                    // play ticks.
                    spawnTimer = 0;


                    if (spawnType == 1) {
                        for (int i = 0; i < 10; i++) {
                            // The loop only acts at i == 9, so this is one check that slot 9 is
                            // empty, a dragon exists and no power-up is out. The power-up starts
                            // at the dragon's top-left position, aimed at a random lane.
                            if (i == 9) {

                                if (enemies[9] == null) {

                                    if (dragon != null) {
                                        int sx = dragon.x;
                                        int sy = dragon.y;
                                        angle = (int) angleTo(sx, sy);

                                        if (powerUp == null) {

                                            powerUp = new PowerUp(sx, sy, 0, angle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (state == hurtState) {
                if (++transitionFrames == 20) {
                    state = playState;
                    transitionFrames = 0;
                }
            }
        }

    }

    protected final void pointerReleased(int x, int y) {
    }

    /**
     * Turns taps into key codes and banner selection. In play, a tap above the bottom icon strip
     * calls keyPressed twice: -3 or -4 to change lane, then -2 or -1 for the banner selection. A
     * tap exactly on the centre column does neither.
     */
    protected final void pointerPressed(int x, int y) {

        if (state == playState) {
            if (Controls.touchEnabled) {

                if (x < (screenWidth) / 2 && y < screenHeight - backImage.getHeight()) {
                    keyPressed(-3);

                } else if (x > ((screenWidth / 2)) && y < screenHeight - backImage.getHeight()) {
                    keyPressed(-4);

                }

                if (x > (getWidth() / 2)) {

                    if (y < screenHeight - backImage.getHeight()) {

                        keyPressed(-1);

                    }
                } else if (x < (getWidth() / 2)) {

                    if (y < screenHeight - backImage.getHeight()) {

                        keyPressed(-2);
                    }
                }
            }

        }

        if (state != gameOverState) {
            // Tapping the pause icon at the bottom left sends -6 and returns, but only during
            // play.
            if (y > (screenHeight - pauseImage.getHeight())
                    && y < screenHeight && x > 0
                    && x < pauseImage.getWidth()) {
                if (state == playState) {
                    keyPressed(-6);

                    return;
                }

            }
        }


        // Any other tap on the instructions page starts play and falls through to the checks
        // below.
        if (state == menuState) {
            state = playState;
        }
        if (state == playState || state == gameOverState || state == hurtState) {

            // Taps in the top banner select it, taps in the bottom banner left of the back icon
            // select the bottom one, and any other tap clears the selection.
            if (y > 0 && y < menu.getTopHeight()) {
                if (x > 0 && x < width) {
                    menu.setSelection(true, false);

                }
            } else if (y > height - menu.getBottomHeight() && y < height) {
                if (x > 0 && x < width - backImage.getWidth()) {
                    menu.setSelection(false, true);

                }
            } else {
                menu.setSelection(false, false);
            }
        }

        // The back icon sends -7 and returns; other taps repaint and are passed on to the banner
        // manager.
        if (!HitTheBeavers.isNokiaAsha501()) {
            if (y > height - backImage.getHeight() && y < height) {
                if (x > width - backImage.getWidth() && x < width) {

                    keyPressed(-7);
                    return;
                }
            }
        }

        repaint();
        menu.pointerPressed(x, y);
    }

    /**
     * Key codes used: -3 and -4 move lanes, -1 and -2 select the top or bottom banner, -5 leaves
     * the instructions page, -6 toggles pause and -7 goes to the banner state. Every call except
     * -5 on the instructions page ends with a repaint and passes the key to the banner manager.
     */
    protected final void keyPressed(int key) {

        // In game over, key -7 opens the name form on a new record and otherwise drops the score.
        // The -7 handling further down still runs and switches to the pause banner state.
        if (state == gameOverState) {
            if (key == -7) {
                if (highScore < score) {
                    addScoreForm = new Form("Add Score");
                    nameField = new TextField("Enter Name", "", 100, TextField.ANY);
                    cancelCommand = new Command("Back", Command.BACK, 1);
                    saveCommand = new Command("Save", Command.OK, 0);
                    addScoreForm.append(nameField);
                    addScoreForm.addCommand(saveCommand);
                    addScoreForm.addCommand(cancelCommand);
                    addScoreForm.setCommandListener(this);

                    HitTheBeavers.display.setCurrent(addScoreForm);
                } else {
                    score = 0;
                }
            }
        } else if (state == playState) {

            // Left and right move the cannon between its three lanes
            if (player != null) {
                // The lane stays between 0 and 2: -3 does nothing in lane 0, and -4 does nothing
                // in lane 2.
                if (key != -1 && key != -2) {
                    if (key == -3) {
                        if (Cannon.lane > 0) {
                            Cannon.lane--;
                        }
                    } else if (key == -4 && Cannon.lane < 2) {
                        Cannon.lane++;
                    }
                }
            }

            if (key == -1 && !upHeld) {
                upHeld = true;

            }
        }



        if (key == -1) {
            menu.setSelection(true, false);

        } else if (key == -2) {
            menu.setSelection(false, true);

        } else if (key == -3) {

            // -3 and -4 clear the banner selection in every state.
            menu.setSelection(false, false);
        } else if (key == -4) {
            menu.setSelection(false, false);

        }

        if (state == menuState && key == -5) {
            state = playState;
            return;
        }
        if (state == playState || state == gameOverState || state == hurtState) {

            if (key == -1) {
                lastDirection = 1;
                if (lastDirection == 1) {
                    menu.setSelection(true, false);

                } else {
                    menu.setSelection(false, false);
                }


            } else if (key == -2) {
                lastDirection = 2;
                if (lastDirection == 2) {
                    menu.setSelection(false, true);
                } else {
                    menu.setSelection(false, false);
                }
            } else if (key == -7) {
                // Back sends the game to the banner and clears the objects; onMenuAction returns
                // to the main canvas once the banner closes.
                exitRequested = true;
                state = pauseState;
                clearObjects();

            } else if (key == -6) {
                // The first press asks the next play paint to draw the pause overlay. A press
                // after that paint has set paused cancels the request and turns ticking back on.
                // paused is cleared either way.
                if (state == playState && state != gameOverState) {

                    pauseRequested = true;


                }
                if (paused) {
                    shouldRender = true;
                    pauseRequested = false;
                }
                paused = false;
            }
        }
        
        repaint();
        menu.keyPressed(key);
       
    }

    protected final void keyReleased(int keyCode) {
    }

    public final void playerUpdate(Player pl, String str, Object obj) {
    }

    /**
     * Handles banner events. While manageCallBack is 1 they go to the main canvas. Otherwise only
     * CLOSED acts: an exit returns to play through the main canvas, resetting too if a round had
     * ended; a finished round shows the game-over page; a pending hurt shows hurtState.
     */
    public final void onMenuAction(int type) {
        if (HitTheBeavers.manageCallBack == 1) {
            HitTheBeavers.midlet.mainCanvas.onMenuAction(type);
            return;
        } else {
            if (type == BannerManager.CLOSED) {
                if (exitRequested) {
                    if (gameOverPending) {
                        HitTheBeavers.midlet.callMainCanvas();
                        resetRound();
                        state = playState;
                        exitRequested = false;
                        gameOverPending = false;
                    } else {
                        HitTheBeavers.midlet.callMainCanvas();
                        state = playState;
                        exitRequested = false;


                    }

                } else if (gameOverPending) {

                    // resetRound clears coins, objects and difficulty but not score, so the
                    // game-over page still shows the round's total.
                    state = gameOverState;
                    gameOverPending = false;
                    resetRound();
                } else if (pendingHurt) {
                    state = hurtState;
                    pendingHurt = false;
                }
            }

        }
        repaint();
    }

    /**
     * Puts the cannon, if it still exists, at x 0 on the bottom edge, resets level and gauge,
     * clears objects and lets tick run again.
     */
    private void resetRound() {

        if (player != null) {
            player.x = 0;
            player.y = screenHeight - player.height();

        }
        level = 1;
        barLength = 150;
        clearObjects();
        shouldRender = true;
    }

    /**
     * Clears per-round counters and objects: coins, difficulty and its timer, the power effect,
     * and every arrow, fireball and power-up. Score, lane, spawnTimer and spawnType keep their
     * values.
     */
    private void clearObjects() {
        coinCount = 0;
        difficulty = 3;
        difficultyTimer = 0;
        powerActive = false;
        for (int i = 0; i < 10; i++) {
            if (enemies[i] != null) {
                enemies[i] = null;
            }

        }
        if (projectile != null) {
            projectile = null;
        }
        if (powerUp != null) {
            powerUp = null;
        }
    }
}
