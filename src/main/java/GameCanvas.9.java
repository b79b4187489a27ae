import com.nokia.mid.ui.FullCanvas;

public final class GameCanvas extends FullCanvas implements Runnable
{
    public boolean running;
    public int screen;
    public int menuCursor;
    public int soundMode;
    public int tick;
    public int idleTick;
    public int gameState;
    /**
     * Item i counted from 0 uses entries 1 + 4i to 3 + 4i. The 37 entries hold items 0 to 8, which
     * match the item numbers 1 to 9 stored on the board.
     */
    public int[] fixedItems = new int[37]; // four entries per fixed item: column, row and kind at 1..3
    /**
     * Card n uses entries 3n - 2 to 3n. The 79 entries end at card 26, the limit that the
     * card-number folding keeps to.
     */
    public int[] pCardInfo = new int[79]; // three entries per card: column, row and kind at 1..3
    /**
     * The board is 10 columns by 9 rows, and a cell's index is column + row * 10. A step needs 5
     * or 6 here, while a card may only move onto 6.
     */
    public int[] worldMap = new int[90];
    /**
     * Uses the same cell layout as worldMap. Values read here: 10 is free for walking, 10 or 11 is
     * accepted under a pushed card, and 10 to 49 under a pushed fixed item. Values 51 to 59 are
     * fixed-item markers and 61 to 89 are card cells. Entries 90 to 99 lie past the last board
     * row.
     */
    public int[] plantSeedInfo = new int[100];
    public int stateTick;
    public int cGZ; // column the character stands on
    public int cGV; // row the character stands on
    public int cTowards; // direction of the character: 0 = up, 1 = down, 2 = left, 3 = right
    public boolean isMoving;
    public int moveType; // 0 = plain step, 1 = pushing a fixed item, 2 = pushing a card
    public int cardState; // 1 when the object in front can be moved
    public int Gvertical; // index of the fixed item being pushed
    /**
     * Set to 1 or 2 once a fixed item's partner cell is found. Which neighbour each value stands
     * for depends on the push direction.
     */
    public int pushSide;
    /**
     * Column of the fixed item or card whose push is being checked. curGZ holds its row.
     */
    public int curGX;
    public int curGZ;
    public int shortcutCId; // number of the card being pushed
    public int stateCursor;
    public int availableCount;
    public int pressedKey;
    /**
     * When true, every push of a fixed item or card is refused, but plain steps still happen.
     */
    public boolean pushBlocked;
    public int stageCode;

    // Handles the pressed key: moves the character, pushes fixed items or cards, or switches state.
    private void movePlayer() {
        // Key codes are MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6) or number keys as ASCII
        // codes (50 '2', 52 '4', 54 '6', 56 '8', 48 '0', 35 '#', 42 '*'). Each move returns right
        // after playerTick, so one call makes at most one step or push. An unmatched key does
        // nothing.
        if (pressedKey != 1 && pressedKey != 50) {
            if (pressedKey != 6 && pressedKey != 56) {
                if (pressedKey != 2 && pressedKey != 52) {
                    if (pressedKey != 5 && pressedKey != 54) {
                        if (pressedKey == 48) {
                            // Key 0 is ignored when the hundreds digit of stageCode is 3, when
                            // stageCode is 3, or when it is 10000. Example: 1302 / 100 = 13 and 13
                            // % 10 = 3, so the key is ignored.
                            if (stageCode / 100 % 10 != 3 && stageCode != 3) {
                                if (stageCode == 10000) {
                                    return;
                                }
                                // State 4 opens only from gameState 1 with availableCount above 0,
                                // and it starts with its cursor and timer at 0.
                                if (gameState == 1 && availableCount > 0) {
                                    stateCursor = 0;
                                    stateTick = 0;
                                    gameState = 4;
                                    return;
                                }
                            }
                        } else if (pressedKey == 35) {
                            // '#' always opens state 2 with the first menu entry selected. Sound 9
                            // plays only when soundMode is 0.
                            gameState = 2;
                            menuCursor = 0;
                            if (soundMode == 0) {
                                playSound(9);
                                return;
                            }
                        } else if (pressedKey == 42) {
                            // '*' switches to screen 13. The previous screen number is printed to
                            // the console first.
                            System.out.println(new StringBuffer().append("lcd 2  = ").append(screen).toString());
                            screen = 13;
                        }
                    } else if (cGZ + 1 + cGV * 10 < 90 && cGZ + 1 + cGV * 10 > -1) {
                        // right
                        if ((worldMap[cGZ + 1 + cGV * 10] == 6 || worldMap[cGZ + 1 + cGV * 10] == 5) && plantSeedInfo[cGZ + 1 + cGV * 10] == 10
                                && cGZ + 1 < 10) {
                            // A plain step needs worldMap 5 or 6 and plantSeedInfo exactly 10. cGZ
                            // + 1 < 10 stops a step from column 9 wrapping to column 0 of the next
                            // row, which the index range test alone would allow. Example: column
                            // 9, row 2 gives index 30, which is column 0 of row 3.
                            cTowards = 3;
                            cGZ++;
                            moveType = 0;
                            isMoving = true;
                            playerTick();
                            return;
                        }
                        // A cell from 51 to 59 holds a fixed item's number plus 50. The item
                        // number itself must sit on a neighbouring cell of the same item. That
                        // cell is looked for below or above when moving sideways, and left or
                        // right when moving vertically.
                        if (plantSeedInfo[cGZ + 1 + cGV * 10] > 50 && plantSeedInfo[cGZ + 1 + cGV * 10] < 60) {
                            if (!pushBlocked) {
                                // Example: facing 53 with 3 on the cell below selects item 3,
                                // which is stored at Gvertical = 2.
                                if (plantSeedInfo[cGZ + 1 + (cGV + 1) * 10] == plantSeedInfo[cGZ + 1 + cGV * 10] - 50) {
                                    Gvertical = plantSeedInfo[cGZ + 1 + (cGV + 1) * 10] - 1;
                                    pushSide = 1;
                                    // Item i counted from 0 occupies fixedItems[1 + 4i] to
                                    // fixedItems[3 + 4i]. For Gvertical 2 that is entries 9, 10
                                    // and 11.
                                    curGX = fixedItems[1 + 4 * Gvertical];
                                    curGZ = fixedItems[2 + 4 * Gvertical];
                                    // Destination rule for a fixed item: every cell it would move
                                    // into needs plantSeedInfo from 10 to 49, which excludes item
                                    // markers and cards, and worldMap 5 or more. The last cell
                                    // named must also have worldMap below 7. Kind 0 checks two
                                    // cells.
                                    if (fixedItems[3 + Gvertical * 4] == 0) {
                                        if (plantSeedInfo[curGX + 1 + curGZ * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                && plantSeedInfo[curGX + 1 + curGZ * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                && worldMap[curGX + 1 + curGZ * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                && worldMap[curGX + 1 + (curGZ - 1) * 10] < 7) {
                                            cardState = 1;
                                        }
                                    } else if (fixedItems[3 + Gvertical * 4] != 1) {
                                        if (fixedItems[3 + Gvertical * 4] == 2) {
                                            // Kind 2 checks four cells, two in the column left of
                                            // its anchor and two in the column right of it.
                                            if (plantSeedInfo[curGX - 1 + curGZ * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9
                                                    && plantSeedInfo[curGX + 1 + curGZ * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                    && plantSeedInfo[curGX - 1 + curGZ * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50
                                                    && plantSeedInfo[curGX + 1 + curGZ * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                    && worldMap[curGX - 1 + curGZ * 10] > 4 && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4
                                                    && worldMap[curGX + 1 + curGZ * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                    && worldMap[curGX + 1 + (curGZ - 1) * 10] < 7) {
                                                cardState = 1;
                                            }
                                        } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                            // Kind 3 checks the four diagonal neighbours of its
                                            // anchor, the same four cells in every direction and
                                            // on both sides.
                                            if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                    && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                    && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                    && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                    && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                                cardState = 1;
                                            }
                                        } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                            // Kind 4 is judged by checkCard, like kind 1 below.
                                            // Any other kind sets nothing here, so cardState stays
                                            // as it was.
                                            checkCard();
                                        }
                                    } else {
                                        checkCard();
                                    }
                                } else if (cGZ + 1 + (cGV - 1) * 10 > 0
                                        && plantSeedInfo[cGZ + 1 + (cGV - 1) * 10] == plantSeedInfo[cGZ + 1 + cGV * 10] - 50) {
                                    // Here pushSide 2 means the item number was found on the row
                                    // above the faced cell.
                                    Gvertical = plantSeedInfo[cGZ + 1 + (cGV - 1) * 10] - 1;
                                    pushSide = 2;
                                    curGX = fixedItems[1 + 4 * Gvertical];
                                    curGZ = fixedItems[2 + 4 * Gvertical];
                                    if (fixedItems[3 + Gvertical * 4] == 0) {
                                        if (plantSeedInfo[curGX + 1 + curGZ * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                && plantSeedInfo[curGX + 1 + curGZ * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                && worldMap[curGX + 1 + curGZ * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                            cardState = 1;
                                        }
                                    } else if (fixedItems[3 + Gvertical * 4] != 1) {
                                        if (fixedItems[3 + Gvertical * 4] == 2) {
                                            if (plantSeedInfo[curGX - 1 + curGZ * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9
                                                    && plantSeedInfo[curGX + 1 + curGZ * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                    && plantSeedInfo[curGX - 1 + curGZ * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50
                                                    && plantSeedInfo[curGX + 1 + curGZ * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                    && worldMap[curGX - 1 + curGZ * 10] > 4 && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4
                                                    && worldMap[curGX + 1 + curGZ * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                    && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                                cardState = 1;
                                            }
                                        } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                            if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                    && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                    && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                    && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                    && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                                cardState = 1;
                                            }
                                        } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                            checkCard();
                                        }
                                    } else {
                                        checkCard();
                                    }
                                }
                                // The character steps into the marker cell only after a side
                                // matched and the destination check passed. cardState is cleared
                                // at once so it cannot carry over into the next key press.
                                if (pushSide > 0 && cardState == 1) {
                                    playSound(8);
                                    cardState = 0;
                                    cTowards = 3;
                                    cGZ++;
                                    isMoving = true;
                                    moveType = 1;
                                    playerTick();
                                    return;
                                }
                            }
                        } else if (plantSeedInfo[cGZ + 1 + cGV * 10] > 60 && plantSeedInfo[cGZ + 1 + cGV * 10] < 90 && !pushBlocked) {
                            // Card cells hold 60 plus the card number. Numbers above 26 fold back
                            // by 26 because pCardInfo only has room for cards 1 to 26. Example: 62
                            // gives card 2, and 88 gives 28, which folds to card 2 as well.
                            shortcutCId = plantSeedInfo[cGZ + 1 + cGV * 10] - 60;
                            if (shortcutCId > 26) {
                                shortcutCId -= 26;
                            }
                            curGX = pCardInfo[1 + (shortcutCId - 1) * 3];
                            curGZ = pCardInfo[2 + (shortcutCId - 1) * 3];
                            // Each kind test below either breaks out of this block, which leaves
                            // cardState as it was, or reaches the end of the block and sets
                            // cardState to 1. For every row the card covers, it checks the cell in
                            // the column just past its right edge.
                            rightCard: {
                                GameCanvas self;
                                // Judging by the cells checked in all four directions, kind 0
                                // covers one cell. Kinds 1 to 4 are one column wide and 2 to 5
                                // rows tall. Kinds 5 and 6 are one row high and 2 or 3 columns
                                // wide. Kind 9 is 2 by 2, kind 11 is 3 by 3 and kind 12 is 2
                                // columns by 3 rows. All are anchored with curGX, curGZ as the
                                // top-left cell.
                                if (pCardInfo[3 + (shortcutCId - 1) * 3] == 0) {
                                    // (curGX + 1) % 10 <= 0 holds for column 9, so such a card
                                    // never moves right. Example: curGX 9 gives 10 % 10 = 0. A
                                    // card may only move onto worldMap 6 with plantSeedInfo 10 or
                                    // 11.
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 1 + curGZ * 10] != 6
                                            || plantSeedInfo[curGX + 1 + curGZ * 10] != 10 && plantSeedInfo[curGX + 1 + curGZ * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 1) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 1 + curGZ * 10] != 6 || worldMap[curGX + 1 + (curGZ + 1) * 10] != 6
                                            || plantSeedInfo[curGX + 1 + curGZ * 10] != 10 && plantSeedInfo[curGX + 1 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 2) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 1 + curGZ * 10] != 6 || worldMap[curGX + 1 + (curGZ + 1) * 10] != 6
                                            || worldMap[curGX + 1 + (curGZ + 2) * 10] != 6
                                            || plantSeedInfo[curGX + 1 + curGZ * 10] != 10 && plantSeedInfo[curGX + 1 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 3) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 1 + curGZ * 10] != 6 || worldMap[curGX + 1 + (curGZ + 1) * 10] != 6
                                            || worldMap[curGX + 1 + (curGZ + 2) * 10] != 6 || worldMap[curGX + 1 + (curGZ + 3) * 10] != 6
                                            || plantSeedInfo[curGX + 1 + curGZ * 10] != 10 && plantSeedInfo[curGX + 1 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 4) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 1 + curGZ * 10] != 6 || worldMap[curGX + 1 + (curGZ + 1) * 10] != 6
                                            || worldMap[curGX + 1 + (curGZ + 2) * 10] != 6 || worldMap[curGX + 1 + (curGZ + 3) * 10] != 6
                                            || worldMap[curGX + 1 + (curGZ + 4) * 10] != 6
                                            || plantSeedInfo[curGX + 1 + curGZ * 10] != 10 && plantSeedInfo[curGX + 1 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 11
                                            || plantSeedInfo[curGX + 1 + (curGZ + 4) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 4) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 5) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 2 + curGZ * 10] != 6
                                            || plantSeedInfo[curGX + 2 + curGZ * 10] != 10 && plantSeedInfo[curGX + 2 + curGZ * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 6) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 3 + curGZ * 10] != 6
                                            || plantSeedInfo[curGX + 3 + curGZ * 10] != 10 && plantSeedInfo[curGX + 3 + curGZ * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 9) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 2 + curGZ * 10] != 6 || worldMap[curGX + 2 + (curGZ + 1) * 10] != 6
                                            || plantSeedInfo[curGX + 2 + curGZ * 10] != 10 && plantSeedInfo[curGX + 2 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 2 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ + 1) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 11) {
                                    if ((curGX + 1) % 10 <= 0 || worldMap[curGX + 3 + curGZ * 10] != 6 || worldMap[curGX + 3 + (curGZ + 1) * 10] != 6
                                            || worldMap[curGX + 3 + (curGZ + 2) * 10] != 6
                                            || plantSeedInfo[curGX + 3 + curGZ * 10] != 10 && plantSeedInfo[curGX + 3 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 3 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 3 + (curGZ + 1) * 10] != 11
                                            || plantSeedInfo[curGX + 3 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + 3 + (curGZ + 2) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                } else {
                                    // The last branch also carries the kind test. Any kind other
                                    // than 12 breaks out, so kinds not handled above (7, 8, 10, 13
                                    // and higher) never move right.
                                    if (pCardInfo[3 + (shortcutCId - 1) * 3] != 12 || (curGX + 1) % 10 <= 0 || worldMap[curGX + 2 + curGZ * 10] != 6
                                            || worldMap[curGX + 2 + (curGZ + 1) * 10] != 6 || worldMap[curGX + 2 + (curGZ + 2) * 10] != 6
                                            || plantSeedInfo[curGX + 2 + curGZ * 10] != 10 && plantSeedInfo[curGX + 2 + curGZ * 10] != 11
                                            || plantSeedInfo[curGX + 2 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ + 1) * 10] != 11
                                            || plantSeedInfo[curGX + 2 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ + 2) * 10] != 11) {
                                        break rightCard;
                                    }
                                    self = this;
                                }
                                self.cardState = 1;
                            }
                            // cardState is 1 only when the labelled block ran to its end. Sound 7
                            // and moveType 2 mark a card push, as opposed to 8 and 1 for a fixed
                            // item.
                            if (cardState == 1) {
                                playSound(7);
                                cardState = 0;
                                cTowards = 3;
                                cGZ++;
                                isMoving = true;
                                moveType = 2;
                                playerTick();
                                return;
                            }
                        }
                    }
                } else if (cGZ - 1 + cGV * 10 < 90 && cGZ - 1 + cGV * 10 > -1) {
                    // left
                    if ((worldMap[cGZ - 1 + cGV * 10] == 6 || worldMap[cGZ - 1 + cGV * 10] == 5) && plantSeedInfo[cGZ - 1 + cGV * 10] == 10
                            && cGZ - 1 > -1) {
                        // A step left follows the same cell rule. cGZ - 1 > -1 stops column 0 from
                        // wrapping to column 9 of the row above.
                        cTowards = 2;
                        cGZ--;
                        isMoving = true;
                        moveType = 0;
                        playerTick();
                        return;
                    }
                    if (plantSeedInfo[cGZ - 1 + cGV * 10] > 50 && plantSeedInfo[cGZ - 1 + cGV * 10] < 60) {
                        if (!pushBlocked) {
                            // For left pushes the sides are swapped compared with right pushes:
                            // the row below gives pushSide 2 and the row above gives pushSide 1.
                            if (plantSeedInfo[cGZ - 1 + (cGV + 1) * 10] == plantSeedInfo[cGZ - 1 + cGV * 10] - 50) {
                                Gvertical = plantSeedInfo[cGZ - 1 + (cGV + 1) * 10] - 1;
                                pushSide = 2;
                                curGX = fixedItems[1 + 4 * Gvertical];
                                curGZ = fixedItems[2 + 4 * Gvertical];
                                if (fixedItems[3 + Gvertical * 4] == 0) {
                                    if (plantSeedInfo[curGX - 1 + curGZ * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + curGZ * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50
                                            && worldMap[curGX - 1 + curGZ * 10] > 4 && worldMap[curGX - 1 + curGZ * 10] > 4
                                            && worldMap[curGX - 1 + curGZ * 10] < 7) {
                                        cardState = 1;
                                    }
                                } else if (fixedItems[3 + Gvertical * 4] != 1) {
                                    if (fixedItems[3 + Gvertical * 4] == 2) {
                                        if (plantSeedInfo[curGX - 1 + curGZ * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9
                                                && plantSeedInfo[curGX + 1 + curGZ * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                && plantSeedInfo[curGX - 1 + curGZ * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50
                                                && plantSeedInfo[curGX + 1 + curGZ * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                && worldMap[curGX - 1 + curGZ * 10] > 4 && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4
                                                && worldMap[curGX + 1 + curGZ * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                            cardState = 1;
                                        }
                                    } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                        if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                            cardState = 1;
                                        }
                                    } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                        checkCard();
                                    }
                                } else {
                                    checkCard();
                                }
                            } else if (plantSeedInfo[cGZ - 1 + (cGV - 1) * 10] == plantSeedInfo[cGZ - 1 + cGV * 10] - 50) {
                                Gvertical = plantSeedInfo[cGZ - 1 + (cGV - 1) * 10] - 1;
                                pushSide = 1;
                                curGX = fixedItems[1 + 4 * Gvertical];
                                curGZ = fixedItems[2 + 4 * Gvertical];
                                if (fixedItems[3 + Gvertical * 4] == 0) {
                                    if (plantSeedInfo[curGX - 1 + curGZ * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + curGZ * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50
                                            && worldMap[curGX - 1 + curGZ * 10] > 4 && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4
                                            && worldMap[curGX - 1 + (curGZ + 1) * 10] < 7) {
                                        cardState = 1;
                                    }
                                } else if (fixedItems[3 + Gvertical * 4] != 1) {
                                    if (fixedItems[3 + Gvertical * 4] == 2) {
                                        if (plantSeedInfo[curGX - 1 + curGZ * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9
                                                && plantSeedInfo[curGX + 1 + curGZ * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                && plantSeedInfo[curGX - 1 + curGZ * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50
                                                && plantSeedInfo[curGX + 1 + curGZ * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                && worldMap[curGX - 1 + curGZ * 10] > 4 && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4
                                                && worldMap[curGX + 1 + curGZ * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                && worldMap[curGX + 1 + (curGZ - 1) * 10] < 7) {
                                            cardState = 1;
                                        }
                                    } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                        if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                                && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                                && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                                && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                                && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                                && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                                && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                            cardState = 1;
                                        }
                                    } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                        checkCard();
                                    }
                                } else {
                                    checkCard();
                                }
                            }
                            // Same commit as the rightward push. Sound 8 and moveType 1 mark a
                            // fixed-item push.
                            if (pushSide > 0 && cardState == 1) {
                                playSound(8);
                                cardState = 0;
                                cTowards = 2;
                                cGZ--;
                                isMoving = true;
                                moveType = 1;
                                playerTick();
                                return;
                            }
                        }
                    } else if (plantSeedInfo[cGZ - 1 + cGV * 10] > 60 && plantSeedInfo[cGZ - 1 + cGV * 10] < 90 && !pushBlocked) {
                        // Same folding as the rightward push: values 61 to 86 give cards 1 to 26,
                        // and 87 to 89 give cards 1 to 3 again.
                        shortcutCId = plantSeedInfo[cGZ - 1 + cGV * 10] - 60;
                        if (shortcutCId > 26) {
                            shortcutCId -= 26;
                        }
                        curGX = pCardInfo[1 + (shortcutCId - 1) * 3];
                        curGZ = pCardInfo[2 + (shortcutCId - 1) * 3];
                        // A left push only needs curGX - 1 > -1, because every kind moves into
                        // column curGX - 1 whatever its width. A card in column 0 skips this block
                        // and cardState stays unchanged.
                        leftCard: {
                            if (curGX - 1 > -1) {
                                GameCanvas self;
                                // Kinds 0, 5 and 6 are one row high, so only one cell is checked.
                                // The branches below group the kinds by height: 2 and 12 have
                                // three rows, 3 has four, 4 has five, 1 and 9 have two, and 11 has
                                // three.
                                if (pCardInfo[3 + (shortcutCId - 1) * 3] != 0 && pCardInfo[3 + (shortcutCId - 1) * 3] != 5 && pCardInfo[3 + (shortcutCId - 1) * 3] != 6) {
                                    if (pCardInfo[3 + (shortcutCId - 1) * 3] != 2 && pCardInfo[3 + (shortcutCId - 1) * 3] != 12) {
                                        if (pCardInfo[3 + (shortcutCId - 1) * 3] == 3) {
                                            if (worldMap[curGX - 1 + curGZ * 10] != 6 || worldMap[curGX - 1 + (curGZ + 1) * 10] != 6
                                                    || worldMap[curGX - 1 + (curGZ + 2) * 10] != 6 || worldMap[curGX - 1 + (curGZ + 3) * 10] != 6
                                                    || plantSeedInfo[curGX - 1 + curGZ * 10] != 10 && plantSeedInfo[curGX - 1 + curGZ * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 10
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 3) * 10] != 10
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 3) * 10] != 11) {
                                                break leftCard;
                                            }
                                            self = this;
                                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 4) {
                                            if (worldMap[curGX - 1 + curGZ * 10] != 6 || worldMap[curGX - 1 + (curGZ + 1) * 10] != 6
                                                    || worldMap[curGX - 1 + (curGZ + 2) * 10] != 6 || worldMap[curGX - 1 + (curGZ + 3) * 10] != 6
                                                    || worldMap[curGX - 1 + (curGZ + 4) * 10] != 6
                                                    || plantSeedInfo[curGX - 1 + curGZ * 10] != 10 && plantSeedInfo[curGX - 1 + curGZ * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 10
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 3) * 10] != 10
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 3) * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 4) * 10] != 10
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 4) * 10] != 11) {
                                                break leftCard;
                                            }
                                            self = this;
                                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] != 1 && pCardInfo[3 + (shortcutCId - 1) * 3] != 9) {
                                            // Reached for kinds outside 0 to 6, 9 and 12. Only
                                            // kind 11 can pass here; any other kind breaks out and
                                            // is never pushed left.
                                            if (pCardInfo[3 + (shortcutCId - 1) * 3] != 11 || worldMap[curGX - 1 + curGZ * 10] != 6
                                                    || worldMap[curGX - 1 + (curGZ + 1) * 10] != 6 || worldMap[curGX - 1 + (curGZ + 2) * 10] != 6
                                                    || plantSeedInfo[curGX - 1 + curGZ * 10] != 10 && plantSeedInfo[curGX - 1 + curGZ * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 10
                                                    && plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 11) {
                                                break leftCard;
                                            }
                                            self = this;
                                        } else {
                                            // Kinds 1 and 9 both cover two rows, so both cells in
                                            // column curGX - 1 must be free.
                                            if (worldMap[curGX - 1 + curGZ * 10] != 6 || worldMap[curGX - 1 + (curGZ + 1) * 10] != 6
                                                    || plantSeedInfo[curGX - 1 + curGZ * 10] != 10 && plantSeedInfo[curGX - 1 + curGZ * 10] != 11
                                                    || plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 11) {
                                                break leftCard;
                                            }
                                            self = this;
                                        }
                                    } else {
                                        // Kinds 2 and 12 both cover three rows.
                                        if (worldMap[curGX - 1 + curGZ * 10] != 6 || worldMap[curGX - 1 + (curGZ + 1) * 10] != 6
                                                || worldMap[curGX - 1 + (curGZ + 2) * 10] != 6
                                                || plantSeedInfo[curGX - 1 + curGZ * 10] != 10 && plantSeedInfo[curGX - 1 + curGZ * 10] != 11
                                                || plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] != 11
                                                || plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX - 1 + (curGZ + 2) * 10] != 11) {
                                            break leftCard;
                                        }
                                        self = this;
                                    }
                                } else {
                                    if (worldMap[curGX - 1 + curGZ * 10] != 6
                                            || plantSeedInfo[curGX - 1 + curGZ * 10] != 10 && plantSeedInfo[curGX - 1 + curGZ * 10] != 11) {
                                        break leftCard;
                                    }
                                    self = this;
                                }
                                self.cardState = 1;
                            }
                        }
                        if (cardState == 1) {
                            playSound(7);
                            cardState = 0;
                            cTowards = 2;
                            cGZ--;
                            isMoving = true;
                            moveType = 2;
                            playerTick();
                            return;
                        }
                    }
                }
            } else if (cGZ + (cGV + 1) * 10 < 90 && cGZ + (cGV + 1) * 10 > -1) {
                // down
                if ((worldMap[cGZ + (cGV + 1) * 10] == 6 || worldMap[cGZ + (cGV + 1) * 10] == 5) && plantSeedInfo[cGZ + (cGV + 1) * 10] == 10
                        && cGV + 1 < 9) {
                    // cGV + 1 < 9 keeps a downward step inside rows 0 to 8.
                    cTowards = 1;
                    cGV++;
                    isMoving = true;
                    moveType = 0;
                    playerTick();
                    return;
                }
                if (plantSeedInfo[cGZ + (cGV + 1) * 10] > 50 && plantSeedInfo[cGZ + (cGV + 1) * 10] < 60) {
                    if (!pushBlocked) {
                        // Moving down, the item number is looked for on the cell right of the
                        // faced cell, which gives pushSide 2, and then on the cell to its left,
                        // which gives pushSide 1.
                        if (plantSeedInfo[cGZ + 1 + (cGV + 1) * 10] == plantSeedInfo[cGZ + (cGV + 1) * 10] - 50) {
                            Gvertical = plantSeedInfo[cGZ + 1 + (cGV + 1) * 10] - 1;
                            pushSide = 2;
                            curGX = fixedItems[1 + 4 * Gvertical];
                            curGZ = fixedItems[2 + 4 * Gvertical];
                            if (fixedItems[3 + Gvertical * 4] == 0) {
                                if (plantSeedInfo[curGX + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9
                                        && plantSeedInfo[curGX + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50
                                        && worldMap[curGX + (curGZ + 1) * 10] > 4 && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4
                                        && worldMap[curGX - 1 + (curGZ + 1) * 10] < 7) {
                                    cardState = 1;
                                }
                            } else if (fixedItems[3 + Gvertical * 4] != 1) {
                                if (fixedItems[3 + Gvertical * 4] == 2) {
                                    if (plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + (curGZ - 1) * 10] > 9
                                            && plantSeedInfo[curGX + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9
                                            && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + (curGZ - 1) * 10] < 50
                                            && plantSeedInfo[curGX + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50
                                            && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + (curGZ - 1) * 10] > 4
                                            && worldMap[curGX + (curGZ + 1) * 10] > 4 && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4
                                            && worldMap[curGX - 1 + (curGZ + 1) * 10] < 7) {
                                        cardState = 1;
                                    }
                                } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                    if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                            && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                            && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                            && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                            && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                        cardState = 1;
                                    }
                                } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                    checkCard();
                                }
                            } else {
                                checkCard();
                            }
                        } else if (plantSeedInfo[cGZ - 1 + (cGV + 1) * 10] == plantSeedInfo[cGZ + (cGV + 1) * 10] - 50) {
                            Gvertical = plantSeedInfo[cGZ - 1 + (cGV + 1) * 10] - 1;
                            pushSide = 1;
                            curGX = fixedItems[1 + 4 * Gvertical];
                            curGZ = fixedItems[2 + 4 * Gvertical];
                            if (fixedItems[3 + Gvertical * 4] == 0) {
                                if (plantSeedInfo[curGX + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                        && plantSeedInfo[curGX + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                        && worldMap[curGX + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                        && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                    cardState = 1;
                                }
                            } else if (fixedItems[3 + Gvertical * 4] != 1) {
                                if (fixedItems[3 + Gvertical * 4] == 2) {
                                    if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + (curGZ - 1) * 10] > 9
                                            && plantSeedInfo[curGX + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + (curGZ - 1) * 10] < 50
                                            && plantSeedInfo[curGX + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                            && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + (curGZ - 1) * 10] > 4
                                            && worldMap[curGX + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                            && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                        cardState = 1;
                                    }
                                } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                    if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                            && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                            && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                            && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                            && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                            && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                        cardState = 1;
                                    }
                                } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                    checkCard();
                                }
                            } else {
                                checkCard();
                            }
                        }
                        if (pushSide > 0 && cardState == 1) {
                            playSound(8);
                            cardState = 0;
                            cTowards = 1;
                            cGV++;
                            isMoving = true;
                            moveType = 1;
                            playerTick();
                            return;
                        }
                    }
                } else if (plantSeedInfo[cGZ + (cGV + 1) * 10] > 60 && plantSeedInfo[cGZ + (cGV + 1) * 10] < 90 && !pushBlocked) {
                    // Same folding as the other directions, so that pCardInfo is indexed only for
                    // cards 1 to 26.
                    shortcutCId = plantSeedInfo[cGZ + (cGV + 1) * 10] - 60;
                    if (shortcutCId > 26) {
                        shortcutCId -= 26;
                    }
                    curGX = pCardInfo[1 + (shortcutCId - 1) * 3];
                    curGZ = pCardInfo[2 + (shortcutCId - 1) * 3];
                    // Downward checks use the row just below the card's bottom edge. They compare
                    // the flat index against 90 so a card stops at the last row. Example: kind 1
                    // at row 7 checks row 9, whose index is 90 or more, so it cannot move.
                    downCard: {
                        GameCanvas self;
                        if (pCardInfo[3 + (shortcutCId - 1) * 3] == 0) {
                            if (curGX + (curGZ + 1) * 10 >= 90 || worldMap[curGX + (curGZ + 1) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 1) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 1) {
                            if (curGX + (curGZ + 2) * 10 >= 90 || worldMap[curGX + (curGZ + 2) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 2) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 2) {
                            if (curGX + (curGZ + 3) * 10 >= 90 || worldMap[curGX + (curGZ + 3) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 3) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 3) {
                            if (curGX + (curGZ + 4) * 10 >= 90 || worldMap[curGX + (curGZ + 4) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 4) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 4) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 4) {
                            if (curGX + (curGZ + 5) * 10 >= 90 || worldMap[curGX + (curGZ + 5) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 5) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 5) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 5) {
                            // Kinds 5 and 6 check one cell per column in the row below. Kinds 9,
                            // 11 and 12 do the same two or three rows further down.
                            if (curGX + (curGZ + 1) * 10 >= 90 || curGX + 1 + (curGZ + 1) * 10 >= 90 || worldMap[curGX + (curGZ + 1) * 10] != 6
                                    || worldMap[curGX + 1 + (curGZ + 1) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 1) * 10] != 11
                                    || plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 6) {
                            if (curGX + (curGZ + 1) * 10 >= 90 || curGX + 1 + (curGZ + 1) * 10 >= 90 || curGX + 2 + (curGZ + 1) * 10 >= 90
                                    || worldMap[curGX + (curGZ + 1) * 10] != 6 || worldMap[curGX + 1 + (curGZ + 1) * 10] != 6
                                    || worldMap[curGX + 2 + (curGZ + 1) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 1) * 10] != 11
                                    || plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] != 11
                                    || plantSeedInfo[curGX + 2 + (curGZ + 1) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ + 1) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 9) {
                            if (curGX + (curGZ + 2) * 10 >= 90 || curGX + 1 + (curGZ + 2) * 10 >= 90 || worldMap[curGX + (curGZ + 2) * 10] != 6
                                    || worldMap[curGX + 1 + (curGZ + 2) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 2) * 10] != 11
                                    || plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 2) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 11) {
                            if (curGX + (curGZ + 3) * 10 >= 90 || curGX + 1 + (curGZ + 3) * 10 >= 90 || curGX + 2 + (curGZ + 3) * 10 >= 90
                                    || worldMap[curGX + (curGZ + 3) * 10] != 6 || worldMap[curGX + 1 + (curGZ + 3) * 10] != 6
                                    || worldMap[curGX + 2 + (curGZ + 3) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 3) * 10] != 11
                                    || plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 11
                                    || plantSeedInfo[curGX + 2 + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ + 3) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        } else {
                            // Here too the last branch holds the kind test, so kinds outside 0 to
                            // 6, 9, 11 and 12 never move down.
                            if (pCardInfo[3 + (shortcutCId - 1) * 3] != 12 || curGX + (curGZ + 3) * 10 >= 90 || curGX + 1 + (curGZ + 3) * 10 >= 90
                                    || worldMap[curGX + (curGZ + 3) * 10] != 6 || worldMap[curGX + 1 + (curGZ + 3) * 10] != 6
                                    || plantSeedInfo[curGX + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + (curGZ + 3) * 10] != 11
                                    || plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ + 3) * 10] != 11) {
                                break downCard;
                            }
                            self = this;
                        }
                        self.cardState = 1;
                    }
                    if (cardState == 1) {
                        playSound(7);
                        cardState = 0;
                        cTowards = 1;
                        cGV++;
                        isMoving = true;
                        moveType = 2;
                        playerTick();
                        return;
                    }
                }
            }
        } else if (cGZ + (cGV - 1) * 10 < 90 && cGZ + (cGV - 1) * 10 > -1) {
            // up
            if ((worldMap[cGZ + (cGV - 1) * 10] == 5 || worldMap[cGZ + (cGV - 1) * 10] == 6) && plantSeedInfo[cGZ + (cGV - 1) * 10] == 10 && cGV - 1 > -1) {
                // Walking up uses the same cell rule. A value of 11 blocks a step even though it
                // accepts a pushed card.
                cTowards = 0;
                cGV--;
                moveType = 0;
                isMoving = true;
                playerTick();
                return;
            }
            if (plantSeedInfo[cGZ + (cGV - 1) * 10] > 50 && plantSeedInfo[cGZ + (cGV - 1) * 10] < 60) {
                if (!pushBlocked) {
                    // Moving up, the left neighbour gives pushSide 2 and the right neighbour gives
                    // pushSide 1, the reverse of moving down.
                    if (plantSeedInfo[cGZ - 1 + (cGV - 1) * 10] == plantSeedInfo[cGZ + (cGV - 1) * 10] - 50) {
                        Gvertical = plantSeedInfo[cGZ - 1 + (cGV - 1) * 10] - 1;
                        pushSide = 2;
                        curGX = fixedItems[1 + 4 * Gvertical];
                        curGZ = fixedItems[2 + 4 * Gvertical];
                        if (fixedItems[3 + Gvertical * 4] == 0) {
                            if (plantSeedInfo[curGX + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + (curGZ - 1) * 10] < 50
                                    && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50 && worldMap[curGX + (curGZ - 1) * 10] > 4
                                    && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] < 7) {
                                cardState = 1;
                            }
                        } else if (fixedItems[3 + Gvertical * 4] != 1) {
                            if (fixedItems[3 + Gvertical * 4] == 2) {
                                if (plantSeedInfo[curGX + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                        && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + (curGZ + 1) * 10] > 9
                                        && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + (curGZ - 1) * 10] < 50
                                        && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + (curGZ + 1) * 10] < 50
                                        && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + (curGZ - 1) * 10] > 4
                                        && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + (curGZ + 1) * 10] > 4
                                        && worldMap[curGX + (curGZ + 1) * 10] < 7) {
                                    cardState = 1;
                                }
                            } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                        && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                        && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                        && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                        && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                        && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                        && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                    cardState = 1;
                                }
                            } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                checkCard();
                            }
                        } else {
                            checkCard();
                        }
                    } else if (plantSeedInfo[cGZ + 1 + (cGV - 1) * 10] == plantSeedInfo[cGZ + (cGV - 1) * 10] - 50) {
                        Gvertical = plantSeedInfo[cGZ + 1 + (cGV - 1) * 10] - 1;
                        pushSide = 1;
                        curGX = fixedItems[1 + 4 * Gvertical];
                        curGZ = fixedItems[2 + 4 * Gvertical];
                        if (fixedItems[3 + Gvertical * 4] == 0) {
                            if (plantSeedInfo[curGX + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + (curGZ - 1) * 10] < 50
                                    && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && worldMap[curGX + (curGZ - 1) * 10] > 4
                                    && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX - 1 + (curGZ - 1) * 10] < 7) {
                                cardState = 1;
                            }
                        } else if (fixedItems[3 + Gvertical * 4] != 1) {
                            if (fixedItems[3 + Gvertical * 4] == 2) {
                                if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + (curGZ - 1) * 10] > 9
                                        && plantSeedInfo[curGX + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                        && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + (curGZ - 1) * 10] < 50
                                        && plantSeedInfo[curGX + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                        && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + (curGZ - 1) * 10] > 4
                                        && worldMap[curGX + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                        && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                    cardState = 1;
                                }
                            } else if (fixedItems[3 + Gvertical * 4] == 3) {
                                if (plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] > 9
                                        && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] > 9 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] > 9
                                        && plantSeedInfo[curGX - 1 + (curGZ - 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] < 50
                                        && plantSeedInfo[curGX - 1 + (curGZ + 1) * 10] < 50 && plantSeedInfo[curGX + 1 + (curGZ + 1) * 10] < 50
                                        && worldMap[curGX - 1 + (curGZ - 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ - 1) * 10] > 4
                                        && worldMap[curGX - 1 + (curGZ + 1) * 10] > 4 && worldMap[curGX + 1 + (curGZ + 1) * 10] > 4
                                        && worldMap[curGX + 1 + (curGZ + 1) * 10] < 7) {
                                    cardState = 1;
                                }
                            } else if (fixedItems[3 + Gvertical * 4] == 4) {
                                checkCard();
                            }
                        } else {
                            checkCard();
                        }
                    }
                    if (pushSide > 0 && cardState == 1) {
                        playSound(8);
                        cardState = 0;
                        cTowards = 0;
                        cGV--;
                        isMoving = true;
                        moveType = 1;
                        playerTick();
                        return;
                    }
                }
            } else if (plantSeedInfo[cGZ + (cGV - 1) * 10] > 60 && plantSeedInfo[cGZ + (cGV - 1) * 10] < 90 && !pushBlocked) {
                // Same folding as the other directions, so that pCardInfo is indexed only for
                // cards 1 to 26.
                shortcutCId = plantSeedInfo[cGZ + (cGV - 1) * 10] - 60;
                if (shortcutCId > 26) {
                    shortcutCId -= 26;
                }
                curGX = pCardInfo[1 + (shortcutCId - 1) * 3];
                curGZ = pCardInfo[2 + (shortcutCId - 1) * 3];
                // Upward checks look at row curGZ - 1 for each column the card covers. A negative
                // flat index means the card is already in row 0. Example: column 4, row 0 gives 4
                // - 10 = -6.
                upCard: {
                    GameCanvas self;
                    // Kinds 0 to 4 are one column wide, so a single cell is checked whatever their
                    // height.
                    if (pCardInfo[3 + (shortcutCId - 1) * 3] < 5) {
                        if (curGX + (curGZ - 1) * 10 <= -1 || worldMap[curGX + (curGZ - 1) * 10] != 6
                                || plantSeedInfo[curGX + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ - 1) * 10] != 11) {
                            break upCard;
                        }
                        self = this;
                    } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 5) {
                        if (curGX + (curGZ - 1) * 10 <= -1 || curGX + 1 + (curGZ - 1) * 10 <= -1 || worldMap[curGX + (curGZ - 1) * 10] != 6
                                || worldMap[curGX + 1 + (curGZ - 1) * 10] != 6
                                || plantSeedInfo[curGX + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ - 1) * 10] != 11
                                || plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 11) {
                            break upCard;
                        }
                        self = this;
                    } else if (pCardInfo[3 + (shortcutCId - 1) * 3] == 6) {
                        if (curGX + (curGZ - 1) * 10 <= -1 || curGX + 1 + (curGZ - 1) * 10 <= -1 || curGX + 2 + (curGZ - 1) * 10 <= -1
                                || worldMap[curGX + (curGZ - 1) * 10] != 6 || worldMap[curGX + 1 + (curGZ - 1) * 10] != 6
                                || worldMap[curGX + 2 + (curGZ - 1) * 10] != 6
                                || plantSeedInfo[curGX + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ - 1) * 10] != 11
                                || plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 11
                                || plantSeedInfo[curGX + 2 + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ - 1) * 10] != 11) {
                            break upCard;
                        }
                        self = this;
                    } else if (pCardInfo[3 + (shortcutCId - 1) * 3] != 9 && pCardInfo[3 + (shortcutCId - 1) * 3] != 12) {
                        // Only kind 11, three columns wide, can pass here. Kinds 9 and 12 go to
                        // the two-column check below, and any other kind breaks out.
                        if (pCardInfo[3 + (shortcutCId - 1) * 3] != 11 || curGX + (curGZ - 1) * 10 <= -1 || curGX + 1 + (curGZ - 1) * 10 <= -1
                                || curGX + 2 + (curGZ - 1) * 10 <= -1 || worldMap[curGX + (curGZ - 1) * 10] != 6
                                || worldMap[curGX + 1 + (curGZ - 1) * 10] != 6 || worldMap[curGX + 2 + (curGZ - 1) * 10] != 6
                                || plantSeedInfo[curGX + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ - 1) * 10] != 11
                                || plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 11
                                || plantSeedInfo[curGX + 2 + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + 2 + (curGZ - 1) * 10] != 11) {
                            break upCard;
                        }
                        self = this;
                    } else {
                        // Kinds 9 and 12 both cover two columns.
                        if (curGX + (curGZ - 1) * 10 <= -1 || curGX + 1 + (curGZ - 1) * 10 <= -1 || worldMap[curGX + (curGZ - 1) * 10] != 6
                                || worldMap[curGX + 1 + (curGZ - 1) * 10] != 6
                                || plantSeedInfo[curGX + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + (curGZ - 1) * 10] != 11
                                || plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 10 && plantSeedInfo[curGX + 1 + (curGZ - 1) * 10] != 11) {
                            break upCard;
                        }
                        self = this;
                    }
                    self.cardState = 1;
                }
                if (cardState == 1) {
                    playSound(7);
                    cardState = 0;
                    cTowards = 0;
                    cGV--;
                    isMoving = true;
                    moveType = 2;
                    playerTick();
                    return;
                }
            }
        }
    }

}
