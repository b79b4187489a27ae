import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that also runs as a Runnable. drawScene2 paints either the menu screens
 * (when active) or the playfield with its state overlays.
 */
public final class GameCanvas
        extends FullCanvas
        implements Runnable {
    public boolean running;

    public int screenWidth;
    public int screenHeight;
    public int frame;
    public int animFrame;
    public int gameSpeed;
    public boolean choicePending;
    public boolean active;
    public boolean inMazeSelect;
    public int level = 2;
    public int lastScore;
    public int blink;
    public int adjust;
    public int aimPosition;
    public boolean needInit;
    public int gameState;
    public int stage;

    /**
     * Slot 0 holds the item count. Each item then takes four ints from index 1: column, row, group
     * and variant. 37 = 1 + 9 * 4, so at most 9 items fit.
     */
    public int[] fixedItems = new int[37];

    /**
     * Slot 0 holds the record count. Each record then takes three ints from index 1: column, row
     * and an index into boxImages. 79 = 1 + 26 * 3, so at most 26 records fit.
     */
    public int[] cardRecords = new int[79];

    /**
     * The grid is 9 rows by 10 columns, indexed row * 10 + column. cellImageIdx uses the same
     * layout. Only the first 90 entries of board are read here.
     */
    public int[] cellLevels = new int[90];
    public int[] board = new int[100];
    public int[] cellImageIdx = new int[90];
    public int subState;
    public int boatX;
    public int armor;
    public int cursorX;
    public int cost;
    public int eventCount;
    public boolean moved;
    public int fadeLevel;
    public int cellX;
    public int cellY;
    public int blinkCount;
    public int lives2;
    public int menuIndex;

    public int difficulty;
    public int levelWidth;
    public int levelWidthPx;
    public int elapsedFrames;
    public int scoreA;
    public int scoreB;
    public int gain;
    public int angleFactor;
    public int scoreC;
    public boolean showMessage;
    public TextPager dialog;
    public Image bgImage;
    public Image sideMenuImage;
    public Image[] spinFrames = new Image[40];
    public Image[] boxImages = new Image[13];
    public Image cardBack;
    public Image[] cardFaces = new Image[16];
    public Image[] characterImages = new Image[15];
    public Image[] arrows = new Image[3];
    public Image portalImage;
    public Image clearImage;
    public Image background;
    public Image aliceImage;
    public Image[] bgImages = new Image[3];
    public Image menuTitleImage;
    public Image alternateTitle;
    public Image menuPosImage;
    public Image buttonImage;
    public Image[] timeBarImages = new Image[2];
    public Image[] noHelpImages = new Image[2];

    public Graphics buffer;
    public Image bufferImage;

    private void drawScene2(Graphics g) {
        // When active, gameSpeed selects the screen: 0 is the main menu, 1 drawMenu and 2 the
        // options. Any other value draws nothing.
        if (this.active) {
            if (this.gameSpeed == 0) {
                fillBackground(g, 0, 0, 0);
                drawCornerPanel(g, 0, 0, this.screenWidth, this.screenHeight);
                drawAnchoredImage(g, this.menuTitleImage, this.screenWidth / 2, 8, 5, 3);
                drawRoundedPanel(g, this.screenWidth - 107, this.screenHeight - 116, 80, 85);
                // There are four entries, 20 px apart on screen and 16 px apart in the source
                // strip. The highlighted entry reads from source x 0, the others from x 59.
                for (int i = 0; i < 4; i++) {
                    if (this.menuIndex == i) {
                        drawImageClipped(g, this.alternateTitle, this.screenWidth - 63, this.screenHeight - 103 + i * 20, 0, i * 16, 58, 15, 3, 3);
                    } else {
                        drawImageClipped(g, this.alternateTitle, this.screenWidth - 63, this.screenHeight - 103 + i * 20, 59, i * 16, 58, 15, 3, 3);
                    }
                }
                // The pointer jitters 0 to 2 px left as animFrame / 2 % 3 cycles.
                drawAnchoredImage(g, this.menuPosImage, this.screenWidth - 110 - this.animFrame / 2 % 3, this.screenHeight - 103 + this.menuIndex * 20, 3, 3);
                return;
            }
            if (this.gameSpeed == 1) {
                drawMenu(g, 1);
                return;
            }
            if (this.gameSpeed == 2) {
                drawOptionsScreen(g, 1);
                return;
            }
        } else {
            // Render the static parts of the playfield into the off-screen buffer once
            if (this.needInit) {
                // The stage number shown runs 1..20 inside each block of 20 stages. stage / 20
                // picks the block label from the s_stage strip at an 11 px stride. Example: stage
                // 23 shows 4 and takes source x 11.
                int disSta = this.stage % 20 + 1;
                fillBackground(this.buffer, 148, 0, 0);
                for (int i = 0; i < this.screenWidth / 4 + 1; i++) {
                    drawBox(this.buffer, 181, 0, 0, 2 + i * 4, 0, 2, this.screenHeight - 20, 6);
                }
                // bgImage is only a scratch holder for each image in turn. After this block it
                // keeps whichever image was loaded last.
                this.bgImage = loadImage("gpop");
                drawOutlinedPanel(this.buffer, this.screenWidth / 2 - 85, this.screenHeight - 174, 170, 154);
                drawBox(this.buffer, 0, 0, 0, this.screenWidth / 2 - 88, this.screenHeight - 1, 176, this.screenHeight, 6);
                this.bgImage = loadImage("gamebg");
                for (int i = 0; i < this.screenWidth / this.bgImage.getWidth() + 1; i++) {
                    drawAnchoredImage(this.buffer, this.bgImage, 0 + this.bgImage.getWidth() * i, this.screenHeight - 11, 3, 1);
                }
                this.bgImage = loadImage("gamebg1");
                drawAnchoredImage(this.buffer, this.bgImage, this.screenWidth / 2, (this.screenHeight - 174) / 2, 3, 3);
                this.bgImage = loadImage("stage");
                drawAnchoredImage(this.buffer, this.bgImage, this.screenWidth / 2, (this.screenHeight - 174) / 2 - 6, 3, 3);
                drawDigits(this.buffer, this.screenWidth / 2 + 10, (this.screenHeight - 174) / 2 + 10, disSta, 8, 3);
                this.bgImage = loadImage("s_stage");
                drawImageClipped(this.buffer, this.bgImage, this.screenWidth / 2 - 10, (this.screenHeight - 174) / 2 + 10, this.stage / 20 * 11, 0, 10, 9, 4, 3);
                drawBox(this.buffer, 74, 0, 0, this.screenWidth / 2 - 88, 0, 176, this.screenHeight - 1, 7);

                this.sideMenuImage = loadImage("smenu");
                drawImageClipped(this.buffer, this.sideMenuImage, this.screenWidth / 2 - 57, (this.screenHeight - 174) / 2 - 6, 0, 0, 33, 9, 3, 3);
                drawImageClipped(this.buffer, this.sideMenuImage, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 - 6, 34, 0, 34, 9, 3, 3);
                drawImageClipped(this.buffer, this.sideMenuImage, this.screenWidth / 2 - 65, (this.screenHeight - 174) / 2 + 6, 69, 0, 9, 9, 3, 3);
                // Difficulty is read digit by digit. A ones digit of 1 means a time limit, a tens
                // digit of 2 a step limit, and a hundreds digit of 3 no help. The plain values 1,
                // 2 and 3 are tested on their own because 2 and 3 do not put their digit in the
                // tens or hundreds place. The time limit swaps the lower menu strip for the timer
                // frame.
                if ((this.difficulty % 10 == 1) || (this.difficulty == 1)) {
                    this.bgImage = loadImage("timer");
                    drawAnchoredImage(this.buffer, this.bgImage, this.screenWidth / 2 - 85, this.screenHeight - 1, 4, 1);
                } else {
                    this.bgImage = loadImage("gmenu");
                    // The left gmenu piece is drawn only below 10000 and while lives2 is above
                    // zero. It is baked into the buffer, so a later change to lives2 shows only
                    // after needInit is set again.
                    if ((this.difficulty < 10000 && this.lives2 > 0)) {
                        drawImageClipped(this.buffer, this.bgImage, this.screenWidth / 2, this.screenHeight - 4, 0, 0, 44, 17, 4, 3);
                    }
                    drawImageClipped(this.buffer, this.bgImage, this.screenWidth / 2 + 85, this.screenHeight - 4, 45, 0, 53, 17, 4, 0);
                }
                // Tiles come from the cardBack strip at a 17 px stride: a 16 px tile plus a 1 px
                // gap. Levels of 7 and above draw nothing and leave the background visible.
                for (int i = 0; i < 9; i++) {
                    for (int k = 0; k < 10; k++) {
                        if (this.cellLevels[i * 10 + k] < 7) {
                            // Level 6 picks a frame offset by randomRange(0, 2). This is drawn
                            // once into the buffer, so the choice holds until the next init rather
                            // than flickering.
                            if (this.cellLevels[i * 10 + k] == 6) {
                                drawImageClipped(this.buffer, this.cardBack, this.screenWidth / 2 - 80 + k * 16, this.screenHeight - 169 + i * 16, (6 + randomRange(0, 2)) * 17, 0, 16, 16, 5, 1);
                            } else {
                                drawImageClipped(this.buffer, this.cardBack, this.screenWidth / 2 - 80 + k * 16, this.screenHeight - 169 + i * 16, this.cellLevels[i * 10 + k] * 17, 0, 16, 16, 5, 1);
                            }
                        }
                    }
                }
                // The extra side bar images are loaded and drawn only on screens wider than 300
                // px.
                if (this.screenWidth > 300) {
                    for (int i = 0; i < 3; i++) {
                        this.bgImages[i] = loadImage(new StringBuffer().append("g_bg").append(i).toString());
                    }
                    drawSideBars(this.buffer);
                }
                this.needInit = false;
            }
            // The cached static layer is drawn first so that every dynamic sprite below lands on
            // top of it.
            drawAnchoredImage(g, this.bufferImage, this.screenWidth / 2, this.screenHeight / 2, 3, 3);

            for (int i = 0; i < 9; i++) {
                for (int k = 0; k < 10; k++) {
                    // A cell shows its face image when board holds 11 or anything above 90. The
                    // image comes from cellImageIdx at the same index.
                    if ((this.board[i * 10 + k] == 11) || (this.board[i * 10 + k] > 90)) {
                        // Grid origin is x = screenWidth / 2 - 80 + column * 16 and y =
                        // screenHeight - 169 + row * 16. Ten 16 px columns make 160 px centred on
                        // the screen. Example: at width 176, column 0 is x 8.
                        drawAnchoredImage(g, this.cardFaces[this.cellImageIdx[i * 10 + k]], this.screenWidth / 2 - 80 + k * 16, this.screenHeight - 169 + i * 16, 5, 1);
                    }
                }
            }
            // Collect fixed items, boxes, the arrow and the player, then sort them by row for drawing order
            int sum = this.fixedItems[0] + this.cardRecords[0] + 1 + 1;
            // hp holds each sprite's row, bx its index within its own table, and type its kind.
            // The kinds are 0 fixed item, 1 card record, 2 player and 3 cursor. The arrays have
            // one slot per item and record plus two, for the cursor and the player.
            int[] hp = new int[sum];
            int[] bx = new int[sum];
            int[] type = new int[sum];
            int num = 0;
            for (int i = 0; i < this.fixedItems[0]; i++) {
                hp[i] = this.fixedItems[2 + i * 4];
                bx[i] = i;
                type[i] = 0;
            }
            for (int i = 0; i < this.cardRecords[0]; i++) {
                hp[i + this.fixedItems[0]] = this.cardRecords[2 + i * 3];
                bx[i + this.fixedItems[0]] = i;
                type[i + this.fixedItems[0]] = 1;
            }
            // The cursor uses cost as its row and the player uses armor. They sit in the last two
            // slots before sorting.
            hp[sum - 2] = this.cost;
            bx[sum - 2] = 0;
            type[sum - 2] = 3;
            hp[sum - 1] = this.armor;
            bx[sum - 1] = 0;
            type[sum - 1] = 2;

            // Exchange sort by row, ascending, carrying bx and type along. Sprites in lower rows
            // are painted later and overlap those above. All three arrays must be swapped together
            // or sprites lose their table index.
            for (int i = 0; i < sum - 1; i++) {
                for (int k = i + 1; k < sum; k++) {
                    if (hp[i] > hp[k]) {
                        num = hp[i];
                        hp[i] = hp[k];
                        hp[k] = num;

                        num = bx[i];
                        bx[i] = bx[k];
                        bx[k] = num;

                        num = type[i];
                        type[i] = type[k];
                        type[k] = num;
                    }
                }
            }
            for (int i = 0; i < sum; i++) {
                if (type[i] == 0) {
                    // The frame number is group * 8 + variant. spinFrames has 40 entries, so group
                    // must stay at 4 or below and variant below 8.
                    int imgIndex = this.fixedItems[3 + bx[i] * 4] * 8 + this.fixedItems[4 + bx[i] * 4];
                    int deg = 0;
                    // These frame numbers are drawn rotated. Example: group 1 variant 4 gives 12,
                    // drawn at 180 degrees. Frames 16 and 17 are not rotated, but 18 and 19 are
                    // turned 270 degrees from them.
                    if ((imgIndex == 2) || (imgIndex == 3) || (imgIndex == 10) || (imgIndex == 11) || (imgIndex == 34) || (imgIndex == 35)) {
                        deg = 90;
                    } else if ((imgIndex == 4) || (imgIndex == 5) || (imgIndex == 12) || (imgIndex == 13) || (imgIndex == 36) || (imgIndex == 37)) {
                        deg = 180;
                    } else if ((imgIndex == 6) || (imgIndex == 7) || (imgIndex == 14) || (imgIndex == 15) || (imgIndex == 18) || (imgIndex == 19) || (imgIndex == 38) || (imgIndex == 39)) {
                        deg = 270;
                    }
                    // Rotated frames share the image of their unrotated base frame
                    imgIndex = imgIndex == 2 ? 0 : imgIndex == 3 ? 1 : imgIndex == 10 ? 8 : imgIndex == 11 ? 9 : imgIndex == 12 ? 8 : imgIndex == 13 ? 9 : imgIndex == 14 ? 8 : imgIndex == 15 ? 9 : imgIndex == 4 ? 0 : imgIndex == 5 ? 1 : imgIndex == 6 ? 0 : imgIndex == 7 ? 1 : imgIndex == 19 ? 17 : imgIndex == 18 ? 16 : imgIndex == 38 ? 32 : imgIndex == 39 ? 33 : imgIndex == 34 ? 32 : imgIndex == 35 ? 33 : imgIndex == 36 ? 32 : imgIndex == 37 ? 33 : imgIndex;

                    // Screen offsets depend on group and variant. Some variants anchor one cell
                    // (16 px) further left and/or up. Some shift by a single pixel (-81/-79,
                    // -170/-168). Variants missing from a group's chain draw nothing.
                    if (this.fixedItems[3 + bx[i] * 4] == 0) {
                        if (this.fixedItems[4 + bx[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 81 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 170 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 81 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 4) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 5) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 6) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 7) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 170 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + bx[i] * 4] == 1) {
                        if (this.fixedItems[4 + bx[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 81 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 4) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 5) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 6) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 7) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 170 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + bx[i] * 4] == 2) {
                        if (this.fixedItems[4 + bx[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + bx[i] * 4] == 3) {
                        // Group 3 tells variants apart only by parity.
                        if (this.fixedItems[4 + bx[i] * 4] % 2 == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + bx[i] * 4] == 4) {
                        if (this.fixedItems[4 + bx[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 4) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 5) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 6) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + bx[i] * 4] == 7) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + bx[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + bx[i] * 4] * 16, 5, 1, deg);
                        }
                    }
                } else if (type[i] == 1) {
                    // A card on the target cell (cellX, cellY) is drawn 8 px off its cell while
                    // moved is set and fadeLevel is 2. eventCount picks the direction: 0 up, 1
                    // down, 2 left, 3 right.
                    if ((this.moved) && (this.fadeLevel == 2)) {
                        if ((this.cellX == this.cardRecords[1 + bx[i] * 3]) && (this.cellY == this.cardRecords[2 + bx[i] * 3])) {
                            if (this.eventCount == 0) {
                                // Card rows are based at screenHeight - 172, 3 px above the tile
                                // grid.
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + bx[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + bx[i] * 3] * 16, this.screenHeight - 172 - 8 + this.cardRecords[2 + bx[i] * 3] * 16, 5, 1);
                            } else if (this.eventCount == 1) {
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + bx[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + bx[i] * 3] * 16, this.screenHeight - 172 + 8 + this.cardRecords[2 + bx[i] * 3] * 16, 5, 1);
                            } else if (this.eventCount == 2) {
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + bx[i] * 3]], this.screenWidth / 2 - 8 - 80 + this.cardRecords[1 + bx[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + bx[i] * 3] * 16, 5, 1);
                            } else if (this.eventCount == 3) {
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + bx[i] * 3]], this.screenWidth / 2 + 8 - 80 + this.cardRecords[1 + bx[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + bx[i] * 3] * 16, 5, 1);
                            }
                        } else if (this.cardRecords[1 + bx[i] * 3] < 12) {
                            drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + bx[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + bx[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + bx[i] * 3] * 16, 5, 1);
                        }
                    } else if (this.cardRecords[1 + bx[i] * 3] < 12) {
                        drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + bx[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + bx[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + bx[i] * 3] * 16, 5, 1);
                    }
                } else if (type[i] == 2) {
                    if (this.moved) {
                        // At fadeLevel 0 and 2 the sprite sits 8 px off its cell centre toward the
                        // facing, for example y - 147 or y - 163 against - 155. At fadeLevel 1
                        // every facing is drawn centred.
                        if (this.fadeLevel == 0) {
                            // eventCount picks the facing. Its image base is 0, 3, 6 or 8. Facings
                            // 2 and 3 only alternate between two images.
                            if (this.eventCount == 0) {
                                // The walk cycle steps every 2 frames. frame / 2 % 4 gives images
                                // 0, 1, 2, 1 in turn. Example: frame 6 gives 3, which is odd, so
                                // image 1.
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[1], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 147 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[0], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 147 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[2], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 147 + this.armor * 16, 4, 3);
                                }
                            } else if (this.eventCount == 1) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[4], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 163 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[3], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 163 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[5], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 163 + this.armor * 16, 4, 3);
                                }
                            } else if (this.eventCount == 2) {
                                drawAnchoredImage(g, this.characterImages[6 + this.frame / 2 % 2], this.screenWidth / 2 - 64 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            } else if (this.eventCount == 3) {
                                drawAnchoredImage(g, this.characterImages[8 + this.frame / 2 % 2], this.screenWidth / 2 - 80 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            }
                        } else if (this.fadeLevel == 1) {
                            if (this.eventCount == 0) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[1], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[0], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[2], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                                }
                            } else if (this.eventCount == 1) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[4], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[3], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[5], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                                }
                            } else if (this.eventCount == 2) {
                                drawAnchoredImage(g, this.characterImages[6 + this.frame / 2 % 2], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            } else if (this.eventCount == 3) {
                                drawAnchoredImage(g, this.characterImages[8 + this.frame / 2 % 2], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            }
                        } else if (this.fadeLevel == 2) {
                            if (this.eventCount == 0) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[1], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 147 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[0], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 147 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[2], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 147 + this.armor * 16, 4, 3);
                                }
                            } else if (this.eventCount == 1) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[4], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 163 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[3], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 163 + this.armor * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[5], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 163 + this.armor * 16, 4, 3);
                                }
                            } else if (this.eventCount == 2) {
                                drawAnchoredImage(g, this.characterImages[6 + this.frame / 2 % 2], this.screenWidth / 2 - 64 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            } else if (this.eventCount == 3) {
                                drawAnchoredImage(g, this.characterImages[8 + this.frame / 2 % 2], this.screenWidth / 2 - 80 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            }
                        }
                    } else if (this.gameState == 3) {
                        if (this.frame < 21) {
                            if (this.frame / 2 % 2 == 1) {
                                drawAnchoredImage(g, this.characterImages[11], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            } else if (this.frame / 2 % 4 == 0) {
                                drawAnchoredImage(g, this.characterImages[10], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            } else if (this.frame / 2 % 4 == 2) {
                                drawAnchoredImage(g, this.characterImages[12], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                            }
                        }
                    } else if ((this.gameState != 4) || (this.subState != 1)) {
                        if (this.gameState == 0) {
                            if (this.frame > 16) {
                                drawWalkFrame(g, this.eventCount, 0, this.boatX, this.armor);
                            }
                        } else if (this.gameState != 2) {
                            drawWalkFrame(g, this.eventCount, 0, this.boatX, this.armor);
                        }
                    } else if (this.blinkCount % 2 == 0) {
                        drawWalkFrame(g, this.eventCount, 0, this.boatX, this.armor);
                    }
                } else if (type[i] == 3) {
                    // The cursor is hidden while the clear sequence runs in state 3.
                    if (this.gameState != 3) {
                        if (this.frame / 2 % 2 == 1) {
                            drawAnchoredImage(g, this.arrows[1], this.screenWidth / 2 - 72 + this.cursorX * 16, this.screenHeight - 153 + this.cost * 16, 4, 3);
                        } else if (this.frame / 2 % 4 == 0) {
                            drawAnchoredImage(g, this.arrows[0], this.screenWidth / 2 - 72 + this.cursorX * 16, this.screenHeight - 153 + this.cost * 16, 4, 3);
                        } else if (this.frame / 2 % 4 == 2) {
                            drawAnchoredImage(g, this.arrows[2], this.screenWidth / 2 - 72 + this.cursorX * 16, this.screenHeight - 153 + this.cost * 16, 4, 3);
                        }
                    }
                }
            }
            // The lives2 counter blinks on odd frames during state 4 once subState is above zero.
            if ((this.gameState != 4) || (this.subState <= 0) || (this.frame % 2 == 0)) {
                drawDigits(g, this.screenWidth / 2 - 48, (this.screenHeight - 174) / 2 + 11, this.lives2, 8, 3);
            }
            if ((this.difficulty / 100 % 10 == 3) || (this.difficulty == 3)) {
                drawAnchoredImage(g, this.noHelpImages[1], this.screenWidth / 2 - 57, (this.screenHeight - 174) / 2, 3, 3);
            }
            // With a step limit the remaining steps are shown: levelWidth - aimPosition. They
            // blink every frame below 5 and every 3 frames below 10. Example: levelWidth 30 and
            // aimPosition 27 shows 3 on even frames only. Otherwise aimPosition counts up.
            if ((this.difficulty / 10 % 10 == 2) || (this.difficulty == 2)) {
                if (this.levelWidth - this.aimPosition < 5) {
                    if (this.frame % 2 == 0) {
                        drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.levelWidth - this.aimPosition, 8, 3);
                    }
                } else if (this.levelWidth - this.aimPosition < 10) {
                    if (this.frame / 3 % 2 == 0) {
                        drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.levelWidth - this.aimPosition, 8, 3);
                    }
                } else {
                    drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.levelWidth - this.aimPosition, 8, 3);
                }
            } else {
                drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.aimPosition, 8, 3);
            }
            // The bar width is 145 - elapsedFrames * 145 / levelWidthPx. It shrinks from 145 px to
            // 0 as elapsedFrames reaches levelWidthPx. Example: 300 of 600 gives 145 - 72 = 73 px.
            // At 0 or below the bar is not drawn.
            if (((this.difficulty % 10 == 1) || (this.difficulty == 1)) && (145 - this.elapsedFrames * 145 / this.levelWidthPx > 0)) {
                // Below 30 px the bar flashes between its two images every frame, and below 60 px
                // every 3 frames.
                if (145 - this.elapsedFrames * 145 / this.levelWidthPx < 30) {
                    drawImageClipped(g, this.timeBarImages[this.frame % 2], this.screenWidth / 2 - 62, this.screenHeight - 5, 0, 0, 145 - this.elapsedFrames * 145 / this.levelWidthPx, 7, 4, 1);
                } else if (145 - this.elapsedFrames * 145 / this.levelWidthPx < 60) {
                    drawImageClipped(g, this.timeBarImages[this.frame / 3 % 2], this.screenWidth / 2 - 62, this.screenHeight - 5, 0, 0, 145 - this.elapsedFrames * 145 / this.levelWidthPx, 7, 4, 1);
                } else {
                    drawImageClipped(g, this.timeBarImages[0], this.screenWidth / 2 - 62, this.screenHeight - 5, 0, 0, 145 - this.elapsedFrames * 145 / this.levelWidthPx, 7, 4, 1);
                }
            }
            if (this.gameState == 0) {
                if (this.frame < 17) {
                    // setScreen(5) runs once, on frame 1 of the intro.
                    if (this.frame == 1) {
                        setScreen(5);
                    }
                    // Loaded on first use and kept afterwards.
                    if (this.portalImage == null) {
                        this.portalImage = loadImage("portal");
                    }
                    // For frames below 6 the portal opens through three stages, picked by frame /
                    // 2 % 3. For frames 6 to 16 it loops on frame % 3 while the player turns
                    // through the facings via frame % 4.
                    if (this.frame < 6) {
                        drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.boatX * 16, this.screenHeight - 153 + this.armor * 16 + 5, 48, this.frame / 2 % 3 * 32, 47, 31, 4, 3);
                        if (this.frame / 2 % 3 == 0) {
                            drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.boatX * 16, this.screenHeight - 153 + this.armor * 16 - 5, 38, 0, 9, 98, 4, 3);
                        } else if (this.frame / 2 % 3 == 1) {
                            drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.boatX * 16, this.screenHeight - 153 + this.armor * 16 - 5, 20, 0, 17, 98, 4, 3);
                        } else if (this.frame / 2 % 3 == 2) {
                            drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.boatX * 16, this.screenHeight - 153 + this.armor * 16 - 5, 0, 0, 19, 98, 4, 3);
                        }
                    } else {
                        drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.boatX * 16, this.screenHeight - 153 + this.armor * 16 + 5, 48, this.frame % 3 * 32, 47, 31, 4, 3);
                        drawWalkFrame(g, this.frame % 4, 0, this.boatX, this.armor);
                    }
                } else {
                    // From frame 17 the rule card stays up. It is a white box, 15 strips of 6 px,
                    // a border, and four 3 px corner pieces.
                    drawBox(g, 248, 248, 248, this.screenWidth / 2 - 55, this.screenHeight / 2 - 48, 111, 96, 6);
                    for (int i = 0; i < 15; i++) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 42 + i * 6, 0, 24, 105, 6, 3, 3);
                    }
                    drawBox(g, 200, 137, 31, this.screenWidth / 2 - 54, this.screenHeight / 2 - 47, 109, 94, 7);
                    drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 54, this.screenHeight / 2 - 47, 106, 23, 3, 3, 5, 1);
                    drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 55, this.screenHeight / 2 - 47, 110, 23, 3, 3, 5, 0);

                    drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 54, this.screenHeight / 2 + 47, 106, 27, 3, 3, 4, 1);
                    drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 55, this.screenHeight / 2 + 47, 110, 27, 3, 3, 4, 0);
                    g.setColor(0, 0, 0);
                    // Stage rule description
                    if (this.difficulty == 1) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "在限定时间内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                    } else if (this.difficulty == 2) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "在限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                    } else if (this.difficulty == 3) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "不能使用 ", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "帮助", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                    } else if (this.difficulty == 1000) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 72, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "Ｂ＋以上", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关时", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "加一次帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.difficulty == 21) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 14, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 14, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "限制时间和", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.difficulty == 301) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 14, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 14, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "限定时间内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "不能使用帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.difficulty == 320) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 14, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 14, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "在限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "不能使用帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.difficulty == 321) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 28, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 28, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "不能使用帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    }
                    drawAnchoredImage(g, this.buttonImage, this.screenWidth / 2, this.screenHeight / 2 + 40, 3, 3);
                }
            } else if (this.gameState == 2) {
                // The fail banner is loaded on first use and stored in the background field.
                if (this.frame < 22) {
                    if (this.background == null) {
                        this.background = loadImage("fail");
                    }
                }
                if (this.frame < 23) {
                    drawAnchoredImage(g, this.characterImages[13 + this.frame / 2 % 2], this.screenWidth / 2 - 72 + this.boatX * 16, this.screenHeight - 155 + this.armor * 16, 4, 3);
                    // The banner slides left by (screenWidth + 107) / 20 px per frame. Example: at
                    // width 176 that is 14 px, so x falls from 176 at frame 0 to -104 at frame 20.
                    // It stops being drawn at frame 23.
                    drawImageClipped(g, this.background, this.screenWidth - (this.screenWidth + 107) / 20 * this.frame, this.screenHeight / 2 - 5, 0, 0, 107, 28, 3, 1);
                }
            } else if (this.gameState == 3) {
                // The clear panel appears only after the character animation ends at frame 20.
                if (this.frame > 20) {
                    if (this.clearImage == null) {
                        this.clearImage = loadImage("clear");
                    }
                    // In maze select only the short panel with a blinking prompt is shown.
                    // Otherwise the full score table is drawn.
                    if (this.inMazeSelect) {
                        drawCornerPanel(g, this.screenWidth / 2 - 55, this.screenHeight / 2 - 40, 110, 80);
                        drawImageClipped(g, this.clearImage, this.screenWidth / 2, this.screenHeight / 2 - 20, 0, 0, 81, 24, 3, 3);
                        if (this.frame / 3 % 2 == 0) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2, this.screenHeight / 2 + 28, 0, 24, 67, 8, 3, 3);
                        }
                    } else {
                        drawCornerPanel(g, this.screenWidth / 2 - 55, this.screenHeight / 2 - 60, 110, 120);
                        drawRoundedPanel(g, this.screenWidth / 2 - 48, this.screenHeight / 2 - 25, 96, 71);
                        drawImageClipped(g, this.clearImage, this.screenWidth / 2 - 2, this.screenHeight / 2 - 43, 0, 0, 74, 22, 3, 3);
                        for (int i = 0; i < 3; i++) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 - 27, this.screenHeight / 2 - 16 + i * 13, 0, 44 + i * 12, 37, 12, 3, 3);
                        }
                        g.setColor(0, 0, 0);
                        g.drawLine(this.screenWidth / 2 - 46, this.screenHeight / 2 + 16, this.screenWidth / 2 + 44, this.screenHeight / 2 + 16);

                        for (int i = 0; i < 2; i++) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 - 27, this.screenHeight / 2 + 24 + i * 14, 38, 44 + i * 12, 37, 12, 3, 3);
                        }

                        // The sign mark is placed left of the number, depending on its digit count
                        if (this.scoreA < 10) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else if (this.scoreA < 100) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else if (this.scoreA < 1000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else if (this.scoreA < 10000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 15, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 9, this.screenHeight / 2 - 5, 38, 73, 5, 3, 3, 3);
                        }

                        if (this.scoreB < 10) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else if (this.scoreB < 100) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else if (this.scoreB < 1000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else if (this.scoreB < 10000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 15, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 9, this.screenHeight / 2 + 5, 38, 73, 5, 3, 3, 3);
                        }

                        boolean flag;
                        // The prompt below the table is hidden on every tenth frame.
                        if (this.frame % 10 == 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        if (!flag) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2, this.screenHeight / 2 + 50, 0, 22, 67, 9, 3, 3);
                        }

                        // The four values are drawn at 14 px row spacing and all share the same
                        // right edge, screenWidth / 2 + 44.
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 - 12, this.scoreC, 7, 0);
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 2, this.scoreA, 7, 0);
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 15, this.scoreB, 7, 0);
                        // gain and adjust are drawn as magnitudes. A separate minus mark is placed
                        // by digit count, with the same 6 px steps as above and up to six digits.
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 28, Math.abs(this.gain), 7, 0);
                        if (this.gain < 0) {
                            if (Math.abs(this.gain) < 10) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 + 20, 38, 60, 5, 3, 3, 3);
                            } else if (Math.abs(this.gain) < 100) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 + 20, 38, 60, 5, 3, 3, 3);
                            } else if (Math.abs(this.gain) < 1000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 + 20, 38, 60, 5, 3, 3, 3);
                            } else if (Math.abs(this.gain) < 10000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 15, this.screenHeight / 2 + 20, 38, 60, 5, 3, 3, 3);
                            } else if (Math.abs(this.gain) < 100000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 9, this.screenHeight / 2 + 20, 38, 60, 5, 3, 3, 3);
                            } else {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 3, this.screenHeight / 2 + 20, 38, 60, 5, 3, 3, 3);
                            }
                        }
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 42, Math.abs(this.adjust), 7, 0);
                        if (this.adjust < 0) {
                            if (Math.abs(this.adjust) < 10) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.adjust) < 100) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.adjust) < 1000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.adjust) < 10000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 15, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.adjust) < 100000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 9, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 3, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            }
                        }
                        // angleFactor / 3 picks a 12 px column in the clear strip. Below 12, a
                        // residue of 0 or 2 adds a small extra mark and a residue of 1 adds none.
                        // Example: 7 gives column 2 (x 24) and no mark.
                        if (this.angleFactor < 12) {
                            if (this.angleFactor % 3 == 0) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 44, this.screenHeight / 2 - 44, 60, 32, 7, 7, 3, 3);
                            } else if (this.angleFactor % 3 == 2) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 44, this.screenHeight / 2 - 44, 60, 41, 7, 3, 3, 3);
                            }
                        }
                        drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 37, this.screenHeight / 2 - 39, this.angleFactor / 3 * 12, 32, 12, 12, 3, 3);
                    }
                }
            } else if (this.gameState == 4) {
                // subState 0 asks the yes/no question. subState 3 shows the result text with a
                // blinking continue line. Other substates draw nothing here.
                if (this.subState == 0) {
                    drawCornerPanel(g, this.screenWidth / 2 - 55, this.screenHeight / 2 - 40, 110, 80);
                    g.setColor(0, 0, 0);
                    drawTextAligned(g, "向女神", this.screenWidth / 2, this.screenHeight / 2 - 30, 3);
                    drawTextAligned(g, "请求帮助", this.screenWidth / 2, this.screenHeight / 2 - 15, 3);
                    drawTextAligned(g, "吗？", this.screenWidth / 2, this.screenHeight / 2, 3);
                    drawTextAligned(g, "1.YES  2.NO", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                } else if (this.subState == 3) {
                    drawDialogFrame(g, 0, this.screenHeight - 63, this.screenWidth, 63, true);
                    // With lives2 at 0 a fixed message is shown. Otherwise the remaining count is
                    // built into the second line.
                    if (this.lives2 == 0) {
                        drawInfoPanel(g, 4, 3, "向前", "应该你自己做", "乞求幸运吧");
                    } else {
                        drawInfoPanel(g, 4, 3, "看清楚了吗？", new StringBuffer().append("现在剩了").append(this.lives2).append("个提示了").toString(), "");
                    }
                    if (this.blinkCount % 2 == 0) {
                        drawTextAligned(g, "按任意键继续", this.screenWidth / 2, this.screenHeight - 20, 3);
                    }
                }
            } else if ((this.gameState == 5) && (this.showMessage)) {
                drawAnchoredImage(g, this.aliceImage, this.screenWidth / 2 - 88, this.screenHeight - 63, 4, 1);
                drawDialogFrame(g, this.screenWidth / 2 - 88, this.screenHeight - 63, 176, 63, true);
                this.dialog.draw(g, 255, 255, 255);
                if (this.frame % 2 == 0) {
                    drawAnchoredImage(g, this.buttonImage, this.screenWidth / 2 + 75, this.screenHeight - 10, 3, 3);
                }
            }
            // Offer to show the gameplay demo
            if ((this.gameState != 0) && (this.choicePending)) {
                drawBox(g, 248, 248, 248, this.screenWidth / 2 - 55, this.screenHeight / 2 - 28, 111, 66, 6);
                for (int i = 0; i < 10; i++) {
                    drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 22 + i * 6, 0, 24, 105, 6, 3, 3);
                }
                drawBox(g, 200, 137, 31, this.screenWidth / 2 - 54, this.screenHeight / 2 - 27, 109, 64, 7);
                drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 54, this.screenHeight / 2 - 27, 106, 23, 3, 3, 5, 1);
                drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 55, this.screenHeight / 2 - 27, 110, 23, 3, 3, 5, 0);

                drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 54, this.screenHeight / 2 + 37, 106, 27, 3, 3, 4, 1);
                drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 55, this.screenHeight / 2 + 37, 110, 27, 3, 3, 4, 0);
                g.setColor(0, 0, 0);

                drawTextAligned(g, "玩法演示", this.screenWidth / 2, this.screenHeight / 2 - 20, 3);
                drawTextAligned(g, "想看吗？", this.screenWidth / 2, this.screenHeight / 2 - 1, 3);
                drawTextAligned(g, "1.Yes  2.No", this.screenWidth / 2, this.screenHeight / 2 + 19, 3);
            }
        }
    }

}
