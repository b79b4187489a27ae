/*
 * Checks what the save record keeps across MIDlet restarts: continuing after the first stage,
 * progress and options after a restart, the exact byte layout of the record, and where continue
 * leads for each saved stage. Restarts keep the in-memory record store, so each start sees what
 * the one before it wrote.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

/** Jobs 14 and 17: continue, and progress and options kept across a restart of the MIDlet; the save record's layout. */
public class SaveTest {
    @Rule
    public Watch watch = new Watch();

    /**
     * From the main menu: a new game through the story (scene 9), the kingdom map (10) and the king (11) to the first
     * stage; declines the walkthrough, clears the stage and goes on, which saves stage 1.
     */
    static void clearFirstStage(GameCanvas g) throws Exception {
        Phone.newGame(g, false);
        Phone.solve(g, 1);
        Phone.action(g, Phone.FIRE);
        // Waiting on savedStage makes sure the save was written before the caller restarts.
        Phone.waitFor(g, () -> g.savedStage == 1, 5000);
    }

    /** Job 14: after a restart, Play -> continue resumes the saved stage with its score and hints. */
    @Test
    public void continueResumesTheSavedStage() throws Exception {
        GameCanvas g = Phone.startFast();
        clearFirstStage(g);
        int score = g.score;
        // After the restart the stage, score and hints can only come from the record.
        g = Phone.start();
        Phone.continueGame(g);
        assertEquals(6, g.sceneId);
        assertEquals(1, g.stage);
        assertEquals(score, g.score);
        assertEquals(5, g.hints);
    }

    /** Job 17: a first start on an empty store, then stage, score, hints, opened stages, sound and speed survive a restart. */
    @Test
    public void progressAndOptionsSurviveARestart() throws Exception {
        GameCanvas g = Phone.startFast();
        assertEquals(0, g.stage);
        assertEquals(0, g.unlockedLevels);
        clearFirstStage(g);
        g = Phone.start();
        // Opens options and turns sound on with RIGHT; back leaves options, which stores them.
        Phone.actions(g, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.RIGHT);
        Phone.press(g, -6);
        int[] kept = {g.stage, g.score, g.hints, g.unlockedLevels, g.soundOn, g.speed};
        g = Phone.start();
        // Checked first against known values (stage 1, one opened stage, 5 hints, sound on, speed
        // 2 from startFast) and then against the restarted canvas.
        assertArrayEquals(new int[] {1, kept[1], 5, 1, 1, 2}, kept);
        assertArrayEquals(kept, new int[] {g.stage, g.score, g.hints, g.unlockedLevels, g.soundOn, g.speed});
    }

    /**
     * The record: 34 bytes, six signed bytes (sound, speed, menu entry, opened stages, stage, hints), then seven
     * big-endian ints from offset 6 (best score, score, year, month, day, two step totals); loading and saving again
     * gives the same bytes.
     */
    @Test
    public void recordLayout() throws Exception {
        GameCanvas g = Phone.startClean();
        Phone.actions(g, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.press(g, -6);
        // Every field gets a distinct value. Byte 3 as 200 reads back signed as -56, bytes 6..9
        // give 0x80010203, bytes 26..29 give 0x10080 and bytes 30..33 give 0x7FFFFFFF.
        byte[] b = {1, 1, 2, (byte) 200, 7, 3, (byte) 0x80, 1, 2, 3, 0, 0, (byte) 0xCA, (byte) 0xFE, 0, 0, 7, (byte) 0xE9,
            0, 0, 0, 12, 0, 0, 0, 31, 0, 1, 0, (byte) 0x80, 0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        Phone.store(b);
        g = Phone.start();
        assertArrayEquals(new int[] {1, 1, -56, 7, 3, 0x80010203, 0xCAFE, 2025, 12, 31, 0x10080, 0x7FFFFFFF},
            new int[] {g.soundOn, g.speed, g.unlockedLevels, g.stage, g.hints, g.bestScore, g.score, g.dateYear,
                g.dateMonth, g.dateDay, g.totalSteps2, g.totalSteps});
        Phone.actions(g, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.press(g, -6);
        // Leaving the options saves the fields as they stand; the step totals (counted by nothing) are saved from
        // copies that only a save of the play (saveOptions(0)) sets.
        java.util.Arrays.fill(b, 26, 34, (byte) 0);
        assertArrayEquals(b, Phone.record());
    }

    /**
     * Continue: no saved game starts a new one (story scene 9); a save at 20, 40 or 60 goes through the king scene
     * (11, each kingdom drawn with its own king), at 80 to the ending (12).
     */
    @Test
    public void continueBranches() throws Exception {
        GameCanvas g = Phone.startClean();
        // With no save, Play opens on entry 0. DOWN, FIRE takes continue, which still starts a new
        // game with 5 hints.
        Phone.action(g, Phone.FIRE);
        assertEquals(0, g.menuIndex);
        Phone.actions(g, Phone.DOWN, Phone.FIRE);
        assertEquals(9, g.sceneId);
        assertEquals(5, g.hints);
        for (int stage : new int[] {20, 40, 60, 80}) {
            // Stages past the eighth lie behind the demo's end; the save is written as saveOptions writes it.
            Phone.store(Phone.saved(0, 8, stage, 3));
            g = Phone.start();
            Phone.continueGame(g);
            GameCanvas game = g;
            // g is reassigned in the loop, so the lambda reads the final copy game; stage is
            // already effectively final.
            Phone.waitFor(g, () -> game.sceneId == (stage == 80 ? 12 : 11), 3000);
            MenuTest.paints(g);
            // Score 1234 and 3 hints come from saved(), which shows continue loaded the record.
            assertArrayEquals(new int[] {stage, 1234, 3}, new int[] {g.stage, g.score, g.hints});
        }
    }
}
