/*
 * Loads stage 3, the fourth stage, and lets its time limit pass. It then checks that the failed
 * stage restarts at the player's first cell with a retry penalty of 100 and its tick count reset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: stage 4 has a time limit; its bar runs down, and at 0 the stage fails and starts again with the retry penalty. */
public class TimeLimitTest {
    @Test
    public void timeLimitRunsOutAndTheStageStartsAgain() throws Exception {
        GameCanvas g = Phone.savedStage(3);
        int start = g.playerColumn + g.playerRow * 10;
        Phone.action(g, Phone.LEFT);
        // The tick count is read after one move and must rise before the long wait for failure.
        int ticks = g.elapsedFrames;
        Phone.waitFor(g, () -> g.elapsedFrames > ticks, 2000);
        Phone.waitFor(g, () -> g.gameState == 2, 30000);
        assertTrue(g.elapsedFrames > g.timeLimit);
        Phone.waitFor(g, () -> g.failImage != null, 2000);
        Phone.waitFor(g, () -> g.gameState == 1, 5000);
        assertEquals(3, g.stage);
        assertEquals(start, g.playerColumn + g.playerRow * 10);
        assertEquals(100, g.retryPenalty);
        assertTrue(g.elapsedFrames < 30);
    }
}
