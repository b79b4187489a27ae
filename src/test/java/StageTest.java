/*
 * Drives a running GameCanvas through the Phone helpers and checks stage play by polling the
 * game's public fields from the test thread. The first two tests feed hint moves and wait on
 * gameState (1 in play, 3 cleared). They then check the score arithmetic, the saved record and the
 * stage order up to the trial's end. The other tests overwrite the live stage's arrays through lay
 * and press single moves through step. lay assumes no move is running, so those tests first wait
 * for moved to be false.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 8, play a stage: the first stage entered as a new game and played with its own hint moves to
 * the clear table; every record of the level data solved by its hint script; the move rules.
 */
public class StageTest {
    @Test
    public void firstStagePlayedToTheClearTableAndSaved() throws Exception {
        GameCanvas game = Phone.newGame(Phone.startClean(), true);
        assertEquals(0, game.stage);
        Phone.actions(game, Phone.hint(1));
        Phone.waitFor(game, () -> game.gameState == 3, 5000);
        // stage score: 1000 less 15 per unit of time past par (ticks / 8) and of steps past par
        // (steps / 2), each unit count clamped to 0..12; no help, no retry: the gain is the stage
        // score, and the total of a new game is the gain
        assertEquals(19, game.stepCount);
        // Example: 50 ticks past par give 50 / 8 = 6 units. A run under par gives a negative
        // quotient, which max turns into 0. 104 or more ticks past par stop at 12.
        int late = Math.max(0, Math.min(12, (game.elapsedFrames - game.parTime) / 8));
        // The step units are not clamped here, so this matches the rule only while (19 - parSteps)
        // / 2 lies in 0..12. With 6 late units and parSteps 15 the expectation is 1000 - 15 * (6 +
        // 2) = 880.
        assertEquals(1000 - 15 * (late + (19 - game.parSteps) / 2), game.stageScore);
        assertEquals(0, game.helpPenalty + game.retryPenalty);
        assertEquals(game.stageScore, game.gain);
        assertEquals(game.gain, game.score);
        // Each 30 points above 640 lowers the grade by one: 880 gives 12 - 8 = 4, a full 1000
        // gives 0, and 640 gives 12.
        assertEquals(12 - (game.stageScore - 640) / 30, game.grade);
        Phone.waitFor(game, () -> game.frame > 20 && game.clearImage != null, 3000);
        Phone.action(game, Phone.FIRE);
        assertEquals(1, game.stage);
        assertEquals(0, game.gameState);
        byte[] saved = Phone.record();
        assertEquals(1, saved[4]);
        // Bytes 10..13 hold the total score big-endian, and the two high bytes must be 0, so the
        // score stays below 65536. For 880 (0x370) the bytes are 0, 0, 3, 0x70.
        assertArrayEquals(new byte[] {0, 0, (byte) (game.score >> 8), (byte) game.score},
                java.util.Arrays.copyOfRange(saved, 10, 14));
    }

    @Test
    public void everyStagePlayedInTurnWithItsHintScript() throws Exception {
        GameCanvas game = Phone.newGame(Phone.startFast(), false);
        for (int n = 0; n < 8; n++) {
            // Stage 0 plays hint record 1 and stage 1 record 0; from stage 2 on, the record number
            // equals the stage.
            int stage = n, record = n == 0 ? 1 : n == 1 ? 0 : n;
            Phone.waitFor(game, () -> game.stage == stage && game.gameState < 2, 5000);
            // easy stages start by themselves after 16 ticks; stages 3 (time limit) and 6 (no help) on '5'
            Phone.waitFor(game, () -> game.gameState == 1 || game.frame > 20, 5000);
            assertEquals(stage == 3 || stage == 6, game.gameState == 0);
            if (game.gameState == 0) {
                Phone.press(game, Canvas.KEY_NUM5);
            }
            assertEquals(1, game.gameState);
            Phone.actions(game, Phone.hint(record));
            try {
                Phone.waitFor(game, () -> game.gameState == 3, 3000);
            } catch (AssertionError e) {
                throw new AssertionError("stage " + stage + " (record " + record + ") not solved by its hint");
            }
            // Rows are 10 cells wide, so column + row * 10 is the player's cell; after a clear it
            // holds cellLevels value 5.
            assertEquals(5, game.cellLevels[game.playerColumn + game.playerRow * 10]);
            Phone.waitFor(game, () -> game.frame > 20, 3000);
            Phone.action(game, Phone.FIRE);
        }
        // the trial limit: after the 8th stage the "coming soon" scene
        assertEquals(80, game.stage);
        assertEquals(12, game.sceneId);
    }

    /**
     * Lays a small board into the live stage: '#' wall, '.' floor, 'O' hole, 'a' a one-cell block,
     * '1' a turnstile's centre (kind 0, turn 0), '+' its arm, 'S' the player.
     */
    static void lay(GameCanvas game, String... rows) {
        // Only the first 90 board cells, nine rows of ten, are cleared. Every cell then becomes a
        // wall of level 9 until a character other than '#' opens it with level 6.
        java.util.Arrays.fill(game.board, 0, 90, 0);
        java.util.Arrays.fill(game.cellLevels, 9);
        java.util.Arrays.fill(game.fixedItems, 0);
        java.util.Arrays.fill(game.cardRecords, 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                char ch = rows[r].charAt(c);
                if (ch != '#') {
                    game.cellLevels[c + r * 10] = 6;
                    // Board codes: 'O' is 11, '1' is 1, '+' is 51, 'a' is 61, and any other open
                    // character ('.' or 'S') is floor 10; '#' leaves 0.
                    game.board[c + r * 10] = "O1+a".indexOf(ch) < 0 ? 10 : new int[] {11, 1, 51, 61}["O1+a".indexOf(ch)];
                }
                // Only slot 0 of each array is written, so a second 'a' or '1' overwrites the
                // first position. For a two-wide block the caller sets the column afterwards.
                if (ch == 'a') {
                    game.cardRecords[0] = 1;
                    game.cardRecords[1] = c;
                    game.cardRecords[2] = r;
                } else if (ch == '1') {
                    // The arm direction fixedItems[4] stays 0 (below the centre) from the fill;
                    // callers set 2 for right, 4 for above and 6 for left.
                    game.fixedItems[0] = 1;
                    game.fixedItems[1] = c;
                    game.fixedItems[2] = r;
                } else if (ch == 'S') {
                    game.playerColumn = c;
                    game.playerRow = r;
                }
            }
        }
    }

    /** Presses a move key in play and waits until the move, if any, is finished. */
    static void step(GameCanvas game, int action, int column, int row) throws InterruptedException {
        Phone.action(game, action);
        // Returns as soon as moved reads false, which for a refused move can be at once; the
        // asserts then show whether the player moved.
        Phone.waitFor(game, () -> !game.moved, 2000);
        assertEquals("column", column, game.playerColumn);
        assertEquals("row", row, game.playerRow);
    }

    @Test
    public void wallsHolesBlockedTurnstilesAndFilledHoles() throws Exception {
        GameCanvas game = Phone.newGame(Phone.startClean(), false);
        Phone.waitFor(game, () -> !game.moved, 2000);
        lay(game,
                "##########",
                "#OSaO#####",
                "####O#####");
        game.cellImageIdx[4 + 10] = 11; // hole tiles: open below
        game.cellImageIdx[4 + 20] = 10; // open above
        // Indexes 72 and 82 are column 2 of rows 7 and 8, and row 8 is the last row of the 90-cell
        // board.
        game.board[2 + 70] = game.board[2 + 80] = 11; // a hole above a hole in the last row
        step(game, Phone.UP, 2, 1); // wall: refused
        step(game, Phone.LEFT, 2, 1); // hole: refused
        // the block goes onto the hole: both cells floor, the block parked off the board
        step(game, Phone.RIGHT, 3, 1);
        assertEquals(10, game.board[3 + 10]);
        assertEquals(10, game.board[4 + 10]);
        assertEquals(12, game.cardRecords[1]);
        assertEquals(12, game.cardRecords[2]);
        assertEquals(14, game.cellImageIdx[4 + 20]); // the hole below lost its open edge
        // Neither cell was set by the test or lies near (4,1), so the fill is expected to set hole
        // tiles across the whole board.
        assertEquals(11, game.cellImageIdx[2 + 70]); // open below
        assertEquals(10, game.cellImageIdx[2 + 80]); // open above only: no row below the last
        step(game, Phone.RIGHT, 4, 1); // onto the filled hole

        lay(game,
                "##########",
                "#S########",
                "#+1#######",
                "##.#######");
        game.fixedItems[4] = 6; // the arm left of the centre
        // pushed down, the arm would sweep through the wall below it: nothing turns
        step(game, Phone.DOWN, 1, 1);
        assertEquals(6, game.fixedItems[4]);
        assertEquals(51, game.board[1 + 20]);
        // with that cell open it turns below the centre and the player walks through
        game.cellLevels[1 + 30] = 6;
        game.board[1 + 30] = 10;
        step(game, Phone.DOWN, 1, 3);
        // The arm now lies at (2,3), below the centre, in direction 0.
        assertEquals(0, game.fixedItems[4]);
        assertEquals(10, game.board[1 + 20]);
        assertEquals(51, game.board[2 + 30]);
    }

    /** Pushes stop at the board's edges (no wrap to the next or previous row) and at walls in a turnstile's sweep. */
    @Test
    public void pushesStopAtTheBoardsEdgesAndAtWalls() throws Exception {
        GameCanvas game = Phone.newGame(Phone.startClean(), false);
        Phone.waitFor(game, () -> !game.moved, 2000);
        // from column 9, the arm in column 0 of the next row is not ahead
        lay(game,
                "##########",
                "#########S",
                "+.########",
                "1.########");
        game.fixedItems[4] = 4; // the arm above the centre
        // Flat indexes would wrap here: (9,1) is 19, and one step right is 20, which is (0,2), the
        // arm. The move is expected to stop at the column bound.
        step(game, Phone.RIGHT, 9, 1);
        // from column 0, the arm in column 9 of the row above is not ahead
        lay(game,
                "##########",
                "########.+",
                "S#######.1");
        game.fixedItems[4] = 4;
        step(game, Phone.LEFT, 0, 2);
        // a two-wide block with its right edge in column 9 does not move on into the next row
        lay(game,
                "##########",
                "#######Saa",
                "..########");
        game.cardRecords[1] = 8;
        game.cardRecords[3] = 5;
        step(game, Phone.RIGHT, 7, 1);
        assertEquals(8, game.cardRecords[1]);
        // in row 0, an arm pushed along its length (left) or upward does not turn
        lay(game, "1+S");
        game.fixedItems[4] = 2; // the arm right of the centre
        step(game, Phone.LEFT, 2, 0);
        lay(game, "+1", "S.");
        game.fixedItems[4] = 6; // the arm left of the centre
        step(game, Phone.UP, 0, 1);
        assertEquals(6, game.fixedItems[4]);
        // pushed left, an arm above its centre sweeps the cell left of it: a wall there (free on the board) stops it
        lay(game,
                "##########",
                "#.+S######",
                "#.1#######");
        game.fixedItems[4] = 4;
        // The board still shows floor 10 at (1,1) from '.', but level 9 makes it a wall, so the
        // sweep is checked against cellLevels.
        game.cellLevels[1 + 10] = 9;
        step(game, Phone.LEFT, 3, 1);
        assertEquals(4, game.fixedItems[4]);
    }
}
