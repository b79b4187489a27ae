import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
	public boolean running;
	public int frame;
	public int level = 2;
	public int adjust;
	public int aimPosition;
	public int gameState;
	public int stage;
	public int[] fixedItems = new int[37];
	public int[] cardRecords = new int[79];
	public int[] cellLevels = new int[90];
	public int[] board = new int[100];
	public int subState;
	public int cellX;
	public int cellY;
	public int eventCount;
	public int fadeLevel;
	public int gridY;
	public int direction;
	public int screen;
	public int nextScreen;
	public int lives;
	public int nextState;
	public int cardIndex;
	public int length;
	public int bonus;
	public int direction2;
	public int dropCount;
	public int pendingShift;
	public int lives2;
	public int armor;
	public int shake;
	public int pageIndex;
	public int difficulty;
	public int elapsedFrames;
	public int scrollOffset;
	public int offset;
	public int scoreA;
	public int scoreB;
	public int gain;
	public int angleFactor;
	public int scoreC;
	public Image badgeC;

	// Applies the pending move of the cursor or of the selected card, then scores the level once the goal cell is reached.
	private void updateFrame() {
		// fadeLevel 1 moves the cursor and fadeLevel 2 moves card cardIndex. Any other value skips
		// straight to the goal check below.
		if (fadeLevel == 1) {
			if (direction == 1) {
				// Each item record is four ints. Slot 3 + gridY * 4 holds the kind and slot 4 +
				// gridY * 4 the value changed here.
				fixedItems[4 + gridY * 4] = fixedItems[4 + gridY * 4] - 1;
			} else if (direction == 2) {
				// Kinds 0, 1 and 4 cycle the value 0..7, kind 2 cycles 0..3, and kind 3 always
				// resets to 0.
				if (fixedItems[3 + gridY * 4] == 0 || fixedItems[3 + gridY * 4] == 1 || fixedItems[3 + gridY * 4] == 4) {
					if (fixedItems[4 + gridY * 4] == 7) {
						fixedItems[4 + gridY * 4] = 0;
					} else {
						fixedItems[4 + gridY * 4] = fixedItems[4 + gridY * 4] + 1;
					}
				} else if (fixedItems[3 + gridY * 4] == 2) {
					if (fixedItems[4 + gridY * 4] == 3) {
						fixedItems[4 + gridY * 4] = 0;
					} else {
						fixedItems[4 + gridY * 4] = fixedItems[4 + gridY * 4] + 1;
					}
				} else if (fixedItems[3 + gridY * 4] == 3) {
					fixedItems[4 + gridY * 4] = 0;
				}
			}
			// eventCount 0 to 3 means up, down, left, right. Rows grow downward, matching the x +
			// y * 10 board index.
			if (eventCount == 0) {
				cellY = cellY - 1;
			} else if (eventCount == 1) {
				cellY = cellY + 1;
			} else if (eventCount == 2) {
				cellX = cellX - 1;
			} else if (eventCount == 3) {
				cellX = cellX + 1;
			}
			// Clearing direction makes the item change apply once per request.
			direction = 0;
		} else if (fadeLevel == 2) {
			if (eventCount == 0) {
				// Card records are 1-based triples (x, y, type) starting at index 1 + (cardIndex -
				// 1) * 3. Types with no branch here, such as 7, 8 and 10, do not move.
				if (cardRecords[3 + (cardIndex - 1) * 3] == 0) {
					cardRecords[2 + (cardIndex - 1) * 3] = cardRecords[2 + (cardIndex - 1) * 3] - 1;
					// 10 marks an empty cell. A free target takes the marker 60 + cardIndex and
					// the old cell is emptied. Otherwise both cells are emptied and the card is
					// parked at (12, 12), outside the 10x10 board.
					if (board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] == 10) {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 60 + cardIndex;
						board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] + 1) * 10] = 10;
					} else {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
						board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] + 1) * 10] = 10;
						cardRecords[1 + (cardIndex - 1) * 3] = 12;
						cardRecords[2 + (cardIndex - 1) * 3] = 12;
						updateCellPatterns();
					}
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 1) {
					// These fields are set before the calls, which take no arguments. Types 1 to 4
					// differ only in length 2 to 5, and nextState equals length.
					length = 2;
					shiftNorth();
					lives = 1;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftNorth();
					lives = 1;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftNorth();
					lives = 1;
					nextState = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftNorth();
					lives = 1;
					nextState = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					// Types 5 and 6 use nextState 1, with lives equal to length (2 or 3).
					length = 2;
					shiftNorthRun();
					lives = 2;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftNorthRun();
					lives = 3;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftSouthRow();
					lives = 2;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 11) {
					// Type 11 covers 3x3 cells. Moving up enters row y and leaves row y + 3. A
					// covered 11 is held as 90 + cardIndex and turns back into 11 when uncovered;
					// every other vacated cell becomes 10. length is left unchanged.
					cardRecords[2 + (cardIndex - 1) * 3] = cardRecords[2 + (cardIndex - 1) * 3] - 1;
					for (int k = 0; k < 3; k = k + 1) {
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + k + cardRecords[2 + (cardIndex - 1) * 3] * 10] == 11) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 90 + cardIndex;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 60 + cardIndex;
						}
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] + 3) * 10] == 90 + cardIndex) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] + 3) * 10] = 11;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] + 3) * 10] = 10;
						}
					}
					lives = 3;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftSouthRow();
					lives = 2;
					nextState = 3;
					checkLanded();
				}
			} else if (eventCount == 1) {
				if (cardRecords[3 + (cardIndex - 1) * 3] == 0) {
					cardRecords[2 + (cardIndex - 1) * 3] = cardRecords[2 + (cardIndex - 1) * 3] + 1;
					if (board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] == 10) {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 60 + cardIndex;
						board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] - 1) * 10] = 10;
					} else {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
						board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] - 1) * 10] = 10;
						cardRecords[1 + (cardIndex - 1) * 3] = 12;
						cardRecords[2 + (cardIndex - 1) * 3] = 12;
						updateCellPatterns();
					}
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 1) {
					length = 2;
					liftPiece();
					lives = 1;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					liftPiece();
					lives = 1;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					liftPiece();
					lives = 1;
					nextState = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					liftPiece();
					lives = 1;
					nextState = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					length = 2;
					dropPiece();
					lives = 2;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					dropPiece();
					lives = 3;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					advancePiece();
					lives = 2;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 11) {
					cardRecords[2 + (cardIndex - 1) * 3] = cardRecords[2 + (cardIndex - 1) * 3] + 1;
					for (int k = 0; k < 3; k = k + 1) {
						// Moving down enters row y + 2 and leaves row y - 1.
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] + 2) * 10] == 11) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] + 2) * 10] = 90 + cardIndex;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] + 2) * 10] = 60 + cardIndex;
						}
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] - 1) * 10] == 90 + cardIndex) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] - 1) * 10] = 11;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + k + (cardRecords[2 + (cardIndex - 1) * 3] - 1) * 10] = 10;
						}
					}
					lives = 3;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					advancePiece();
					lives = 2;
					nextState = 3;
					checkLanded();
				}
			} else if (eventCount == 2) {
				if (cardRecords[3 + (cardIndex - 1) * 3] == 0) {
					cardRecords[1 + (cardIndex - 1) * 3] = cardRecords[1 + (cardIndex - 1) * 3] - 1;
					if (board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] == 10) {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 60 + cardIndex;
						board[cardRecords[1 + (cardIndex - 1) * 3] + 1 + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
					} else {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
						board[cardRecords[1 + (cardIndex - 1) * 3] + 1 + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
						cardRecords[1 + (cardIndex - 1) * 3] = 12;
						cardRecords[2 + (cardIndex - 1) * 3] = 12;
						updateCellPatterns();
					}
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 1) {
					length = 2;
					shiftWestRun();
					lives = 1;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftWestRun();
					lives = 1;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftWestRun();
					lives = 1;
					nextState = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftWestRun();
					lives = 1;
					nextState = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					length = 2;
					shiftWestPair();
					lives = 2;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftWestPair();
					lives = 3;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftWestWide();
					lives = 2;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 11) {
					cardRecords[1 + (cardIndex - 1) * 3] = cardRecords[1 + (cardIndex - 1) * 3] - 1;
					for (int k = 0; k < 3; k = k + 1) {
						// Moving left enters column x and leaves column x + 3.
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] == 11) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 90 + cardIndex;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 60 + cardIndex;
						}
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + 3 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] == 90 + cardIndex) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + 3 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 11;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + 3 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 10;
						}
					}
					lives = 3;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftWestWide();
					lives = 2;
					nextState = 3;
					checkLanded();
				}
			} else if (eventCount == 3) {
				if (cardRecords[3 + (cardIndex - 1) * 3] == 0) {
					cardRecords[1 + (cardIndex - 1) * 3] = cardRecords[1 + (cardIndex - 1) * 3] + 1;
					if (board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] == 10) {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 60 + cardIndex;
						board[cardRecords[1 + (cardIndex - 1) * 3] - 1 + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
					} else {
						board[cardRecords[1 + (cardIndex - 1) * 3] + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
						board[cardRecords[1 + (cardIndex - 1) * 3] - 1 + cardRecords[2 + (cardIndex - 1) * 3] * 10] = 10;
						cardRecords[1 + (cardIndex - 1) * 3] = 12;
						cardRecords[2 + (cardIndex - 1) * 3] = 12;
						updateCellPatterns();
					}
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 1) {
					length = 2;
					shiftEastRun();
					lives = 1;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftEastRun();
					lives = 1;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftEastRun();
					lives = 1;
					nextState = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftEastRun();
					lives = 1;
					nextState = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					length = 2;
					shiftEastPair();
					lives = 2;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftEastPair();
					lives = 3;
					nextState = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftEastRow();
					lives = 2;
					nextState = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 11) {
					cardRecords[1 + (cardIndex - 1) * 3] = cardRecords[1 + (cardIndex - 1) * 3] + 1;
					for (int k = 0; k < 3; k = k + 1) {
						// Moving right enters column x + 2 and leaves column x - 1.
						if (board[cardRecords[1 + (cardIndex - 1) * 3] + 2 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] == 11) {
							board[cardRecords[1 + (cardIndex - 1) * 3] + 2 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 90 + cardIndex;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] + 2 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 60 + cardIndex;
						}
						if (board[cardRecords[1 + (cardIndex - 1) * 3] - 1 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] == 90 + cardIndex) {
							board[cardRecords[1 + (cardIndex - 1) * 3] - 1 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 11;
						} else {
							board[cardRecords[1 + (cardIndex - 1) * 3] - 1 + (cardRecords[2 + (cardIndex - 1) * 3] + k) * 10] = 10;
						}
					}
					lives = 3;
					nextState = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftEastRow();
					lives = 2;
					nextState = 3;
					checkLanded();
				}
			}
		}
		// The goal test reads the cursor cell, not card positions, and runs even when nothing
		// moved.
		if (cellLevels[cellX + cellY * 10] == 5) {
			// State 4 costs one of lives2 and switches to screen 4 without scoring.
			if (gameState == 4) {
				subState = 3;
				pendingShift = 0;
				lives2 = lives2 - 1;
				badgeC = loadImage("cat");
				setScreen(4);
				return;
			} else if (gameState == 5) {
				return;
			}
			// At difficulty 10000 or more scoring is skipped, but the state still advances to 3.
			if (difficulty < 10000) {
				scoreC = 0;
				// For stage 0..39 the frame count is divided by 8, for 40..79 by 4, and from 80 it
				// is used as is. After clamping to 0..12 it adds 320..500; e.g. 40 frames at stage
				// 10 gives 5, so 425.
				angleFactor = elapsedFrames - scrollOffset;
				if (stage / 40 == 0) {
					angleFactor = angleFactor / 8;
				} else if (stage / 40 == 1) {
					angleFactor = angleFactor / 4;
				}
				if (angleFactor > 12) {
					angleFactor = 12;
				} else if (angleFactor < 0) {
					angleFactor = 0;
				}
				scoreC = scoreC + (500 - angleFactor * 15);
				// The aim distance uses the same clamp with halving only below stage 40, so scoreC
				// ends in 640..1000.
				angleFactor = aimPosition - offset;
				if (stage / 40 == 0) {
					angleFactor = angleFactor / 2;
				} else if (stage / 40 == 1) {
					angleFactor = angleFactor / 1;
				}
				if (angleFactor > 12) {
					angleFactor = 12;
				} else if (angleFactor < 0) {
					angleFactor = 0;
				}
				scoreC = scoreC + (500 - angleFactor * 15);
				// scoreC equals 1000 - 15 * (sum of both clamped parts), so the grade runs 0..13.
				// For example 1000 maps to 0, 670 to 11, 655 to 12, and only 640 to 13.
				if (scoreC == 640) {
					angleFactor = 13;
				} else {
					angleFactor = 12 - (scoreC - 640) / 30;
				}
				// gain is negative when scoreC is below scoreA + scoreB. adjust is capped only
				// from above.
				gain = scoreC - scoreB - scoreA;
				adjust = adjust + gain;
				if (adjust > 999999) {
					adjust = 999999;
				}
				// Grade below 3 means scoreC of at least 940, a clamped sum of 4 or less.
				if (difficulty == 1000) {
					if (angleFactor < 3) {
						lives2 = lives2 + 1;
					}
				}
			}
			// Frame 0 restarts the count for screen 10.
			gameState = 3;
			frame = 0;
			setScreen(10);
		}
	}
}
