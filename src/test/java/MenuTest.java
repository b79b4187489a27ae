/*
 * Drives the main menu and its scenes with simulated key presses and checks the GameCanvas fields
 * that follow each step: menuIndex and menuState for the menu, sceneId for the open scene, and
 * cursor and pageIndex inside a scene. Each test starts the MIDlet through Phone, most of them on
 * an emptied record store. A few preload a save record or set fields directly to reach states that
 * need long play. The scene codes come from the assertions: main menu 2, help 5, options 7,
 * credits 4, play 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

/** Jobs 2-5 and 15: the main menu, help, options, credits and the level select, from the MIDlet's start. */
public class MenuTest {
    @Rule
    public Watch watch = new Watch();

    static final int UP = Phone.UP, DOWN = Phone.DOWN, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT, FIRE = Phone.FIRE;
    /**
     * The key code of the back soft key as these tests send it; it goes to press as it is, not
     * through getKeyCode.
     */
    static final int BACK = -6;

    /** Waits until the scene has been drawn a few more times. */
    static void paints(GameCanvas g) throws InterruptedException {
        // Takes the frame count first, so the wait needs at least four frames drawn after this
        // point.
        int f = g.frame;
        Phone.waitFor(g, () -> g.frame > f + 3, 3000);
    }

    /** Job 2: UP/DOWN move over the five entries and wrap; FIRE opens Play, Help, Options and Credits. */
    @Test
    public void mainMenuMovesWrapsAndOpens() throws Exception {
        GameCanvas g = Phone.startClean();
        // UP on entry 0 wraps to index 4, the last of five entries; DOWN then wraps back to 0.
        Phone.action(g, UP);
        assertEquals(4, g.menuIndex);
        Phone.action(g, DOWN);
        assertEquals(0, g.menuIndex);
        Phone.action(g, FIRE);
        // FIRE on Play opens a sub-menu (menuState 1), not a new scene, and the back key closes it
        // before the loop.
        assertEquals(1, g.menuState);
        Phone.press(g, BACK);
        // Scene ids for entries 1, 2 and 3 in turn. Each pass moves one entry down from the last,
        // because closing a scene returns to the menu with menuIndex kept.
        int[] scenes = {5, 7, 4};
        for (int entry = 1; entry <= 3; entry++) {
            Phone.action(g, DOWN);
            assertEquals(entry, g.menuIndex);
            Phone.action(g, FIRE);
            assertEquals(scenes[entry - 1], g.sceneId);
            // Lets the scene draw before FIRE closes it, so drawing each scene runs too.
            paints(g);
            Phone.action(g, FIRE);
            assertEquals(2, g.sceneId);
        }
    }

    /** Job 3: seven topics turned by RIGHT and LEFT (the demo drawings of topics 2 and 3, the key list of 6); FIRE or back returns. */
    @Test
    public void helpTurnsItsTopicsAndReturns() throws Exception {
        GameCanvas g = Phone.startClean();
        Phone.actions(g, DOWN, FIRE);
        assertEquals(5, g.sceneId);
        // Seven RIGHT presses over topics 0..6; the seventh stays on 6, so RIGHT stops at the last
        // topic and does not wrap.
        for (int topic = 1; topic <= 7; topic++) {
            Phone.action(g, RIGHT);
            assertEquals(Math.min(topic, 6), g.cursor);
            paints(g);
        }
        // Seven LEFT presses go 5, 4, 3, 2, 1, 0 and then stay on 0.
        for (int topic = 5; topic >= -1; topic--) {
            Phone.action(g, LEFT);
            assertEquals(Math.max(topic, 0), g.cursor);
        }
        Phone.action(g, FIRE);
        assertEquals(2, g.sceneId);
        // menuIndex is still on Help, so FIRE reopens it, which shows that back closes help as
        // FIRE does.
        Phone.action(g, FIRE);
        Phone.press(g, BACK);
        assertEquals(2, g.sceneId);
    }

    /** Job 4: sound and speed, the erase prompt (2 keeps, 1 erases); leaving stores them for the next start. */
    @Test
    public void optionsAreStoredAndEraseAll() throws Exception {
        // A game saved at stage 1: what clearing the first stage stores.
        GameCanvas g = Phone.savedAt(0, 1, 1, 5);
        Phone.actions(g, DOWN, DOWN, FIRE);
        assertEquals(7, g.sceneId);
        // The save holds sound 0, so LEFT on row 0 turns it on.
        Phone.action(g, LEFT);
        assertEquals(1, g.soundOn);
        // Row 1 is speed. saved() stores 2, and LEFT takes it to 1.
        Phone.actions(g, DOWN, LEFT);
        assertEquals(1, g.speed);
        // DOWN from row 1 lands on row 3, where FIRE raises the erase prompt.
        Phone.actions(g, DOWN, FIRE);
        assertTrue(g.choicePending);
        paints(g);
        // '2' keeps: the prompt closes and the stage loaded as 1 stays.
        Phone.press(g, '2');
        assertFalse(g.choicePending);
        assertEquals(1, g.savedStage);
        Phone.action(g, FIRE);
        // '1' erases: stage and opened stages drop to 0 at once, before options are left.
        Phone.press(g, '1');
        assertFalse(g.choicePending);
        assertEquals(0, g.savedStage);
        assertEquals(0, g.unlockedLevels);
        Phone.press(g, BACK);
        assertEquals(2, g.sceneId);
        // The restart reloads the record written on leaving options, so the sound, the speed and
        // the erase all carry over, score included.
        g = Phone.start();
        assertEquals(1, g.soundOn);
        assertEquals(1, g.speed);
        assertEquals(0, g.savedStage);
        assertEquals(0, g.unlockedLevels);
        assertEquals(0, g.score);
    }

    /** Job 5: the credits, closed by FIRE. */
    @Test
    public void creditsCloseOnFire() throws Exception {
        GameCanvas g = Phone.startClean();
        Phone.actions(g, UP, UP, FIRE);
        assertEquals(4, g.sceneId);
        paints(g);
        Phone.action(g, FIRE);
        assertEquals(2, g.sceneId);
    }

    /** Job 15: with nothing opened FIRE goes back; then only the opened stage is chosen, played, and its clear returns to the menu unsaved. */
    @Test
    public void levelSelectPlaysOnlyOpenedStagesWithoutSaving() throws Exception {
        GameCanvas g = Phone.startClean();
        // On an empty save, UP from sub-menu entry 0 wraps to entry 2, the level select (menuState
        // 2). FIRE there with no stage opened goes back to menuState 1.
        Phone.actions(g, FIRE, UP, FIRE);
        assertEquals(2, g.menuState);
        paints(g);
        Phone.action(g, FIRE);
        assertEquals(1, g.menuState);
        // One stage opened: what clearing the first stage stores.
        Phone.store(Phone.saved(0, 1, 1, 5));
        byte[] saved = Phone.record();
        g = Phone.start();
        // With a save, Play opens on continue (entry 1), so one DOWN reaches the level select.
        Phone.actions(g, FIRE, DOWN, FIRE);
        // Raw key codes. With only stage 0 opened, none of RIGHT, DOWN or '3' moves the cursor or
        // the page.
        Phone.presses(g, g.getKeyCode(RIGHT), g.getKeyCode(DOWN), '3');
        assertEquals(0, g.cursor);
        assertEquals(0, g.pageIndex);
        Phone.action(g, FIRE);
        assertEquals(6, g.sceneId);
        assertEquals(0, g.stage);
        GameCanvas game = g;
        // Waits for play itself (gameState 1) before the hint moves are sent.
        Phone.waitFor(g, () -> game.gameState == 1, 5000);
        Phone.solve(g, 1);
        Phone.action(g, FIRE);
        assertEquals(2, g.sceneId);
        // The arrays are compared as strings, which shows a mismatch in full. Equal bytes mean a
        // stage cleared from the level select writes no save.
        assertEquals(java.util.Arrays.toString(saved), java.util.Arrays.toString(Phone.record()));
    }

    /** The options cursor wraps over rows 0, 1, 3 (row 2 skipped) both ways; speed wraps 0..2; FIRE on row 3 prompts. */
    @Test
    public void optionsCursorSkipsRowTwo() throws Exception {
        GameCanvas g = Phone.startClean();
        Phone.actions(g, DOWN, DOWN, FIRE);
        // From row 0, DOWN visits 1, 3, 0 and UP visits 3, 1, 0; row 2 is never reached either
        // way.
        int[] down = {1, 3, 0}, up = {3, 1, 0};
        for (int row : down) {
            Phone.action(g, DOWN);
            assertEquals(row, g.cursor);
        }
        for (int row : up) {
            Phone.action(g, UP);
            assertEquals(row, g.cursor);
        }
        // Sound starts off on an empty store, so RIGHT turns it on.
        Phone.action(g, RIGHT);
        assertEquals(1, g.soundOn);
        // Speed starts at 0: LEFT wraps it to 2 and RIGHT wraps it back to 0.
        Phone.actions(g, DOWN, LEFT);
        assertEquals(2, g.speed);
        Phone.action(g, RIGHT);
        assertEquals(0, g.speed);
        // FIRE on row 1 leaves options; only row 3 raises the prompt.
        Phone.action(g, FIRE);
        assertEquals(2, g.sceneId);
    }

    /** The level grid: the cursor stays on opened stages of its page, and '1'/'3' turn only to pages that hold opened stages. */
    @Test
    public void levelGridStaysWithinOpenedStages() throws Exception {
        GameCanvas g = Phone.startClean();
        // Seven stages cleared: a player needs minutes of play for that.
        g.unlockedLevels = 7;
        Phone.actions(g, FIRE, UP, FIRE);
        // Each key pairs with the cursor expected after it, with stages 0..6 opened. RIGHT stops
        // at 6, and DOWN from 6 stays because 11 is not opened. LEFT walks back to 0. DOWN from 0
        // goes to 5, so a row is five cells wide, and UP from 0 stays.
        int[] keys = {RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, DOWN, UP, UP, DOWN};
        int[] cursors = {1, 2, 3, 4, 5, 6, 6, 6, 5, 4, 3, 2, 1, 0, 5, 0, 0, 5};
        for (int i = 0; i < keys.length; i++) {
            Phone.action(g, keys[i]);
            assertEquals("key " + i, cursors[i], g.cursor);
        }
        // Page 1 holds stages 20..39, none of them opened, so '3' leaves the page at 0.
        Phone.press(g, '3');
        assertEquals(0, g.pageIndex);
        // The demo's end stores stage 80, so all 80 stages count as opened afterwards.
        g.unlockedLevels = 80;
        // With all 80 opened, '3' turns to pages 1, 2, 3 and then stays on 3, the last of four
        // pages of 20. Each turn puts the cursor on 0.
        for (int page : new int[] {1, 2, 3, 3}) {
            Phone.press(g, '3');
            assertEquals(page, g.pageIndex);
            assertEquals(0, g.cursor);
        }
        // Four DOWN presses stop on the last row at 15 (0, 5, 10, 15, 15). Five RIGHT presses stop
        // at 19 (16, 17, 18, 19, 19). A page is four rows of five.
        for (int i = 0; i < 9; i++) {
            Phone.action(g, i < 4 ? DOWN : RIGHT);
        }
        assertEquals(19, g.cursor);
        paints(g);
        // '1' turns back one page and puts the cursor on 0.
        Phone.press(g, '1');
        assertEquals(2, g.pageIndex);
        assertEquals(0, g.cursor);
        Phone.press(g, BACK);
        assertEquals(1, g.menuState);
    }
}
