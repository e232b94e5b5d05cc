/*
 * End-to-end games on the emulated phone: each test starts a game from the main menu through
 * Phone, fires with the keys and checks the round scores and the results table on MainCanvas. The
 * game loop is stopped, so screens move only when a test paints them; because nothing is painted
 * during aiming, the sight neither drifts nor leaves the centre that Phone.shoot measures from.
 * Tests run in name order on one booted MIDlet, and each starts on the screen the one before left.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("memory");
        Phone.stopLoop();
        Phone.toMenu();
    }

    @Test
    public void a_quickRifleGameScoresTenthsAndInsertsThePlayerIntoTheFinalTable() throws Exception {
        // Rifle, quick game: the round starts at 6, the final, which scores tenths and takes ten
        // shots.
        PausableCanvas game = Phone.startGame(0, 0);
        String name = GMIDlet.gameCanvas.inputBuffer.toString();
        int country = GMIDlet.gameCanvas.countryIndex;
        int near = Phone.shoot(game);
        assertEquals("a hole d px out scores 10.9 - d / 10", 109 - near, Resources.roundScore);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        int further = Phone.shoot(game);
        assertTrue(further > near);
        int total = 109 - near + 109 - further;
        assertEquals(total, Resources.roundScore);
        // Twenty-five DOWNs put the sight 125 px below the centre, beyond the rings' 100 px
        // radius.
        for (int i = 0; i < 25; i++) {
            Phone.keys(Phone.DOWN);
        }
        assertTrue(Phone.shoot(game) > 100);
        assertEquals("past the rings scores nothing", total, Resources.roundScore);
        // Three shots have been fired, so six more leave the round open at nine and the tenth ends
        // it.
        Phone.fire(6);
        assertSame(game, Phone.current());
        Phone.fire(1);

        assertSame(GMIDlet.gameCanvas, Phone.current());
        assertEquals(1014, GMIDlet.gameCanvas.screenState);
        assertTrue(game.gameOver);
        assertEquals("Final Round", game.resultTitle);
        // Painting the table sorts its copies: 1045, 1034, 1034 and 1029 lead, and the player's
        // small total lands last, at index 8.
        Phone.paint(1);
        MainCanvas table = GMIDlet.gameCanvas;
        assertEquals(1045, table.scoreValues[0]);
        assertEquals("Abhinav Bindra", table.nameValues[0]);
        assertEquals(1029, table.scoreValues[3]);
        assertEquals(total, table.scoreValues[8]);
        assertEquals(name, table.nameValues[8]);
        assertEquals(country, table.flagValues[8]);
        assertEquals("the data itself is not sorted", 1027, Resources.finalScores[1]);

        Phone.keys(Phone.STAR);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
        assertEquals(total, GMIDlet.gameCanvas.scores[0]);
    }

    @Test
    public void b_championshipRoundsCountWholeRingsAndAddUpOverNextRound() throws Exception {
        // Rifle championship: round 0 qualifies, so 109 - d is cut to whole tens; for example, d =
        // 16 gives 93, counted as 90.
        PausableCanvas game = Phone.startGame(0, 1);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        int d = Phone.shoot(game);
        assertEquals("whole rings only", (109 - d) / 10 * 10, Resources.roundScore);
        for (int i = 0; i < 25; i++) {
            Phone.keys(Phone.DOWN);
        }
        // Nine more shots, all off the rings, make ten and end the round, so the round score is
        // the first shot's.
        Phone.fire(9);
        int first = Resources.roundScore;
        assertEquals(1014, GMIDlet.gameCanvas.screenState);
        assertFalse(game.gameOver);
        assertEquals("Tayyorlanish Roundi 1", game.resultTitle);
        assertEquals(first, GMIDlet.gameCanvas.totalScore);
        Phone.paint(1);
        assertEquals(1000, GMIDlet.gameCanvas.scoreValues[0]);
        assertEquals(first, GMIDlet.gameCanvas.scoreValues[8]);

        // Pound starts the next round, which clears the round score and centres the sight; a hole
        // under 10 px out scores 100 to 109, kept as 100.
        Phone.keys(Phone.POUND);
        assertSame(game, Phone.current());
        assertEquals(0, Resources.roundScore);
        assertTrue("the sight is centred again", Phone.shoot(game) < 10);
        assertEquals(100, Resources.roundScore);
        Phone.fire(9);
        assertEquals("Tayyorlanish Roundi 2", game.resultTitle);
        assertEquals(first + Resources.roundScore, GMIDlet.gameCanvas.totalScore);
        Phone.paint(1);
        assertEquals(2000, GMIDlet.gameCanvas.scoreValues[0]);

        // Pound begins round 3, the left soft key opens the pause menu, and item 2 goes to the
        // main menu.
        Phone.keys(Phone.POUND, Phone.LEFT_SOFT);
        assertEquals(1009, GMIDlet.gameCanvas.screenState);
        Phone.choose(2);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
        assertSame(GMIDlet.gameCanvas, Phone.current());
    }

    @Test
    public void c_pistolFinalIsTwentyShotsAndItsTotalGoesToTheSubmitPrompt() throws Exception {
        PausableCanvas game = Phone.startGame(1, 0);
        int d = Phone.shoot(game);
        assertEquals("the final counts tenths", 109 - d, Resources.roundScore);
        for (int i = 0; i < 25; i++) {
            Phone.keys(Phone.DOWN);
        }
        Phone.fire(9);
        assertSame(game, Phone.current());
        Phone.fire(10);
        assertEquals(1014, GMIDlet.gameCanvas.screenState);
        assertTrue(game.gameOver);
        Phone.paint(1);
        assertEquals(2005, GMIDlet.gameCanvas.scoreValues[0]);
        assertEquals("Ralf Schumann", GMIDlet.gameCanvas.nameValues[0]);
        // Every other shot missed the rings, so the total is the first shot's, last of the seven
        // at index 6.
        assertEquals(109 - d, GMIDlet.gameCanvas.scoreValues[6]);
        // Pound moves from the table to the submit prompt (1015), which holds the final's total;
        // star returns to the main menu.
        Phone.keys(Phone.POUND);
        assertEquals(1015, GMIDlet.gameCanvas.screenState);
        assertEquals(109 - d, ScoreSubmitForm.score);
        Phone.keys(Phone.STAR);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
    }

    @Test
    public void d_softKeyAndPauseAppOpenThePauseMenuWhichResumesAndStartsANewGame() throws Exception {
        PausableCanvas game = Phone.startGame(0, 0);
        Phone.keys(Phone.STAR);
        assertTrue(game.paused);
        assertEquals(1009, GMIDlet.gameCanvas.screenState);
        assertSame(GMIDlet.gameCanvas, Phone.current());
        Phone.choose(0);
        assertSame(game, Phone.current());
        assertFalse(game.paused);

        // pauseApp marks the game paused and its hideNotify opens the pause menu, which startApp
        // leaves in place.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertSame(GMIDlet.gameCanvas, Phone.current());
        assertEquals(1009, GMIDlet.gameCanvas.screenState);
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(GMIDlet.gameCanvas, Phone.current());
        int before = Resources.roundScore;
        Phone.choose(0);
        assertSame(game, Phone.current());
        Phone.fire(1);
        assertTrue("the round goes on where it was", Resources.roundScore > before);

        Phone.keys(Phone.RIGHT_SOFT);
        Phone.choose(1);
        assertEquals(1010, GMIDlet.gameCanvas.screenState);
        assertFalse(game.gameOver);
    }

    @Test
    public void e_exitFromThePauseMenuEndsTheMidlet() throws Exception {
        // From the mode screen that test d left open, three FIREs go on through the next screens,
        // and painting runs the wait screens until MainCanvas is no longer current.
        Phone.keys(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        for (int i = 0; i < 30 && Phone.current() == GMIDlet.gameCanvas; i++) {
            Phone.paint(1);
        }
        Phone.keys(Phone.LEFT_SOFT);
        Phone.exit(3);
        assertNotSame(GMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
