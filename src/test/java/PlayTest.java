/*
 * Exercises the keys of play on the first stage of a new game at the fastest speed: '#' retries,
 * '0' asks for help, '*' pauses and the back soft key (-6) opens the in-game menu. The player's
 * place is compared as the cell index column + row * 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 10-13 in play: retry, ask for help, pause, in-game menu; each reached from the start by keys. */
public class PlayTest {
    static final int L = Phone.LEFT, D = Phone.DOWN, FIRE = Phone.FIRE;

    @Test
    public void retryStartsTheStageAgainWithPenalty100() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        int start = g.playerColumn + g.playerRow * 10;
        // Two steps left, then '#' retries. gameState is 2 while the stage is set up again, then
        // play resumes on the start cell with the step count back at 0.
        Phone.actions(g, L, L);
        Phone.press(g, Canvas.KEY_POUND);
        assertEquals(2, g.gameState);
        Phone.waitFor(g, () -> g.gameState == 1, 5000);
        assertEquals(start, g.playerColumn + g.playerRow * 10);
        assertEquals(0, g.stepCount);
        assertEquals(100, g.retryPenalty);
    }

    @Test
    public void askForHelpReplaysTheSolutionForAHintAndPenalty200() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        int start = g.playerColumn + g.playerRow * 10;
        Phone.press(g, Canvas.KEY_NUM0);
        assertEquals(4, g.gameState);
        // '1' accepts help. The solution plays until subState 3 with the player on a level-5 cell,
        // and one hint is spent.
        Phone.press(g, Canvas.KEY_NUM1);
        Phone.waitFor(g, () -> g.subState == 3, 20000);
        assertEquals(5, g.cellLevels[g.playerColumn + g.playerRow * 10]);
        assertEquals(4, g.hints);
        assertEquals(200, g.helpPenalty);
        // FIRE after the replay puts the player back on the start cell, and play goes on from
        // there.
        Phone.action(g, FIRE);
        assertEquals(1, g.gameState);
        assertEquals(start, g.playerColumn + g.playerRow * 10);
        Phone.action(g, L);
        assertEquals(start - 1, g.playerColumn + g.playerRow * 10);
    }

    @Test
    public void pauseHoldsPlayUntilStarAgain() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        int x = g.playerColumn;
        Phone.press(g, Canvas.KEY_STAR);
        assertEquals(13, g.sceneId);
        // Counts pixels that are not white over the whole screen, ignoring alpha; any at all means
        // the pause scene drew something.
        assertTrue("pause text drawn", Phone.pixels(g, 0, 0, 176, 208, p -> (p & 0xffffff) != 0xffffff) > 0);
        int ticks = g.elapsedFrames;
        Phone.action(g, L);
        // Leaves time for LEFT to take effect; while paused neither the tick count nor the column
        // changes.
        Thread.sleep(300);
        assertEquals(ticks, g.elapsedFrames);
        assertEquals(x, g.playerColumn);
        Phone.press(g, Canvas.KEY_STAR);
        assertEquals(6, g.sceneId);
        Phone.action(g, L);
        Phone.waitFor(g, () -> g.playerColumn == x - 1, 2000);
    }

    @Test
    public void backKeyMenuResumesHelpsStoresOptionsAndQuits() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        Phone.press(g, -6);
        assertTrue(g.gameMenuOpen);
        Phone.action(g, FIRE);
        assertFalse(g.gameMenuOpen);
        Phone.press(g, -6);
        // Entry 1 opens help (page 1), and FIRE returns to page 0. The next DOWN, FIRE opens
        // options, page 2.
        Phone.actions(g, D, FIRE);
        assertEquals(1, g.gameMenuPage);
        Phone.action(g, FIRE);
        assertEquals(0, g.gameMenuPage);
        Phone.actions(g, D, FIRE);
        assertEquals(2, g.gameMenuPage);
        int sound = 1 - g.soundOn;
        // LEFT flips sound; DOWN, LEFT drops speed from 2 to 1; FIRE returns to page 0, and DOWN,
        // FIRE then quits to the main menu. The restart shows both options were stored.
        Phone.actions(g, L, D, L, FIRE);
        assertEquals(0, g.gameMenuPage);
        Phone.actions(g, D, FIRE);
        assertEquals(2, g.sceneId);
        GameCanvas again = Phone.start();
        assertEquals(sound, again.soundOn);
        assertEquals(1, again.speed);
    }
}
