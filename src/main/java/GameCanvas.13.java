import com.nokia.mid.ui.FullCanvas;

// Board state, the placement check and the routines that shift a card's cells across the grid.
public final class GameCanvas extends FullCanvas
implements Runnable {
	public boolean running;
	public int level = 2;

	public int[] fixedItems = new int[37];

	// [(card - 1)*3 + 1]: x, [(card - 1)*3 + 2]: y of each card on the board
	public int[] cardRecords = new int[79];

	// per-cell level, indexed like board
	public int[] cellLevels = new int[90];
	// [y*10 + x]: 10/11 = free cells, 60+card / 90+card = cells covered by a card (90+card over an 11 cell)
	public int[] board = new int[100];

	/**
	 * checkPlacement only ever sets this to 1, so it must be reset to 0 before each check.
	 * Otherwise an earlier pass carries over.
	 */
	public int canPlace;
	public int gridY;
	public int direction;
	
	public int cellX;
	public int cellY;
	
	public int lives;
	
	public int nextState;
	
	/**
	 * cardIndex counts from 1. Card 1 uses cardRecords[1] and [2], and card 3 uses [7] and [8].
	 * The 79 entries hold cards 1 to 26.
	 */
	public int cardIndex;
	/**
	 * The shift routines read this as the card's row count (Run, Wide, Row), its column count
	 * (NorthRun), the column offset of its tail (WestPair) or the row offset of its tail (North).
	 */
	public int length;
	public int direction2;
	public int dropCount;

	// Sets canPlace to 1 when the cells around (cellX, cellY) fit the selected shape and rotation; otherwise leaves it unchanged.
	private void checkPlacement() {
		int slot;
		int rotation;
		// The offsets reach one column and one row on each side, so cellX must be 1 to 8 and cellY
		// at least 1. cellLevels holds only 90 entries, so any row read at cellY+1 must be 8 or
		// less. Directions other than 1 and 2, slots other than 1 and 4, and odd rotations leave
		// canPlace as it was.
		if (direction == 2) {
			// Each gridY owns four fixedItems entries, and this reads the fourth and fifth of
			// them. For gridY=2, slot is fixedItems[11] and rotation is fixedItems[12]. With 37
			// entries, gridY can run from 0 to 8.
			slot = fixedItems[3 + gridY*4];
			rotation = fixedItems[4 + gridY*4];
			if (slot == 1) {
				if (rotation == 0) {
					// A cell passes when its board value is between 10 and 49, which means a free
					// 10 or 11 rather than a covered 60+ or 90+ cell, and its level is above 4. At
					// least one listed cell must also have a level below 7.
					if (board[cellX+1+(cellY+1)*10] > 9 && board[cellX+(cellY-1)*10] > 9 && board[cellX+1+(cellY-1)*10] > 9
						&& board[cellX+1+(cellY+1)*10] < 50 && board[cellX+(cellY-1)*10] < 50 && board[cellX+1+(cellY-1)*10] < 50
						&& cellLevels[cellX+1+(cellY+1)*10] > 4 && cellLevels[cellX+(cellY-1)*10] > 4 && cellLevels[cellX+1+(cellY-1)*10] > 4
						&& cellLevels[cellX+1+(cellY-1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 2) {
					if (board[cellX-1+cellY*10] > 9 && board[cellX-1+(cellY-1)*10] > 9 && board[cellX+1+(cellY-1)*10] > 9
						&& board[cellX-1+cellY*10] < 50 && board[cellX-1+(cellY-1)*10] < 50 && board[cellX+1+(cellY-1)*10] < 50
						&& cellLevels[cellX-1+cellY*10] > 4 && cellLevels[cellX-1+(cellY-1)*10] > 4 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX-1+(cellY-1)*10] < 7 && cellLevels[cellX-1+cellY*10] > 4 && cellLevels[cellX-1+cellY*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 4) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9 && board[cellX+(cellY+1)*10] > 9
						&& board[cellX-1+(cellY-1)*10] < 50 && board[cellX-1+(cellY+1)*10] < 50 && board[cellX+(cellY+1)*10] < 50
						&& cellLevels[cellX-1+(cellY-1)*10] > 4 && cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+(cellY+1)*10] > 4
						&& cellLevels[cellX+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 6) {
					if (board[cellX-1+(cellY+1)*10] > 9 && board[cellX+1+cellY*10] > 9 && board[cellX+1+(cellY+1)*10] > 9
						&& board[cellX-1+(cellY+1)*10] < 50 && board[cellX+1+cellY*10] < 50 && board[cellX+1+(cellY+1)*10] < 50
						&& cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+1+cellY*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				}
			} else if (slot == 4) {
				if (rotation == 0) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX-1+cellY*10] > 9 && board[cellX+1+(cellY-1)*10] > 9
						&& board[cellX+1+(cellY+1)*10] > 9 && board[cellX-1+(cellY-1)*10] < 50 && board[cellX-1+cellY*10] < 50
						&& board[cellX+1+(cellY-1)*10] < 50 && board[cellX+1+(cellY+1)*10] < 50 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX-1+cellY*10] > 4 && cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 2) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX+1+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9
						&& board[cellX+(cellY+1)*10] > 9 && board[cellX-1+(cellY-1)*10] < 50 && board[cellX+1+(cellY-1)*10] < 50
						&& board[cellX-1+(cellY+1)*10] < 50 && board[cellX+(cellY+1)*10] < 50 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+(cellY+1)*10] > 4
						&& cellLevels[cellX+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 4) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9 && board[cellX+1+cellY*10] > 9
						&& board[cellX+1+(cellY+1)*10] > 9 && board[cellX-1+(cellY-1)*10] < 50 && board[cellX-1+(cellY+1)*10] < 50
						&& board[cellX+1+cellY*10] < 50 && board[cellX+1+(cellY+1)*10] < 50 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+1+cellY*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 6) {
					if (board[cellX+(cellY-1)*10] > 9 && board[cellX+1+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9
						&& board[cellX+1+(cellY+1)*10] > 9 && board[cellX+(cellY-1)*10] < 50 && board[cellX+1+(cellY-1)*10] < 50
						&& board[cellX-1+(cellY+1)*10] < 50 && board[cellX+1+(cellY+1)*10] < 50 && cellLevels[cellX+(cellY-1)*10] > 4
						&& cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				}
			}
		} else if (direction == 1) {
			slot = fixedItems[3 + gridY*4];
			rotation = fixedItems[4 + gridY*4];
			if (slot == 1) {
				if (rotation == 0) {
					if (board[cellX-1+cellY*10] > 9 && board[cellX-1+(cellY+1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9
						&& board[cellX-1+cellY*10] < 50 && board[cellX-1+(cellY+1)*10] < 50 && board[cellX-1+(cellY+1)*10] < 50
						&& cellLevels[cellX-1+cellY*10] > 4 && cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX-1+(cellY+1)*10] > 4
						&& cellLevels[cellX-1+(cellY+1)*10] < 7 && cellLevels[cellX-1+cellY*10] > 4 && cellLevels[cellX-1+cellY*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 2) {
					if (board[cellX+1+(cellY-1)*10] > 9 && board[cellX+(cellY+1)*10] > 9 && board[cellX+1+(cellY+1)*10] > 9
						&& board[cellX+1+(cellY-1)*10] < 50 && board[cellX+(cellY+1)*10] < 50 && board[cellX+1+(cellY+1)*10] < 50
						&& cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX+(cellY+1)*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 4) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX+1+(cellY-1)*10] > 9 && board[cellX+1+cellY*10] > 9
						&& board[cellX-1+(cellY-1)*10] < 50 && board[cellX+1+(cellY-1)*10] < 50 && board[cellX+1+cellY*10] < 50
						&& cellLevels[cellX-1+(cellY-1)*10] > 4 && cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX+1+cellY*10] > 4
						&& cellLevels[cellX+1+cellY*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 6) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9
						&& board[cellX-1+(cellY-1)*10] < 50 && board[cellX+(cellY-1)*10] < 50 && board[cellX-1+(cellY+1)*10] < 50
						&& cellLevels[cellX-1+(cellY-1)*10] > 4 && cellLevels[cellX+(cellY-1)*10] > 4 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX-1+(cellY-1)*10] < 7 && cellLevels[cellX+(cellY-1)*10] > 4 && cellLevels[cellX+(cellY-1)*10] < 7)
					{
						canPlace = 1;
					}
				}
			} else if (slot == 4) {
				if (rotation == 0) {
					if (board[cellX-1+(cellY+1)*10] > 9 && board[cellX-1+cellY*10] > 9 && board[cellX+1+(cellY-1)*10] > 9
						&& board[cellX+1+(cellY+1)*10] > 9 && board[cellX-1+(cellY+1)*10] < 50 && board[cellX-1+cellY*10] < 50
						&& board[cellX+1+(cellY-1)*10] < 50 && board[cellX+1+(cellY+1)*10] < 50 && cellLevels[cellX-1+(cellY+1)*10] > 4
						&& cellLevels[cellX-1+cellY*10] > 4 && cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 2) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX+1+(cellY-1)*10] > 9 && board[cellX+1+(cellY+1)*10] > 9
						&& board[cellX+(cellY+1)*10] > 9 && board[cellX-1+(cellY-1)*10] < 50 && board[cellX+1+(cellY-1)*10] < 50
						&& board[cellX+1+(cellY+1)*10] < 50 && board[cellX+(cellY+1)*10] < 50 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX+1+(cellY-1)*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4 && cellLevels[cellX+(cellY+1)*10] > 4
						&& cellLevels[cellX+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 4) {
					if (board[cellX-1+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9 && board[cellX+1+cellY*10] > 9
						&& board[cellX+1+(cellY-1)*10] > 9 && board[cellX-1+(cellY-1)*10] < 50 && board[cellX-1+(cellY+1)*10] < 50
						&& board[cellX+1+cellY*10] < 50 && board[cellX+1+(cellY-1)*10] < 50 && cellLevels[cellX-1+(cellY-1)*10] > 4
						&& cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+1+cellY*10] > 4 && cellLevels[cellX+1+(cellY-1)*10] > 4
						&& cellLevels[cellX+1+(cellY-1)*10] < 7)
					{
						canPlace = 1;
					}
				} else if (rotation == 6) {
					if (board[cellX+(cellY-1)*10] > 9 && board[cellX-1+(cellY-1)*10] > 9 && board[cellX-1+(cellY+1)*10] > 9
						&& board[cellX+1+(cellY+1)*10] > 9 && board[cellX+(cellY-1)*10] < 50 && board[cellX-1+(cellY-1)*10] < 50
						&& board[cellX-1+(cellY+1)*10] < 50 && board[cellX+1+(cellY+1)*10] < 50 && cellLevels[cellX+(cellY-1)*10] > 4
						&& cellLevels[cellX-1+(cellY-1)*10] > 4 && cellLevels[cellX-1+(cellY+1)*10] > 4 && cellLevels[cellX+1+(cellY+1)*10] > 4
						&& cellLevels[cellX+1+(cellY+1)*10] < 7)
					{
						canPlace = 1;
					}
				}
			}
		}
	}
	
	/**
	 * Moves card cardIndex, which is one column wide and length rows tall, one column west. The
	 * target cells are not tested here, so the move must already be allowed. x must be at least 1
	 * before the call so the new column stays on the same row.
	 */
	private void shiftWestRun() {
		int i;
		// x is moved before the loop, so the loop writes the new leading column at x and frees
		// x+1, which is the old x. With x going from 5 to 4 and length 3, cells (4,y) to (4,y+2)
		// are covered and (5,y) to (5,y+2) are freed.
		cardRecords[1 + (cardIndex - 1)*3]--;
		for (i = 0; i < length; i++) {
			if (board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 11) {
				board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 90+cardIndex;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 60+cardIndex;
			}

			// Only this card's own 90+card marker goes back to 11, so an 11 cell keeps its mark
			// after a card passes over it. Any other value in the freed cell becomes a plain 10.
			if (board[cardRecords[1 + (cardIndex - 1)*3] + 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 90+cardIndex) {
				board[cardRecords[1 + (cardIndex - 1)*3] + 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 11;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 10;
			}
		}
	}

	/**
	 * The card is one row tall and length cells wide. After x--, the new head (x,y) is covered and
	 * the old tail at x+length is freed. With x going from 3 to 2 and length 2, (2,y) is covered
	 * and (4,y) is freed.
	 */
	private void shiftWestPair() {
		cardRecords[1 + (cardIndex - 1)*3]--;
		if (board[cardRecords[1 + (cardIndex - 1)*3] + cardRecords[2 + (cardIndex - 1)*3] * 10] == 11) {
			board[cardRecords[1 + (cardIndex - 1)*3] + cardRecords[2 + (cardIndex - 1)*3] * 10] = 90+cardIndex;
		} else {
			board[cardRecords[1 + (cardIndex - 1)*3] + cardRecords[2 + (cardIndex - 1)*3] * 10] = 60+cardIndex;
		}

		if (board[cardRecords[1 + (cardIndex - 1)*3] + length + cardRecords[2 + (cardIndex - 1)*3] * 10] == 90+cardIndex) {
			board[cardRecords[1 + (cardIndex - 1)*3] + length + cardRecords[2 + (cardIndex - 1)*3] * 10] = 11;
		} else {
			board[cardRecords[1 + (cardIndex - 1)*3] + length + cardRecords[2 + (cardIndex - 1)*3] * 10] = 10;
		}
	}

	/**
	 * The card is two columns wide and length rows tall. After the move, columns x and x+1 are
	 * covered; x+1 was already covered, so only column x is written and column x+2 is freed.
	 */
	private void shiftWestWide() {
		int i;
		cardRecords[1 + (cardIndex - 1)*3]--;
		for (i = 0; i < length; i++) {
			if (board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 11) {
				board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 90+cardIndex;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 60+cardIndex;
			}

			if (board[cardRecords[1 + (cardIndex - 1)*3] + 2 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 90+cardIndex) {
				board[cardRecords[1 + (cardIndex - 1)*3] + 2 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 11;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + 2 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 10;
			}
		}
	}

	/**
	 * The card is one column wide. x++ covers column x and frees x-1 across length rows.
	 */
	private void shiftEastRun() {
		int i;
		cardRecords[1 + (cardIndex - 1)*3]++;
		for (i = 0; i < length; i++) {
			if (board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 11) {
				board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 90+cardIndex;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 60+cardIndex;
			}

			if (board[cardRecords[1 + (cardIndex - 1)*3] - 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 90+cardIndex) {
				board[cardRecords[1 + (cardIndex - 1)*3] - 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 11;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] - 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 10;
			}
		}
	}

	/**
	 * The card is two columns wide and one row tall. After x++, the cell at x was already covered,
	 * so only x+1 is written and x-1 is freed. length is not read.
	 */
	private void shiftEastPair() {
		cardRecords[1 + (cardIndex - 1)*3]++;
		if (board[cardRecords[1 + (cardIndex - 1)*3] + 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] == 11) {
			board[cardRecords[1 + (cardIndex - 1)*3] + 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] = 90+cardIndex;
		} else {
			board[cardRecords[1 + (cardIndex - 1)*3] + 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] = 60+cardIndex;
		}

		if (board[cardRecords[1 + (cardIndex - 1)*3] - 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] == 90+cardIndex) {
			board[cardRecords[1 + (cardIndex - 1)*3] - 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] = 11;
		} else {
			board[cardRecords[1 + (cardIndex - 1)*3] - 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] = 10;
		}
	}

	/**
	 * This is the shiftEastPair move repeated over length rows, for a card two columns wide.
	 */
	private void shiftEastRow() {
		int i;
		cardRecords[1 + (cardIndex - 1)*3]++;
		for (i = 0; i < length; i++) {
			if (board[cardRecords[1 + (cardIndex - 1)*3] + 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 11) {
				board[cardRecords[1 + (cardIndex - 1)*3] + 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 90+cardIndex;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 60+cardIndex;
			}

			if (board[cardRecords[1 + (cardIndex - 1)*3] - 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] == 90+cardIndex) {
				board[cardRecords[1 + (cardIndex - 1)*3] - 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 11;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] - 1 + (cardRecords[2 + (cardIndex - 1)*3] + i) * 10] = 10;
			}
		}
	}

	/**
	 * The card is one column wide and length rows tall. y-- covers (x,y) and frees (x,y+length).
	 */
	private void shiftNorth() {
		cardRecords[2 + (cardIndex - 1)*3]--;
		if (board[cardRecords[1 + (cardIndex - 1)*3] + cardRecords[2 + (cardIndex - 1)*3] * 10] == 11) {
			board[cardRecords[1 + (cardIndex - 1)*3] + cardRecords[2 + (cardIndex - 1)*3] * 10] = 90+cardIndex;
		} else {
			board[cardRecords[1 + (cardIndex - 1)*3] + cardRecords[2 + (cardIndex - 1)*3] * 10] = 60+cardIndex;
		}

		board[cardRecords[1 + (cardIndex - 1)*3] + (cardRecords[2 + (cardIndex - 1)*3] + length) * 10] = 10;
	}

	/**
	 * The card is one row tall and length columns wide. y-- covers row y and frees row y+1 in
	 * columns x to x+length-1.
	 */
	private void shiftNorthRun() {
		cardRecords[2 + (cardIndex - 1)*3]--;
		for (int i = 0; i < length; i++) {
			if (board[cardRecords[1 + (cardIndex - 1)*3] + i + cardRecords[2 + (cardIndex - 1)*3] * 10] == 11) {
				board[cardRecords[1 + (cardIndex - 1)*3] + i + cardRecords[2 + (cardIndex - 1)*3] * 10] = 90 + cardIndex;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + i + cardRecords[2 + (cardIndex - 1)*3] * 10] = 60 + cardIndex;
			}

			if (board[cardRecords[1 + (cardIndex - 1)*3] + i + 10 * (cardRecords[2 + (cardIndex - 1)*3] + 1)] == 90 + cardIndex) {
				board[10 * (cardRecords[2 + (cardIndex - 1)*3] + 1) + cardRecords[1 + (cardIndex - 1)*3] + i] = 11;
			} else {
				board[cardRecords[1 + (cardIndex - 1)*3] + i + 10 * (cardRecords[2 + (cardIndex - 1)*3] + 1)] = 10;
			}
		}
	}
}
