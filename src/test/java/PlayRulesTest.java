/*
 * Checks play rules by writing board state by hand and then sending one move. The rules covered
 * are the stage score and grade from ticks and steps over par, the refusals of help, and how each
 * block shape moves or fills holes. Board cells are indexed column + row * 10, as the tests
 * compute them. Each test begins from a new game at the fastest speed.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules play rests on: the stage score, the help's refusals, the block shapes' moves. */
public class PlayRulesTest {
    /** Pauses, lays out an open floor with the goal right of the player at (4,4), resumes and steps onto it. */
    static void stepOntoGoal(GameCanvas g, int ticksOverPar, int stepsOverPar, int helpPenalty, int retryPenalty) throws Exception {
        // '*' pauses, so no tick runs while the fields below are written; the second '*' resumes.
        Phone.press(g, Canvas.KEY_STAR);
        Arrays.fill(g.board, 10);
        Arrays.fill(g.cellLevels, 6);
        // Cell 45 = 5 + 4 * 10 is the one right of the player at (4,4).
        g.cellLevels[45] = 5;
        g.cardRecords[0] = 0;
        g.fixedItems[0] = 0;
        g.playerColumn = 4;
        g.playerRow = 4;
        // Stand for the time and steps the player took and the penalties so far.
        g.elapsedFrames = g.parTime + ticksOverPar;
        // One step less, because the RIGHT move below adds the last step.
        g.stepCount = g.parSteps + stepsOverPar - 1;
        g.helpPenalty = helpPenalty;
        g.retryPenalty = retryPenalty;
        // The demo's stages hold no "B+ gives a hint" stage (kind 1000): set the kind directly.
        g.stageKind = 1000;
        Phone.press(g, Canvas.KEY_STAR);
        Phone.action(g, Phone.RIGHT);
        Phone.waitFor(g, () -> g.gameState == 3, 2000);
    }

    static void nextStage(GameCanvas g) throws Exception {
        Phone.waitFor(g, () -> g.frame > 20, 2000);
        Phone.action(g, Phone.FIRE);
        Phone.waitFor(g, () -> g.gameState == 1, 3000);
    }

    @Test
    public void stageScoreFromParTicksAndStepsWithGradeGainAndTotal() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        // Stage 1: size 40, par 14 steps and 56 ticks. Under par both parts clamp to 0: 1000, grade 0; B+ adds a hint.
        assertEquals(14, g.parSteps);
        assertEquals(56, g.parTime);
        stepOntoGoal(g, -30, -5, 0, 0);
        assertEquals(1000, g.stageScore);
        assertEquals(0, g.grade);
        assertEquals(1000, g.gain);
        assertEquals(1000, g.score);
        // Hints go from 5 to 6, the B+ hint of a kind 1000 stage.
        assertEquals(6, g.hints);
        // Stage 2: par 19 and 76. 41 ticks over: 41 / 8 = 5 -> 425; 6 steps over: 6 / 2 = 3 -> 455. Grade 4, no hint.
        nextStage(g);
        assertEquals(19, g.parSteps);
        assertEquals(76, g.parTime);
        stepOntoGoal(g, 41, 6, 200, 100);
        // 425 + 455 = 880; gain is the stage score less both penalties, 880 - 200 - 100 = 580, and
        // the score grows to 1000 + 580.
        assertEquals(880, g.stageScore);
        assertEquals(4, g.grade);
        assertEquals(580, g.gain);
        assertEquals(1580, g.score);
        assertEquals(6, g.hints);
        // Stage 3: far over par both parts clamp to 12: 640, grade 13; gain may be negative. No time limit here.
        nextStage(g);
        stepOntoGoal(g, 10000, 1000, 0, 1000);
        assertEquals(640, g.stageScore);
        assertEquals(13, g.grade);
        // 640 - 0 - 1000 = -360, which takes the score from 1580 down to 1220.
        assertEquals(-360, g.gain);
        assertEquals(1220, g.score);
    }

    @Test
    public void helpDeclinedOrRefusedWithoutHintsAndOnNoHelpStage() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        // '0' asks for help and opens the offer (gameState 4). '2' declines it, spending no hint
        // and adding no penalty.
        Phone.press(g, Canvas.KEY_NUM0);
        assertEquals(4, g.gameState);
        Phone.press(g, Canvas.KEY_NUM2);
        assertEquals(1, g.gameState);
        assertEquals(5, g.hints);
        assertEquals(0, g.helpPenalty);
        // Stands for five hints spent.
        g.hints = 0;
        // With no hints left, '0' opens no offer and play stays in gameState 1.
        Phone.press(g, Canvas.KEY_NUM0);
        assertEquals(1, g.gameState);
        // A save at stage 6 puts a stage of kind 3 in play, where '0' is refused even with 5
        // hints.
        g = Phone.savedStage(6);
        assertEquals(3, g.stageKind);
        assertEquals(5, g.hints);
        Phone.press(g, Canvas.KEY_NUM0);
        assertEquals(1, g.gameState);
    }

    /**
     * Each block kind (width x height) is pushed one cell in each direction from (3,2) on an open floor. Where
     * (kind + direction) is odd, the cells it moves into are holes: they take 90 + card under it, and a block
     * wholly over holes fills them (cells back to 10, the card parked at 12,12).
     */
    @Test
    public void blockShapesMoveInEachDirection() throws Exception {
        GameCanvas g = Phone.newGame(Phone.startFast(), false);
        // Each row holds kind, width and height.
        int[][] shapes = {{0, 1, 1}, {1, 1, 2}, {4, 1, 5}, {5, 2, 1}, {6, 3, 1}, {9, 2, 2}, {12, 2, 3}, {11, 3, 3}};
        // Each row holds a key and the column and row steps it moves by.
        int[][] dirs = {{Phone.UP, 0, -1}, {Phone.DOWN, 0, 1}, {Phone.LEFT, -1, 0}, {Phone.RIGHT, 1, 0}};
        StringBuilder wrong = new StringBuilder();
        for (int si = 0; si < shapes.length; si++) {
            for (int di = 0; di < dirs.length; di++) {
                int[] s = shapes[si], d = dirs[di];
                int x = 3, y = 2, w = s[1], h = s[2];
                // Parity of the two indices gives every shape two moves into holes and two onto
                // plain floor.
                boolean holes = (si + di) % 2 == 1;
                Arrays.fill(g.board, 10);
                Arrays.fill(g.cellLevels, 6);
                g.fixedItems[0] = 0;
                // One card at (x, y) with this kind, and no fixed items.
                g.cardRecords[0] = 1;
                g.cardRecords[1] = x;
                g.cardRecords[2] = y;
                g.cardRecords[3] = s[0];
                int[] want = new int[g.board.length];
                Arrays.fill(want, 10);
                boolean overlap = false;
                for (int i = 0; i < w; i++) {
                    for (int k = 0; k < h; k++) {
                        // The block's own cells start as 61.
                        g.board[x + i + (y + k) * 10] = 61;
                    }
                }
                for (int i = 0; i < w; i++) {
                    for (int k = 0; k < h; k++) {
                        // c is where block cell (i, k) lands after the move. Cells the block
                        // already covers count as overlap and are expected to stay 61.
                        int c = x + d[1] + i + (y + d[2] + k) * 10;
                        overlap |= g.board[c] == 61;
                        want[c] = holes && g.board[c] != 61 ? 91 : 61;
                        // Target cells outside the block become holes (11) before the move.
                        if (holes && g.board[c] != 61) {
                            g.board[c] = 11;
                        }
                    }
                }
                // A block fills its holes only when no target cell was its own. Example: kind 0, 1
                // x 1, pushed DOWN (indices 0 + 1, odd) lands on one hole, so the whole board is
                // expected back at 10.
                boolean filled = holes && !overlap;
                if (filled) {
                    Arrays.fill(want, 10);
                }
                // The player stands just behind the block on the side it is pushed from: column x
                // - 1 for RIGHT, x + w for LEFT, otherwise column x, with rows worked out the same
                // way.
                g.playerColumn = d[1] > 0 ? x - 1 : d[1] < 0 ? x + w : x;
                g.playerRow = d[2] > 0 ? y - 1 : d[2] < 0 ? y + h : y;
                // Expected and actual states are built as text, so every mismatch is collected and
                // reported together.
                String exp = "kind " + s[0] + " key " + d[0] + (holes ? " holes" : "") + ": card at "
                        + (filled ? "12,12" : (x + d[1]) + "," + (y + d[2])) + " player at " + (g.playerColumn + d[1]) + ","
                        + (g.playerRow + d[2]) + " board " + Arrays.toString(want);
                Phone.action(g, d[0]);
                Phone.waitFor(g, () -> !g.moved, 2000);
                // moved is cleared as the move's last tick starts: wait for the next tick.
                int tick = g.elapsedFrames;
                Phone.waitFor(g, () -> g.elapsedFrames > tick, 2000);
                String got = "kind " + s[0] + " key " + d[0] + (holes ? " holes" : "") + ": card at " + g.cardRecords[1]
                        + "," + g.cardRecords[2] + " player at " + g.playerColumn + "," + g.playerRow + " board " + Arrays.toString(g.board);
                if (!got.equals(exp)) {
                    wrong.append(got).append('\n');
                }
            }
        }
        // An empty string means every shape and direction matched; otherwise the message lists
        // each wrong result.
        assertEquals("", wrong.toString());
    }
}
