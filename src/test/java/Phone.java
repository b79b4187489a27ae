/*
 * Runs the Palice MIDlet for the tests. It starts once in headless MicroEmulator with an in-memory
 * record store; later starts pause and start it again, and each start waits on GameCanvas fields
 * until the main menu shows. Keys go straight to the canvas, and each press waits until the game
 * has taken it, so the test thread keeps in step with the game. Helpers write and read the save
 * through SaveStore and replay hint moves from a resource to clear a stage. Several helpers assert
 * the scene or state they pass on the way.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Palice MIDlet in MicroEmulator, headless, inside the test's JVM, and presses keys on its
 * GameCanvas as the phone would.
 */
final class Phone {
    /**
     * Set on the first start and reused for the rest of the JVM; while it is null, MicroEmulator
     * has not been started.
     */
    static Palice midlet;

    /** Starts the MIDlet once per JVM, or starts it again on a fresh GameCanvas; waits for the main menu. */
    static GameCanvas start() throws Exception {
        if (midlet == null) {
            // --rms memory keeps record stores in memory, so they last as long as this JVM. The
            // system class loader gives the MIDlet the test's own classes, which the cast to
            // Palice below needs.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Palice"});
            midlet = (Palice) MIDletBridge.getCurrentMIDlet();
        } else {
            // A second start reuses the running MIDlet: pause and start again, then wait for the
            // fresh canvas.
            midlet.pauseApp();
            midlet.startApp();
        }
        GameCanvas game = midlet.canvas;
        // A start shows scene 1 first; KEY_NUM5 moves on to the main menu, scene 2.
        waitFor(game, () -> game.sceneId == 1, 10000);
        press(game, Canvas.KEY_NUM5);
        waitFor(game, () -> game.sceneId == 2, 3000);
        return game;
    }

    /** Starts the MIDlet on an empty record store. */
    static GameCanvas startClean() throws Exception {
        if (midlet != null) {
            midlet.pauseApp();
            try {
                // Deleting "alice0", the save's store, gives the next start an empty store. Any
                // exception, such as a store that does not exist, is ignored.
                RecordStore.deleteRecordStore("alice0");
            } catch (Exception none) {
            }
        }
        return start();
    }

    /** Presses a key (its key code) once the previous one is taken, and waits until the game takes it. */
    static void press(GameCanvas game, int keyCode) throws InterruptedException {
        // pressedKey reads -999 while no key is waiting. The first wait keeps a press from
        // overwriting the one before; the second returns only once the game has taken this one.
        waitFor(game, () -> game.pressedKey == -999, 5000);
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        waitFor(game, () -> game.pressedKey == -999, 5000);
        // A short pause so the game can act on the key before the caller reads fields.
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
        // Polls every 10 ms. On timeout the error names the current scene, which shows where the
        // game stopped.
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in scene " + game.sceneId);
            }
            Thread.sleep(10);
        }
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

    /** Presses the keys of game actions in turn: moves in play, steps through the menus. */
    static void actions(GameCanvas game, int... gameActions) throws InterruptedException {
        for (int a : gameActions) {
            action(game, a);
        }
    }

    /** Starts on an empty record store and sets the fastest speed (2) in Options, back on the menu's first entry. */
    static GameCanvas startFast() throws Exception {
        GameCanvas game = startClean();
        // options: speed 0 -> 2 (ticks of 70 ms instead of 170) so the run stays short
        actions(game, DOWN, DOWN, FIRE, DOWN, LEFT, FIRE, UP, UP);
        assertEquals(2, game.speed);
        return game;
    }

    /** Moves 1 up, 2 down, 3 left, 4 right of a hint record (dat/hint0.dat), as the game's keys. */
    static int[] hint(int record) throws Exception {
        // readFully takes exactly 1400 bytes: ten records of 140, each a move count followed by
        // one move code per byte.
        byte[] data = new byte[1400];
        try (DataInputStream in = new DataInputStream(Phone.class.getResourceAsStream("/dat/hint0.dat"))) {
            in.readFully(data);
        }
        // For record r the count is byte 140 * r and the codes follow it. Codes 1..4 index the
        // actions array, giving UP, DOWN, LEFT, RIGHT.
        int[] keys = new int[data[140 * record]];
        int[] actions = {0, UP, DOWN, LEFT, RIGHT};
        for (int i = 0; i < keys.length; i++) {
            keys[i] = actions[data[140 * record + 1 + i]];
        }
        return keys;
    }

    /** Plays a stage with its hint record's moves; waits for the clear table. */
    static void solve(GameCanvas game, int record) throws Exception {
        actions(game, hint(record));
        // gameState 3 is the clear table. The wait also needs the frame count past 20 before the
        // caller's next key.
        waitFor(game, () -> game.gameState == 3 && game.frame > 20, 10000);
    }

    /**
     * Main menu (no save) -> Play -> new game; the story's talk and the king's dialog skipped with '#' (with page,
     * FIRE first turns a page of each); up to the first stage's offer of the walkthrough.
     */
    static GameCanvas walkthroughOffer(GameCanvas game, boolean page) throws Exception {
        // FIRE opens Play, and FIRE again takes entry 0, which on an empty store starts a new game
        // in story scene 9.
        actions(game, FIRE, FIRE);
        assertEquals(9, game.sceneId);
        press(game, Canvas.KEY_POUND);
        if (page) {
            action(game, FIRE);
            assertEquals(1, game.dialogLine);
        }
        press(game, Canvas.KEY_POUND);
        assertEquals(10, game.sceneId);
        // The map, scene 10, moves on to the king, scene 11, by itself.
        waitFor(game, () -> game.sceneId == 11, 5000);
        if (page) {
            action(game, FIRE);
            assertEquals(1, game.dialogLine);
        }
        press(game, Canvas.KEY_POUND);
        assertEquals(6, game.sceneId);
        // stage 0 is an easy stage: its rule card gives way to play by itself
        waitFor(game, () -> game.gameState == 1, 5000);
        // choicePending is the walkthrough offer standing on the first stage.
        assertTrue(game.choicePending);
        return game;
    }

    /** As walkthroughOffer, then 2 declines the walkthrough: the first stage in play. */
    static GameCanvas newGame(GameCanvas game, boolean page) throws Exception {
        walkthroughOffer(game, page);
        // '2' declines the offer, which clears choicePending.
        press(game, Canvas.KEY_NUM2);
        assertFalse(game.choicePending);
        return game;
    }

    /** A record as saveOptions writes it: speed 2, score 1234, the sound (1 on), opened stages, stage and hints. */
    static byte[] saved(int sound, int opened, int stage, int hints) {
        // Bytes 10..13 hold the big-endian score: 4 * 256 + 0xD2 = 1234. Byte 2, the menu entry,
        // and every byte not set here stay 0.
        byte[] b = new byte[34];
        b[0] = (byte) sound;
        b[1] = 2;
        b[3] = (byte) opened;
        b[4] = (byte) stage;
        b[5] = (byte) hints;
        b[12] = 4;
        b[13] = (byte) 0xD2;
        return b;
    }

    /** Writes the record as the game's save (record 1 of "alice0"). */
    static void store(byte[] record) throws Exception {
        // Opens the store or creates it, so this also works right after startClean has deleted it.
        SaveStore store = new SaveStore("alice0");
        store.write(record, 0, record.length);
        store.close();
    }

    /** The game's save, as stored. */
    static byte[] record() throws Exception {
        SaveStore store = new SaveStore("alice0");
        try {
            // finally closes the store even when read throws; read gives null when nothing is
            // saved.
            return store.read();
        } finally {
            store.close();
        }
    }

    /** Empties the record store, writes a save there as saved() lays it out, and restarts the MIDlet on it. */
    static GameCanvas savedAt(int sound, int opened, int stage, int hints) throws Exception {
        // The clean start deletes the store and runs the MIDlet. The record is written after that,
        // and the second start loads it.
        startClean();
        store(saved(sound, opened, stage, hints));
        return start();
    }

    /** Main menu over a save: Play, where "continue" stands preselected, and continue. */
    static void continueGame(GameCanvas game) throws Exception {
        action(game, FIRE);
        // On a save, Play opens on entry 1, continue, and FIRE takes it.
        assertEquals(1, game.menuIndex);
        action(game, FIRE);
    }

    /** Play -> continue on a save at the given stage (sound off, speed 2, 5 hints); FIRE passes the rule card. */
    static GameCanvas savedStage(int stage) throws Exception {
        // Stands for a run that cleared the stages before it: spares playing them.
        GameCanvas game = savedAt(0, stage, stage, 5);
        continueGame(game);
        // gameState 0 is the rule card; the wait also needs the frame count past 20 before FIRE
        // passes it.
        waitFor(game, () -> game.sceneId == 6 && game.gameState == 0 && game.frame > 20, 5000);
        action(game, FIRE);
        assertEquals(1, game.gameState);
        return game;
    }

    /** Paints the game into an image; counts the pixels of the area at x, y, w wide and h high that are ink. */
    static int pixels(GameCanvas game, int x, int y, int w, int h, java.util.function.IntPredicate ink) {
        Image shot = Image.createImage(176, 208);
        // Paints on the test thread into an off-screen image, not onto the display.
        game.paint(shot.getGraphics());
        int[] rgb = new int[w * h];
        shot.getRGB(rgb, 0, w, x, y, w, h);
        int count = 0;
        for (int p : rgb) {
            // ink decides, for each ARGB pixel, whether it counts.
            count += ink.test(p) ? 1 : 0;
        }
        return count;
    }
}
