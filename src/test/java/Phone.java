import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Boots GMIDlet in headless MicroEmulator and drives it with the phone's keys, on the emulator's
 * own event thread.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, POUND = 35;

    static void boot(String rms) throws Exception {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "--device", "org/microemu/device/large/device.xml", "GMIDlet"});
        flush();
    }

    /** Stops the game loop, so that the test paints each tick itself. */
    static void stopLoop() {
        GMIDlet.timer.cancel();
        GMIDlet.timer = null;
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the events queued so far, keys and screen changes, have been handled. */
    static void flush() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            GMIDlet.display.callSerially(done::countDown);
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the emulator's event thread does not answer");
            }
        }
    }

    static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            DisplayAccess access = access();
            access.keyPressed(code);
            access.keyReleased(code);
            flush();
        }
    }

    static Displayable current() throws InterruptedException {
        flush();
        return GMIDlet.display.getCurrent();
    }

    /** Paints the current screen `times` times, as that many ticks of the loop, and returns the last picture. */
    static Image paint(int times) throws InterruptedException {
        Image image = Image.createImage(240, 320);
        for (int i = 0; i < times; i++) {
            GMIDlet.display.callSerially(() -> access().paint(image.getGraphics()));
        }
        flush();
        return image;
    }

    /** The index of the menu item drawn in the selected (white) font, or -1. */
    static int selected() throws InterruptedException {
        Image image = paint(1);
        int[] row = new int[160];
        for (int item = 0; item < 7; item++) {
            for (int y = 112 + item * 24; y < 124 + item * 24; y++) {
                image.getRGB(row, 0, 160, 40, y, 160, 1);
                for (int pixel : row) {
                    if ((pixel & 0xFFFFFF) == 0xFFFFFF) {
                        return item;
                    }
                }
            }
        }
        return -1;
    }

    /** Moves down a menu to the item and opens it. */
    static void choose(int item) throws InterruptedException {
        select(item);
        keys(FIRE);
    }

    /** Opens the menu item that exits and waits until the emulator has ended the MIDlet. */
    static void exit(int item) throws InterruptedException {
        select(item);
        access().keyPressed(FIRE);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == GMIDlet.instance; i++) {
            Thread.sleep(50);
        }
    }

    private static void select(int item) throws InterruptedException {
        for (int i = 0; i < 7 && selected() != item; i++) {
            keys(DOWN);
        }
    }

    /**
     * From the main menu: the mode (0 rifle, 1 pistol), the route (0 quick game, 1 championship),
     * one more letter of the name, the next country, the wait screens, then the game.
     */
    static PausableCanvas startGame(int mode, int route) throws InterruptedException {
        choose(0);
        for (int i = 0; i < 2 && GMIDlet.gameCanvas.modeIndex != mode; i++) {
            keys(DOWN);
        }
        keys(FIRE);
        for (int i = 0; i < 2 && GMIDlet.gameCanvas.optionIndex != route; i++) {
            keys(DOWN);
        }
        keys(FIRE);
        keys(UP, UP, UP, FIRE, DOWN, DOWN, RIGHT, DOWN, FIRE);
        for (int i = 0; i < 30 && current() == GMIDlet.gameCanvas; i++) {
            paint(1);
        }
        return (PausableCanvas) current();
    }

    static void fire(int shots) throws InterruptedException {
        for (int i = 0; i < shots; i++) {
            keys(FIRE);
        }
    }

    /** Fires once and returns how far, in whole px, the hole is from the target's centre. */
    static int shoot(PausableCanvas game) throws Exception {
        keys(FIRE);
        int shot = (Integer) field(game, "shots") - 1;
        int dx = ((int[]) field(game, "holeX"))[shot] - 120;
        int dy = ((int[]) field(game, "holeY"))[shot] - 160;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** A private field's value: what the test reads of the game but the screen does not say. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the splash to its end, answers the sound prompt with '*' and leaves the intro. */
    static void toMenu() throws InterruptedException {
        while (GMIDlet.gameCanvas.screenState == 1001) {
            paint(1);
        }
        keys(STAR, FIRE);
    }
}
