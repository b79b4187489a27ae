import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that keeps a 10-column board of cards and the screen state switched on by the
 * system's show and hide calls.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    public Assets assets;
    public int screenId;
    public boolean reverse;
    /**
     * Starts at 1, so setScreen switches screens instead of stopping the engine until mode drops
     * to 0 or below.
     */
    public int mode = 1;
    public int level = 2;
    public boolean running;
    public int sceneId;
    public int menuState;
    // Per card: three ints, the second holding its column and the third its row on the board
    public int[] cardRecords = new int[79];
    // 10 columns per row; 10/11 are free cells, 60+n and 90+n are cells covered by card n
    public int[] board = new int[100];
    /**
     * Holds one tile index per cell for rows 0 to 8, the rows updateCellPatterns scans.
     */
    public int[] cellImageIdx = new int[90];
    public int subState;
    public int lives;
    public int nextState;
    public int cardIndex;
    public int length;
    public int direction2;
    public int rotation;
    public int blinkCount;
    public int lives2;
    public int bonus;
    public int menuIndex;
    public int cursor;
    public int pageIndex;
    public int bonus2;
    public int sleepMillis;
    public int extraCounter;
    public Font font;
    public int gameState;

    /**
     * Moves card cardIndex one row up across its two columns. Card numbers start at 1, so card n's
     * record starts at (n-1)*3. Example: card 3 at column 4, row 2, length 3 moves to row 1,
     * filling cells 14 and 15 and freeing 44 and 45.
     */
    private void shiftNorthPair() {
        this.cardRecords[2 + (this.cardIndex - 1) * 3]--;
        for (int i = 0; i < 2; i++) {
            // A cell that was 11 becomes 90+n and not 60+n, so its mark survives while the card
            // covers it.
            if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] == 11) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 90 + this.cardIndex;
            } else {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 60 + this.cardIndex;
            }
            // The row just left is length rows below the new top. Returning 90+n to 11 restores
            // the mark that was under the card. Nothing here checks bounds, so the caller must
            // keep the new row at 0 or more.
            if (this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length) * 10)] == 90 + this.cardIndex) {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length) * 10)] = 11;
            } else {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length) * 10)] = 10;
            }
        }
    }

    /**
     * Moves a one-column card down a row. It fills the cell at its new bottom, row+length-1, and
     * frees the cell just above its new top.
     */
    private void shiftSouth() {
        this.cardRecords[2 + (this.cardIndex - 1) * 3]++;
        if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length - 1) * 10] == 11) {
            this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length - 1) * 10)] = 90 + this.cardIndex;
        } else {
            this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length - 1) * 10] = 60 + this.cardIndex;
        }
        // Same mark rule as the upward move: 90+n goes back to 11 and anything else to 10.
        if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10] == 90 + this.cardIndex) {
            this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10)] = 11;
        } else {
            this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10)] = 10;
        }
    }

    /**
     * Moves a one-row card that is length cells wide down a row. The whole new row is filled and
     * the whole row above it is freed.
     */
    private void shiftSouthRow() {
        this.cardRecords[2 + (this.cardIndex - 1) * 3]++;
        for (int i = 0; i < this.length; i++) {
            if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1 - 1) * 10] == 11) {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1 - 1) * 10)] = 90 + this.cardIndex;
            } else {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1 - 1) * 10] = 60 + this.cardIndex;
            }
            if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10] == 90 + this.cardIndex) {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10)] = 11;
            } else {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10)] = 10;
            }
        }
    }

    /**
     * Moves a two-column card that is length rows tall down a row. Both cells of the new bottom
     * row are filled and both cells above the new top are freed.
     */
    private void shiftSouthPair() {
        this.cardRecords[2 + (this.cardIndex - 1) * 3]++;
        for (int i = 0; i < 2; i++) {
            if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length - 1) * 10] == 11) {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length - 1) * 10)] = 90 + this.cardIndex;
            } else {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + this.length - 1) * 10] = 60 + this.cardIndex;
            }
            if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10] == 90 + this.cardIndex) {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10)] = 11;
            } else {
                this.board[(this.cardRecords[1 + (this.cardIndex - 1) * 3] + i + (this.cardRecords[2 + (this.cardIndex - 1) * 3] - 1) * 10)] = 10;
            }
        }
    }

    // Counts the card's cells not yet marked above 90; when none are left the card is locked
    private void checkLanded() {
        // lives is the card's width and nextState its height, so this starts from the card's cell
        // count.
        this.direction2 = this.lives * this.nextState;
        for (int row = 0; row < this.lives; row++) {
            for (int col = 0; col < this.nextState; col++) {
                // The outer counter steps across columns and the inner one down rows. The break
                // only leaves the inner loop, so the count is not exact, but it reaches zero only
                // when every cell is above 90.
                if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + row + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + col) * 10] > 90) {
                    this.direction2--;
                } else break;
            }
        }
        if (this.direction2 == 0) lockPiece();
    }

    /**
     * Frees the locked card's cells for widths 1 to 3. Each covered cell becomes plain 10 and
     * never 11, so the marks it held are dropped.
     */
    private void lockPiece() {
        if (this.lives == 1) {
            if (this.nextState > 1) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
            }
            if (this.nextState > 2)
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
            if (this.nextState > 3)
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 3) * 10] = 10;
            if (this.nextState > 4)
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 4) * 10] = 10;
        } else if (this.lives == 2) {
            if (this.nextState > 0) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
            }
            if (this.nextState > 1) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
            }
            if (this.nextState > 2) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
            }
        } else if (this.lives == 3) {
            if (this.nextState > 0) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 2 + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
            }
            if (this.nextState > 2) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 2 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 2 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
            }
        }
        // Column and row 12 lie outside the 10x10 grid, so the card no longer matches any board
        // position.
        this.cardRecords[1 + (this.cardIndex - 1) * 3] = 12;
        this.cardRecords[2 + (this.cardIndex - 1) * 3] = 12;
        // Runs after the cells are freed, so the locked card drops out of the neighbour tests.
        updateCellPatterns();
    }

    // Picks each marked cell's tile from which of its left, upper, right and lower neighbours are marked
    private void updateCellPatterns() {
        final boolean[] useWall = new boolean[4];
        // Only rows 0 to 8 are scanned, so cells in row 9 never get a tile.
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 10; col++) {
                // A cell counts as marked when it is 11 or covered by a card over a marked cell
                // (above 90). Unmarked cells keep their old tile index.
                if (board[row * 10 + col] != 11 && board[row * 10 + col] <= 90)
                    continue;
                if (col == 0 && row == 0) {
                    useWall[2] = board[(row * 10 + col + 1)] == 11 || board[(row * 10 + col + 1)] > 90;
                } else {
                    useWall[2] = board[(row * 10 + col + 1)] == 11 || board[(row * 10 + col + 1)] > 90;
                    useWall[0] = board[(row * 10 + col - 1)] == 11 || board[(row * 10 + col - 1)] > 90;
                }
                if (row == 0) {
                    useWall[3] = board[(row * 10 + col + 10)] == 11 || board[(row * 10 + col + 10)] > 90;
                } else if (row == 8) {
                    useWall[1] = board[(row * 10 + col - 10)] == 11 || board[(row * 10 + col - 10)] > 90;
                } else {
                    useWall[3] = board[(row * 10 + col + 10)] == 11 || board[(row * 10 + col + 10)] > 90;
                    useWall[1] = board[(row * 10 + col - 10)] == 11 || board[(row * 10 + col - 10)] > 90;
                }
                // Slots are 0 left, 1 up, 2 right and 3 down. Example: for cell 23 the neighbours
                // are 22, 13, 24 and 33. With only right and down marked the tile is 0, with all
                // four it is 15, and with none it is 14.
                if (!useWall[0] && !useWall[1] && useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 0;
                else if (useWall[0] && !useWall[1] && !useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 1;
                else if (!useWall[0] && useWall[1] && useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 2;
                else if (useWall[0] && useWall[1] && !useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 3;
                else if (!useWall[0] && useWall[1] && useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 4;
                else if (useWall[0] && useWall[1] && !useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 5;
                else if (useWall[0] && !useWall[1] && useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 6;
                else if (useWall[0] && useWall[1] && useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 7;
                else if (!useWall[0] && !useWall[1] && useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 8;
                else if (useWall[0] && !useWall[1] && !useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 9;
                else if (!useWall[0] && useWall[1] && !useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 10;
                else if (!useWall[0] && !useWall[1] && !useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 11;
                else if (!useWall[0] && useWall[1] && !useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 12;
                else if (useWall[0] && !useWall[1] && useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 13;
                else if (!useWall[0] && !useWall[1] && !useWall[2] && !useWall[3])
                    cellImageIdx[row * 10 + col] = 14;
                else if (useWall[0] && useWall[1] && useWall[2] && useWall[3])
                    cellImageIdx[row * 10 + col] = 15;
            }
        }
    }

    private void stopEngine() {
        try {
            // Any failure while releasing is swallowed, so hideNotify never throws from here.
            assets.release();
        } catch (Exception ignored) {
        }
    }

    private void setScreen(int newScreen) {
        screenId = newScreen;
        // Screens 1, 2, 3 and 12 switch with direction -1, and all other screens use 1.
        reverse = newScreen == 1 || newScreen == 2 || newScreen == 3 ||
                newScreen == 12;
        final int dir = reverse ? -1 : 1;
        if (mode > 0) {
            assets.switchScreen(newScreen, dir);
        } else {
            stopEngine();
        }
    }

    private void restart() {
        dispatchSceneUpdate();
    }

    private void drawPauseText(Graphics g) {
        g.setColor(0, 0, 0);
        g.setFont(this.font);
        // Centres the text horizontally: (width - text width) / 2.
        final int x = (this.getWidth() - this.font.stringWidth("暂停") >> 1);
        final int y = this.getHeight() >> 1;
        // In MIDP an anchor of 0 means TOP|LEFT, so the text's top edge sits on the vertical
        // middle.
        g.drawString("暂停", x, y, 0);
    }

    private void pauseGame() {
        System.out.print("pause1");
        // sceneId only becomes 6 when bonus is exactly 42; otherwise this call only prints.
        if (this.bonus == 42) {
            System.out.print("pause2");
            this.sceneId = 6;
        }
    }

    public final void hideNotify() {
        // When hidden in scene 6 the game moves to 13 and the engine keeps its state. Any other
        // scene stops the engine.
        if (this.sceneId == 6) {
            this.sceneId = 13;
        } else {
            this.stopEngine();
        }
    }

    public final void showNotify() {
        // Scenes 6 and 13 stay where they are when shown again. Every other scene goes back to the
        // assets' start screen.
        if (this.sceneId != 6 && this.sceneId != 13) {
            this.setScreen(this.assets.startScreen);
        }
    }
}
