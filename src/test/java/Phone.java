import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Palice MIDlet in MicroEmulator, headless, inside the test's JVM, and presses keys on its
 * GameCanvas as the phone would.
 */
final class Phone {
    static Palice midlet;

    /** Starts the MIDlet once per JVM, or starts it again on a fresh GameCanvas; waits for the main menu. */
    static GameCanvas start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Palice"});
            midlet = (Palice) MIDletBridge.getCurrentMIDlet();
        } else {
            midlet.pauseApp();
            midlet.startApp();
        }
        GameCanvas game = midlet.canvas;
        waitFor(game, () -> game.sceneId == 1, 10000);
        press(game, 53);
        waitFor(game, () -> game.sceneId == 2, 3000);
        return game;
    }

    /** Starts the MIDlet on an empty record store. */
    static GameCanvas startClean() throws Exception {
        if (midlet != null) {
            midlet.pauseApp();
            try {
                RecordStore.deleteRecordStore("alice0");
            } catch (Exception none) {
            }
        }
        return start();
    }

    /** Presses a key (its key code) once the previous one is taken, and waits until the game takes it. */
    static void press(GameCanvas game, int keyCode) throws InterruptedException {
        waitFor(game, () -> game.bonus == -999, 5000);
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        waitFor(game, () -> game.bonus == -999, 5000);
        Thread.sleep(60);
    }

    /** Presses the key of a game action (Canvas.UP, FIRE ...). */
    static void action(GameCanvas game, int gameAction) throws InterruptedException {
        press(game, game.getKeyCode(gameAction));
    }

    static void presses(GameCanvas game, int... keyCodes) throws InterruptedException {
        for (int k : keyCodes) {
            press(game, k);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(GameCanvas game, Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in scene " + game.sceneId);
            }
            Thread.sleep(10);
        }
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
