/*
 * Walks the menus of a freshly booted MIDlet with the game loop left running: splash, sound
 * prompt, intro, then the main menu's items. Each step is checked by screen state and by white
 * pixels in painted pictures. Tests run in name order and each starts where the last left off, so
 * z_ exits the MIDlet last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("memory");
    }

    @Test
    public void a_startUpRunsTheSplashOnTheLoopThenAsksForSoundAndShowsTheIntro() throws Exception {
        assertSame(GMIDlet.gameCanvas, Phone.current());
        assertEquals(1001, GMIDlet.gameCanvas.screenState);
        // The running timer, not the test, moves the splash on; the wait gives up after 10 s, and
        // the next assert then fails.
        long end = System.currentTimeMillis() + 10000;
        while (GMIDlet.gameCanvas.screenState == 1001 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1002, GMIDlet.gameCanvas.screenState);
        Phone.keys(Phone.STAR);
        assertEquals(1003, GMIDlet.gameCanvas.screenState);
        assertTrue(GMIDlet.gameCanvas.soundOn);
        Phone.keys(Phone.FIRE);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
    }

    @Test
    public void b_upAndDownWrapOverTheSevenItems() throws Exception {
        assertEquals(0, Phone.selected());
        // Up from the first of the seven items wraps to the last, and down from there comes back
        // to the first.
        Phone.keys(Phone.UP);
        assertEquals(6, Phone.selected());
        Phone.keys(Phone.DOWN);
        assertEquals(0, Phone.selected());
        Phone.keys(Phone.DOWN, Phone.DOWN);
        assertEquals(2, Phone.selected());
    }

    @Test
    public void c_soundItemTogglesSoundAndItsVolumeKeysWorkOnlyWithSoundOn() throws Exception {
        assertEquals(2, Phone.selected());
        // Volume keys on the sound item: two lefts reach 3, and three rights from there stop at 5,
        // not 6.
        Phone.keys(Phone.LEFT, Phone.LEFT);
        assertEquals(3, GMIDlet.volumeLevel);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(5, GMIDlet.volumeLevel);
        Phone.keys(Phone.FIRE);
        assertFalse(GMIDlet.gameCanvas.soundOn);
        Phone.paint(1);
        assertEquals("Ovoz yo'q", Resources.mainMenuItems[2]);
        Phone.keys(Phone.LEFT);
        assertEquals(5, GMIDlet.volumeLevel);
        Phone.keys(Phone.FIRE);
        assertTrue(GMIDlet.gameCanvas.soundOn);
        Phone.paint(1);
        assertEquals("Ovoz bor", Resources.mainMenuItems[2]);
    }

    @Test
    public void d_helpWrapsItsTextScrollsWithinItsLinesAndGoesBack() throws Exception {
        Phone.keys(Phone.UP, Phone.FIRE);
        assertEquals(1005, GMIDlet.gameCanvas.screenState);
        Image image = Phone.paint(1);
        // The areas fit text 200 px wide from x 20: ScrollText puts its bar at left + width + 6 =
        // 226, inside the strip that starts at 225.
        assertTrue("the text is drawn", whitePixels(image, 20, 110, 200, 160) > 0);
        assertEquals("no text past its 200 px", 0, whitePixels(image, 221, 110, 4, 160));
        assertTrue("a scroll bar beside it", whitePixels(image, 225, 110, 4, 160) > 0);
        // Thirty downs can push the offset past the end; the next paint clamps it to lines minus
        // maxLines, which the assert expects between 1 and 9.
        for (int i = 0; i < 30; i++) {
            Phone.keys(Phone.DOWN);
        }
        Phone.paint(1);
        int last = ScrollText.offset;
        assertTrue(last > 0 && last < 10);
        Phone.keys(Phone.UP);
        Phone.paint(1);
        assertEquals(last - 1, ScrollText.offset);
        // Thirty ups go below zero, and the next paint clamps the offset back to 0.
        for (int i = 0; i < 30; i++) {
            Phone.keys(Phone.UP);
        }
        Phone.paint(1);
        assertEquals(0, ScrollText.offset);
        Phone.keys(Phone.POUND);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
    }

    @Test
    public void e_aboutFitsWithoutScrollingAndGoesBack() throws Exception {
        Phone.choose(5);
        assertEquals(1008, GMIDlet.gameCanvas.screenState);
        // The about text fits its lines, so draw resets the offset to 0 and draws no bar beside
        // it.
        Phone.keys(Phone.DOWN, Phone.DOWN);
        Image image = Phone.paint(1);
        assertEquals(0, ScrollText.offset);
        assertEquals(0, whitePixels(image, 221, 110, 8, 160));
        Phone.keys(Phone.POUND);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
    }

    @Test
    public void f_localScoresOpenAfterTheModeAndRouteAndGoBack() throws Exception {
        Phone.choose(3);
        assertEquals(1010, GMIDlet.gameCanvas.screenState);
        // The two FIREs choose a mode and a route before the scores screen opens.
        Phone.keys(Phone.FIRE, Phone.FIRE);
        assertEquals(1006, GMIDlet.gameCanvas.screenState);
        Phone.paint(1);
        Phone.keys(Phone.RIGHT_SOFT);
        assertEquals(1004, GMIDlet.gameCanvas.screenState);
    }

    @Test
    public void z_exitFromTheMainMenuEndsTheMidlet() throws Exception {
        // Exiting also stops the game loop, which leaves the timer null.
        Phone.exit(6);
        assertNotSame(GMIDlet.instance, MIDletBridge.getCurrentMIDlet());
        assertNull(GMIDlet.timer);
    }

    /**
     * Counts pixels whose red, green and blue are all 255, with the alpha byte masked off, reading
     * width pixels per row.
     */
    static int whitePixels(Image image, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        int count = 0;
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == 0xFFFFFF) {
                count++;
            }
        }
        return count;
    }
}
