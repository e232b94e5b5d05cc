/*
 * Drives the game on the emulator through a submit, a failed list load and a restart, and checks
 * what the local HTTP score server received and returned. The tests share the phone, the saved
 * records and the server across methods, so name order fixes their sequence and each builds on the
 * state the one before left. The helpers start a game, open the form, run its commands and read
 * the loaded world list.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The score form and the world list against the score server stand-in, reached as a proxy. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldScoresTest {
    static ScoreServer server;
    static int port;

    @BeforeClass
    public static void boot() throws Exception {
        // Removes the emulator's saved records first, so scores, name and email from an earlier
        // run cannot leak into the reload checks at the end.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        // Port 0 lets the system pick a free port, which is freed here and then bound by the score
        // server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ScoreServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Phone.boot("file");
        Phone.stopLoop();
        Phone.toMenu();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void a_anEmptyFieldShowsAnAlertAndSendsNothingAndBackSavesTheScoreOnce() throws Exception {
        int total = finishQuickGame();
        ScoreSubmitForm form = openForm();
        ((TextField) form.get(0)).setString("");
        ((TextField) form.get(1)).setString("ali@example.uz");
        command(form, "okCommand");
        Alert alert = (Alert) Phone.current();
        Phone.access().commandAction(Alert.DISMISS_COMMAND, alert);
        assertSame(form, Phone.current());
        command(form, "backCommand");
        assertSame(GMIDlet.gameCanvas, Phone.current());
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
        // One nonzero slot shows the back command stored the score exactly once.
        assertArrayEquals(new int[] {total, 0, 0, 0, 0}, GMIDlet.gameCanvas.scores);
        // The server received nothing, so its list comes back empty.
        assertEquals(0, worldList().length);
        Phone.keys(Phone.POUND);
    }

    @Test
    public void b_okSendsTheScoreAndTheWorldListShowsIt() throws Exception {
        int total = finishQuickGame();
        ScoreSubmitForm form = openForm();
        ((TextField) form.get(0)).setString("ALI");
        ((TextField) form.get(1)).setString("ali@example.uz");
        // The server holds its reply while the menu comes back: the phone does not wait for it
        synchronized (Phone.field(server, "scores")) {
            command(form, "okCommand");
            assertSame(GMIDlet.gameCanvas, Phone.current());
        }
        // Waits up to 5 seconds (100 × 50 ms) for the background submit to finish.
        for (int i = 0; i < 100 && Phone.field(form, "submitThread") != null; i++) {
            Thread.sleep(50);
        }
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
        // The server prints tenths as score / 10, a dot, then score % 10, so this only passes
        // while formatScore writes the same text.
        assertArrayEquals(new String[] {"ALI " + MainCanvas.formatScore(total)}, worldList());
        Phone.keys(Phone.POUND);
        assertSame(GMIDlet.gameCanvas, Phone.current());
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
    }

    @Test
    public void c_withTheServerDownTheWorldListReturnsToTheMainMenuAndLoadsOnceItIsBack() throws Exception {
        server.stop();
        Phone.choose(4);
        Phone.keys(Phone.STAR);
        for (int i = 0; i < 100 && Phone.current() != GMIDlet.gameCanvas; i++) {
            Thread.sleep(50);
        }
        assertSame(GMIDlet.gameCanvas, Phone.current());
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
        // A new server keeps no scores from the old one, so the list loads with zero entries.
        server = new ScoreServer(port);
        assertEquals(0, worldList().length);
        Phone.keys(Phone.POUND);
    }

    @Test
    public void d_aRestartReloadsTheTopFiveTheNameAndTheEmail() throws Exception {
        // Cloned because the restart below may replace or refill this array.
        int[] scores = GMIDlet.gameCanvas.scores.clone();
        // A restart of the phone clears what the old MIDlet held
        Phone.stopLoop();
        // Clearing these statics makes the later asserts prove the values were read back from
        // storage, not left over in memory.
        GMIDlet.display = null;
        Resources.playerName = null;
        Phone.boot("file");
        assertArrayEquals(scores, GMIDlet.gameCanvas.scores);
        assertEquals("ALI", Resources.playerName);
        assertEquals("ali@example.uz", Resources.playerEmail);
        assertEquals("ALI", ((TextField) GMIDlet.scoreForm.get(0)).getString());
    }

    /** A quick rifle game: one shot near the centre and nine past the rings. */
    private static int finishQuickGame() throws Exception {
        PausableCanvas game = Phone.startGame(0, 0);
        int total = 109 - Phone.shoot(game);
        for (int i = 0; i < 25; i++) {
            Phone.keys(Phone.DOWN);
        }
        Phone.fire(9);
        assertEquals(1014, GMIDlet.gameCanvas.screenState);
        return total;
    }

    private static ScoreSubmitForm openForm() throws Exception {
        Phone.keys(Phone.POUND, Phone.POUND);
        return (ScoreSubmitForm) Phone.current();
    }

    /** Runs a command of the form on the emulator's event thread, as its soft key does. */
    private static void command(ScoreSubmitForm form, String name) throws Exception {
        Command command = (Command) Phone.field(form, name);
        // Queued on the event thread as a soft-key press would be; the flush then waits for it to
        // run.
        GMIDlet.display.callSerially(() -> Phone.access().commandAction(command, form));
        Phone.flush();
    }

    /** Opens the world list from the main menu with '*' and returns the entries it shows. */
    private static String[] worldList() throws Exception {
        Phone.choose(4);
        Phone.keys(Phone.STAR);
        HighScoreCanvas list = (HighScoreCanvas) Phone.current();
        // Entries stay null until the load finishes; waits up to 5 seconds.
        for (int i = 0; i < 100 && Phone.field(list, "entries") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the list is loaded", Phone.field(list, "entries"));
        Phone.paint(1);
        // Only the first entryCount slots are shown, so the copy stops there.
        String[] shown = new String[(Integer) Phone.field(list, "entryCount")];
        System.arraycopy((String[]) Phone.field(list, "entries"), 0, shown, 0, shown.length);
        return shown;
    }

    private static void delete(File file) {
        // listFiles returns null for a plain or missing file, which ends the recursion; children
        // go first because a directory must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
