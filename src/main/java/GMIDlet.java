/*
 * Loads four bitmap fonts and the gunshot MIDI player, builds the full-screen MainCanvas, picks a
 * record store name from the canvas's mode and option, and has ScoreSubmitForm load the saved
 * string. It then splits that string into the canvas's five names and scores plus the player's
 * name and e-mail, builds the score form, shows the canvas and starts a GameTimerTask every 70 ms
 * on a shared Timer. The static fields let other classes reach these objects through GMIDlet.
 * startApp and pauseApp pass show and hide notices to whichever of three canvases is current, and
 * destroyApp stops sound, cancels the timer and closes the player.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * ================= MIDlet class for "Deadeye Shooting" ====================
 */
public class GMIDlet extends MIDlet {
    public static GMIDlet instance;

    /**
     * Fetched once in the constructor and reused by startApp, pauseApp and ScoreSubmitForm to
     * switch screens.
     */
    public static Display display;

    public static MainCanvas gameCanvas; // Main game canvas
    public static FontCache font15Plain;
    public static FontCache font15Alt;
    public static FontCache font12Plain;
    public static FontCache font12Alt;

    public static ScoreSubmitForm scoreForm; // Score submission form
    public static HighScoreCanvas highScoreCanvas;
    public static PausableCanvas pauseCanvas;

    /**
     * Created here when null; destroyApp cancels and clears it, and ScoreSubmitForm creates a new
     * one when it finds null before scheduling more tasks.
     */
    public static java.util.Timer timer; // Shared timer for tasks
    private static Player player; // MIDI player
    public static VolumeControl volumeControl; // Volume control
    /**
     * Kept on a 0 to 5 scale; initSound multiplies it by 20 for VolumeControl's 0 to 100 range, so
     * the default 5 gives 100.
     */
    public static int volumeLevel; // Audio volume level
    static {
        volumeLevel = 5;
    }

    public GMIDlet() {
        instance = this;
        // A failed load is only logged, and the fonts after the failing one are not assigned.
        try {
            font15Plain = FontCache.load("/font/15b_0_Fugu.fnt", 15);
            font15Alt = FontCache.load("/font/15b_r_Fugu.fnt", 15);
            font12Plain = FontCache.load("/font/12_0_Fugu.fnt", 12);
            font12Alt = FontCache.load("/font/12_r_Fugu.fnt", 12);
        } catch (Exception e) {
            System.out.println("create is error");
        }

        initSound();
        gameCanvas = new MainCanvas();
        gameCanvas.setFullScreenMode(true);

        // Select record store name based on game mode and option
        MainCanvas canvas = gameCanvas;
        // Must run before loadGame, which opens the store by this name. For example, mode 1 with
        // option 0 gives DDBB10, and any other pair keeps the default DDBB.
        switch (canvas.modeIndex) {
            case 0:
                switch (canvas.optionIndex) {
                    case 0:
                        Resources.recordStoreName = "DDBB00";
                        break;
                    case 1:
                        Resources.recordStoreName = "DDBB01";
                        break;
                }
                break;
            case 1:
                switch (canvas.optionIndex) {
                    case 0:
                        Resources.recordStoreName = "DDBB10";
                        break;
                    case 1:
                        Resources.recordStoreName = "DDBB11";
                        break;
                }
                break;
        }

        ScoreSubmitForm.loadGame();

        // Parse saved game data
        if (ScoreSubmitForm.saveData != null && !ScoreSubmitForm.saveData.equals("")) {
            // Each field is cut between two delimiters found with indexOf by character code (64
            // '@', 47 '/', 42 '*', 126 '~', 94 '^', 40 '(', 41 ')', 33 '!', 35 '#', 37 '%', 38
            // '&', 36 '$'). A missing delimiter or a non-numeric score throws, which skips the
            // remaining fields but keeps those already set.
            try {
                // Parse score entries (format: Name@Score/Name*Score~Name^Score(Name)Score!Name#Score%Player&Email$)
                canvas.levelNames[0] = ScoreSubmitForm.saveData.substring(0, ScoreSubmitForm.saveData.indexOf(64)); // @
                canvas.scores[0] = Integer.parseInt(ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(64) + 1, ScoreSubmitForm.saveData.indexOf(47))); // /

                canvas.levelNames[1] = ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(47) + 1, ScoreSubmitForm.saveData.indexOf(42)); // *
                canvas.scores[1] = Integer.parseInt(ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(42) + 1, ScoreSubmitForm.saveData.indexOf(126))); // ~

                canvas.levelNames[2] = ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(126) + 1, ScoreSubmitForm.saveData.indexOf(94)); // ^
                canvas.scores[2] = Integer.parseInt(ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(94) + 1, ScoreSubmitForm.saveData.indexOf(40))); // (

                canvas.levelNames[3] = ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(40) + 1, ScoreSubmitForm.saveData.indexOf(41)); // )
                canvas.scores[3] = Integer.parseInt(ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(41) + 1, ScoreSubmitForm.saveData.indexOf(33))); // !

                canvas.levelNames[4] = ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(33) + 1, ScoreSubmitForm.saveData.indexOf(35)); // #
                canvas.scores[4] = Integer.parseInt(ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(35) + 1, ScoreSubmitForm.saveData.indexOf(37))); // %

                // Parse player name and e-mail
                Resources.playerName = ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(37) + 1, ScoreSubmitForm.saveData.indexOf(38));
                Resources.playerEmail = ScoreSubmitForm.saveData.substring(ScoreSubmitForm.saveData.indexOf(38) + 1, ScoreSubmitForm.saveData.indexOf(36));

                System.out.println(new StringBuffer("gameData:").append(ScoreSubmitForm.saveData).append("----------------").append(Resources.recordStoreName).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Created after parsing because its constructor prefills both text fields from playerName
        // and playerEmail.
        scoreForm = new ScoreSubmitForm();

        try {
            if (display == null) {
                display = Display.getDisplay(this);
            }
            display.setCurrent(gameCanvas);
        } catch (Exception e) {
            System.out.println(new StringBuffer("start up exception.").append(e).toString());
        }

        if (timer == null) {
            timer = new java.util.Timer();
        }

        // The first run is immediate, and runs repeat every 70 ms until destroyApp cancels the
        // timer.
        timer.schedule(new GameTimerTask(), 0L, 70L);
    }

    /**
     * Returns early when nothing is current yet. Only the three canvases get showNotify, so the
     * score form or an alert gets nothing.
     */
    public void startApp() {
        Displayable current = display.getCurrent();
        if (current == null) {
            return;
        }
        if (current == gameCanvas) {
            gameCanvas.showNotify();
        } else if (current == pauseCanvas) {
            pauseCanvas.showNotify();
        } else if (current == highScoreCanvas) {
            highScoreCanvas.showNotify();
        }
    }

    /**
     * Only the pause canvas has its paused flag set before hideNotify; the other two canvases only
     * get hideNotify.
     */
    public void pauseApp() {
        Displayable current = display.getCurrent();
        if (current == null) {
            return;
        }
        if (current == pauseCanvas) {
            pauseCanvas.paused = true;
            pauseCanvas.hideNotify();
        } else if (current == gameCanvas) {
            gameCanvas.hideNotify();
        } else if (current == highScoreCanvas) {
            highScoreCanvas.hideNotify();
        }
    }

    /**
     * Sound is stopped before the player is closed, and the timer is cleared so a later
     * constructor call would create a new one.
     */
    public void destroyApp(boolean unconditional) {
        stopSound();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            player.close();
        }
    }

    /**
     * Load the gunshot sound
     */
    public final void initSound() {
        try {
            // Any failure here is swallowed. If the player cannot be created it stays null and
            // startSound returns without playing, and a missing VolumeControl leaves volumeControl
            // unset.
            player = Manager.createPlayer(getClass().getResourceAsStream("/sound/gun_shot.mid"), "audio/midi");
            player.prefetch();
            player.realize();

            volumeControl = (VolumeControl)player.getControl("VolumeControl");
            volumeControl.setLevel(volumeLevel * 20);
        } catch (Exception e) {
        }
    }

    /**
     * Start playing sound
     */
    public static void startSound() {
        // Plays only when the canvas's sound flag is on, and reuses the single prefetched player
        // on every call.
        if (gameCanvas.soundOn) {
            try {
                if (player == null) {
                    return;
                }
                player.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stop playing sound
     */
    public static void stopSound() {
        // Errors from stop are ignored, so destroyApp always goes on to cancel the timer.
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
        }
    }
}
