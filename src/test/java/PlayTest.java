import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 10-13 in play: retry, ask for help, pause, in-game menu; each reached from the start by keys. */
public class PlayTest {
    static final int L = Phone.LEFT, R = Phone.RIGHT, U = Phone.UP, D = Phone.DOWN, FIRE = Phone.FIRE;

    /** Starts on an empty record store and sets the fastest speed in Options, back on the menu's first entry. */
    static GameCanvas startFast() throws Exception {
        GameCanvas g = Phone.startClean();
        moves(g, D, D, FIRE, D);
        while (g.level != 2) {
            moves(g, R);
        }
        moves(g, FIRE, U, U);
        return g;
    }

    /** Play -> new game -> '#' starts and skips the talk -> the king's dialog skipped -> walkthrough declined. */
    static GameCanvas newGame() throws Exception {
        GameCanvas g = startFast();
        Phone.action(g, FIRE);
        Phone.action(g, FIRE);
        Phone.presses(g, 35, 35);
        Phone.waitFor(g, () -> g.sceneId == 11, 5000);
        Phone.press(g, 35);
        Phone.waitFor(g, () -> g.sceneId == 6 && g.gameState == 1, 5000);
        Phone.press(g, 50);
        return g;
    }

    /** Play -> continue on a save at the given stage; the rule card is passed with FIRE. */
    static GameCanvas savedStage(int stage) throws Exception {
        GameCanvas g = startFast();
        // Stands for a save at this stage with 5 hints: spares playing the stages before it.
        g.savedStage = stage;
        g.hp = 5;
        Phone.action(g, FIRE);
        Phone.action(g, FIRE);
        Phone.waitFor(g, () -> g.sceneId == 6 && g.gameState == 0 && g.frame > 20, 5000);
        Phone.action(g, FIRE);
        assertEquals(1, g.gameState);
        return g;
    }

    static void moves(GameCanvas g, int... actions) throws Exception {
        for (int a : actions) {
            Phone.action(g, a);
        }
    }

    @Test
    public void retryStartsTheStageAgainWithPenalty100() throws Exception {
        GameCanvas g = newGame();
        int start = g.cGZ + g.cGV * 10;
        moves(g, L, L);
        Phone.press(g, 35);
        assertEquals(2, g.gameState);
        Phone.waitFor(g, () -> g.gameState == 1, 5000);
        assertEquals(start, g.cGZ + g.cGV * 10);
        assertEquals(0, g.aimPosition);
        assertEquals(100, g.scoreB);
    }

    @Test
    public void askForHelpReplaysTheSolutionForAHintAndPenalty200() throws Exception {
        GameCanvas g = newGame();
        int start = g.cGZ + g.cGV * 10;
        Phone.press(g, 48);
        assertEquals(4, g.gameState);
        Phone.press(g, 49);
        Phone.waitFor(g, () -> g.subState == 3, 20000);
        assertEquals(5, g.cellLevels[g.cGZ + g.cGV * 10]);
        assertEquals(4, g.lives2);
        assertEquals(200, g.scoreA);
        Phone.action(g, FIRE);
        assertEquals(1, g.gameState);
        assertEquals(start, g.cGZ + g.cGV * 10);
        moves(g, L);
        assertEquals(start - 1, g.cGZ + g.cGV * 10);
    }

    @Test
    public void pauseHoldsPlayUntilStarAgain() throws Exception {
        GameCanvas g = newGame();
        int x = g.cGZ;
        Phone.press(g, 42);
        assertEquals(13, g.sceneId);
        Image shot = Image.createImage(176, 208);
        g.paint(shot.getGraphics());
        int[] rgb = new int[176 * 208];
        shot.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        int ink = 0;
        for (int p : rgb) {
            ink += (p & 0xffffff) != 0xffffff ? 1 : 0;
        }
        assertTrue("pause text drawn", ink > 0);
        int ticks = g.elapsedFrames;
        moves(g, L);
        Thread.sleep(300);
        assertEquals(ticks, g.elapsedFrames);
        assertEquals(x, g.cGZ);
        Phone.press(g, 42);
        assertEquals(6, g.sceneId);
        moves(g, L);
        Phone.waitFor(g, () -> g.cGZ == x - 1, 2000);
    }

    @Test
    public void backKeyMenuResumesHelpsStoresOptionsAndQuits() throws Exception {
        GameCanvas g = newGame();
        Phone.press(g, -6);
        assertTrue(g.active);
        Phone.action(g, FIRE);
        assertFalse(g.active);
        Phone.press(g, -6);
        moves(g, D, FIRE);
        assertEquals(1, g.gameSpeed);
        moves(g, FIRE);
        assertEquals(0, g.gameSpeed);
        moves(g, D, FIRE);
        assertEquals(2, g.gameSpeed);
        int mode = 1 - g.mode;
        moves(g, L, D, L, FIRE);
        assertEquals(0, g.gameSpeed);
        moves(g, D, FIRE);
        assertEquals(2, g.sceneId);
        GameCanvas again = Phone.start();
        assertEquals(mode, again.mode);
        assertEquals(1, again.level);
    }
}
