import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public DialogBox dialog;
    public Random random;
    public boolean active;
    public int screenWidth;
    public int screenHeight;
    public int frame;
    public int animFrame;
    public int state;
    public int level = 1;
    public int lives = 2;
    public int timer;
    public int cursorX;
    public int cursorY;
    public int scrollX;
    public int scrollY;
    public int counter;
    public int blink;
    public int frameTicks;
    public int cloudOffset;
    public int[] bannerX = new int[3];
    public int[] cloudX = new int[7];
    public int stage;
    public int menuIndex;
    public int cursor;
    public Image[] spinFrames = new Image[40];
    public Image[] boxImages = new Image[13];
    public Image cardBack;
    public Image[] cardFaces = new Image[16];
    public Image[] characterImages = new Image[15];
    public Image[] arrows = new Image[3];
    public Image[] endingImages = new Image[2];
    public Image aliceImage;
    public Image badgeA;
    public Image altRightImage;
    public Image badgeC;
    public Image[] kingdomIcons = new Image[4];
    public Image kingdomBadge;
    public Image pointer;
    public Image skip1Image;
    public Image[] bgImages = new Image[3];
    public Image[] backgroundImages = new Image[2];
    public Image runner;
    public Image[] rabbitFrames = new Image[2];
    public Image[] cornerImages = new Image[2];
    public Image kingBgImage;
    public Image[] kingQImages = new Image[2];
    public Image[] bird = new Image[3];
    public Image alternateTitle;
    public Image menuItemsImage;
    public Image arrowImage;
    public Image buttonImage;
    public Image[] menuManImages = new Image[2];
    public Image badgeImage;
    public Font font;

    private void drawMenu(Graphics g, int frameOffset) {
        int spinX = 0;
        int spinY = 0;
        int spinType = 0;
        int spinXOffset = 0;
        fillBackground(g, 0, 0, 0);
        drawCornerPanel(g, 0, 0, screenWidth, screenHeight);
        drawAnchoredImage(g, menuManImages[0], screenWidth - 5, 5, 5, 0);
        drawAnchoredImage(g, menuManImages[1], 5, screenHeight - 5, 4, 1);

        // 0 draws the main title strip and 1 the alternate one. Any other value draws no title.
        if (frameOffset == 0) {
            // Each menu entry occupies one 16-pixel row of the strip, of which 15 rows are shown.
            drawImageClipped(g, menuItemsImage, screenWidth / 2, 15, 0, menuIndex * 16, 58, 15, 5, 3);
        } else if (frameOffset == 1) {
            drawImageClipped(g, alternateTitle, screenWidth / 2, 15, 0, menuIndex * 16, 58, 15, 5, 3);
        }

        // Help pages 2 and 3 show a short animated demonstration on a card grid
        if (cursor == 2 || cursor == 3) {
            drawDialogFrame(g, screenWidth / 2 - 44, screenHeight / 2 - 69, 88, 54, true);
            for (int i = 0; i < 3; i++) {
                for (int k = 0; k < 5; k++) {
                    // The grid is 5 columns by 3 rows of 16-pixel cells, every one cropped from
                    // the same 16x16 cell of cardBack.
                    drawImageClipped(g, cardBack, screenWidth / 2 - 40 + k * 16, screenHeight / 2 - 68 + i * 16, 16 * 5 + 5, 0, 16, 16, 5, 1);
                }
            }
            if (cursor == 2) {
                int[] cardMoveX = {0, 0, 0, 8, 16, 32, 48, 56, 64, 64, 64};
                int[] cardMoveY = {16, 24, 32, 32, 32, 32, 32, 32, 32, 24, 16};
                int[] cardState = {1, 1, 1, 3, 3, 3, 3, 3, 3, 0, 0};
                // Each step lasts two animFrames. The modulus must equal the table length: 11 for
                // page 2 and 13 for page 3.
                spinX = cardMoveX[animFrame / 2 % 11];
                spinY = cardMoveY[animFrame / 2 % 11];
                spinType = cardState[animFrame / 2 % 11];
            } else if (cursor == 3) {
                int[] cardMoveX = {0, 0, 0, 8, 16, 24, 32, 40, 48, 56, 64, 64, 64};
                int[] cardMoveY = {16, 24, 32, 32, 32, 32, 32, 32, 32, 32, 32, 24, 16};
                int[] cardState = {1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 0, 0};
                int[] cardMoveX2 = {0, 0, 0, 8, 16, 24, 32, 40, 0, 0, 0, 0, 0};
                spinX = cardMoveX[animFrame / 2 % 13];
                spinY = cardMoveY[animFrame / 2 % 13];
                spinType = cardState[animFrame / 2 % 13];
                spinXOffset = cardMoveX2[animFrame / 2 % 13];
            }

            // This picks frames in the order 0, 1, 2, 1 using the step parity, then step % 4.
            // Every step value falls into exactly one branch.
            if (animFrame / 2 % 2 == 1) {
                drawAnchoredImage(g, arrows[1], screenWidth / 2 + 32, screenHeight / 2 - 36, 4, 3);
            } else if (animFrame / 2 % 4 == 0) {
                drawAnchoredImage(g, arrows[0], screenWidth / 2 + 32, screenHeight / 2 - 36, 4, 3);
            } else if (animFrame / 2 % 4 == 2) {
                drawAnchoredImage(g, arrows[2], screenWidth / 2 + 32, screenHeight / 2 - 36, 4, 3);
            }

            if (cursor == 2) {
                // Step 5 swaps in a different frame that sits one pixel right and one pixel down.
                if (animFrame / 2 % 11 == 5) {
                    drawAnchoredImage(g, spinFrames[25], screenWidth / 2 - 23, screenHeight / 2 - 67, 5, 1);
                } else {
                    drawAnchoredImage(g, spinFrames[24], screenWidth / 2 - 24, screenHeight / 2 - 68, 5, 1);
                }
            } else if (cursor == 3) {
                drawAnchoredImage(g, cardFaces[11], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 0 * 16, 5, 1);
                // The cards at column 3 and the box change after step 6 of 13. The box slides
                // right by spinXOffset, up to 24 pixels before it disappears.
                if (animFrame / 2 % 13 < 6) {
                    drawAnchoredImage(g, cardFaces[12], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 1 * 16, 5, 1);
                } else {
                    drawAnchoredImage(g, cardFaces[10], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 1 * 16, 5, 1);
                }
                if (animFrame / 2 % 13 < 6) {
                    drawAnchoredImage(g, cardFaces[2], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 2 * 16, 5, 1);
                    drawAnchoredImage(g, cardFaces[9], screenWidth / 2 - 40 + 4 * 16, screenHeight / 2 - 68 + 2 * 16, 5, 1);
                    drawAnchoredImage(g, boxImages[5], screenWidth / 2 - 24 + spinXOffset, screenHeight / 2 - 39, 5, 1);
                }
            }

            // spinType selects the character's frame group: 0 uses images 0 to 2, 1 uses 3 to 5,
            // and 2 and 3 each alternate between two images (6/7 and 8/9).
            if (spinType == 0) {
                if (animFrame / 2 % 2 == 1) {
                    drawAnchoredImage(g, characterImages[1], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
                } else if (animFrame / 2 % 4 == 0) {
                    drawAnchoredImage(g, characterImages[0], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
                } else if (animFrame / 2 % 4 == 2) {
                    drawAnchoredImage(g, characterImages[2], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
                }
            } else if (spinType == 1) {
                if (animFrame / 2 % 2 == 1) {
                    drawAnchoredImage(g, characterImages[4], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
                } else if (animFrame / 2 % 4 == 0) {
                    drawAnchoredImage(g, characterImages[3], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
                } else if (animFrame / 2 % 4 == 2) {
                    drawAnchoredImage(g, characterImages[5], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
                }
            } else if (spinType == 2) {
                drawAnchoredImage(g, characterImages[6 + animFrame / 2 % 2], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
            } else if (spinType == 3) {
                drawAnchoredImage(g, characterImages[8 + animFrame / 2 % 2], screenWidth / 2 - 33 + spinX, screenHeight / 2 - 54 + spinY, 4, 3);
            }
        }

        // The last help page lists the key bindings
        if (cursor == 6) {
            g.setFont(font);
            g.setColor(0, 0, 0);
            drawTextAligned(g, "上下左右：移动", screenWidth / 2 - 60, screenHeight / 2 - 60, 1);
            drawTextAligned(g, "0 : 使用帮助", screenWidth / 2 - 60, screenHeight / 2 - 35, 1);
            drawTextAligned(g, "右软键 : 呼叫菜单", screenWidth / 2 - 60, screenHeight / 2 - 10, 1);
            drawTextAligned(g, "# : 再来一次", screenWidth / 2 - 60, screenHeight / 2 + 15, 1);
            drawTextAligned(g, "* : 游戏中*键暂停", screenWidth / 2 - 60, screenHeight / 2 + 40, 1);
        } else {
            dialog.draw(g, 0, 0, 0);
        }

        drawAnchoredImage(g, buttonImage, screenWidth / 2, screenHeight - 13, 3, 3);
        // The left arrow is shown unless this is the first help page and the first dialog page.
        // The right arrow is hidden on page 6, the last one.
        if (cursor > 0 || DialogBox.page > 0) {
            drawImageClipped(g, arrowImage, screenWidth / 2 - 60, screenHeight - 12, 0, 0, 4, 7, 3, 3);
        }
        if (cursor < 6) {
            drawImageClipped(g, arrowImage, screenWidth / 2 + 60, screenHeight - 12, 5, 0, 4, 7, 3, 3);
        }
    }

    private void drawCredits(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0, 0, 0);
        drawCornerPanel(g, 0, 0, screenWidth, screenHeight);
        drawAnchoredImage(g, menuManImages[0], screenWidth - 5, 5, 5, 0);
        drawAnchoredImage(g, menuManImages[1], 5, screenHeight - 5, 4, 1);
        drawImageClipped(g, menuItemsImage, screenWidth / 2, 15, 0, menuIndex * 16, 58, 15, 5, 3);
        String[] credits = {"示例游戏", "工作室", "http://games.example", "Email:service@games.example", "客服电话:000-00000000"};
        g.setColor(0, 0, 0);
        for (int i = 0; i < 5; i++) {
            // Lines are spaced 30 pixels apart, starting 65 pixels above the centre.
            drawTextAligned(g, credits[i], screenWidth / 2, screenHeight / 2 - 65 + i * 30, 3);
        }
        drawAnchoredImage(g, badgeImage, screenWidth / 2 + 50, screenHeight / 2 + 73, 3, 3);
        drawAnchoredImage(g, buttonImage, screenWidth / 2, screenHeight - 13, 3, 3);
    }

    // Fills the margins left and right of the 176-pixel wide play area on wide screens
    private void drawSideBars(Graphics g) {
        // Margins exist only on screens wider than 300 pixels. Narrower screens show the 176-pixel
        // column alone.
        if (screenWidth > 300) {
            drawBox(g, 0x6F, 0, 0, 0, 0, screenWidth / 2 - 88, screenHeight, 6);
            drawBox(g, 0x6F, 0, 0, screenWidth / 2 + 88, 0, screenWidth - (screenWidth / 2 + 88), screenHeight, 6);
            // One extra 40-pixel row covers the remainder. Example: height 208 gives 6 rows
            // reaching 240.
            int tileH = screenHeight / 40 + 1;
            for (int i = 0; i < tileH; i++) {
                drawAnchoredImage(g, bgImages[2], 0, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], 28, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], 55, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], 0, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], 26, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], screenWidth / 2 + 88, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], screenWidth / 2 + 116, i * 40, 5, 1);
                drawAnchoredImage(g, bgImages[2], screenWidth / 2 + 143, i * 40, 5, 1);
            }
            drawAnchoredImage(g, bgImages[0], screenWidth / 2 - 88, 0, 5, 0);
            drawAnchoredImage(g, bgImages[0], screenWidth / 2 + 88, 0, 5, 1);
            drawAnchoredImage(g, bgImages[1], screenWidth / 2 - 88, screenHeight, 4, 0);
            drawAnchoredImage(g, bgImages[1], screenWidth / 2 + 88, screenHeight, 4, 1);
        }
    }

    private void drawKingdomSelect(Graphics g) {
        g.setFont(font);
        String[] kingdomNames = {"三叶草王国", "红心王国", "方片王国", "黑桃王国"};
        fillBackground(g, 0x80, 0xC8, 0xF8);
        drawAnchoredImage(g, kingdomIcons[1], screenWidth / 2, 0, 5, 3);

        // Banners scroll left and wrap around to the right edge
        if (frame % 3 == 0) {
            for (int i = 0; i < 3; i++) {
                bannerX[i]--;
                // Offsets are relative to screen centre. A banner that passes 9 pixels beyond the
                // left edge re-enters 9 pixels beyond the right. Example: at width 176 it wraps
                // from below -97 to 97.
                if (bannerX[i] < -9 - screenWidth / 2) {
                    bannerX[i] = screenWidth / 2 + 9;
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            drawAnchoredImage(g, kingdomIcons[2], screenWidth / 2 + bannerX[i], 10 + i * 4, 3, 3);
        }
        drawAnchoredImage(g, kingdomIcons[0], screenWidth / 2, screenHeight, 4, 3);

        // The badge blinks four frames on and four off, at a spot chosen per kingdom.
        if (frame / 4 % 2 == 0) {
            if (stage / 20 == 0) {
                drawAnchoredImage(g, kingdomBadge, screenWidth / 2 - 39, screenHeight, 4, 3);
            } else if (stage / 20 == 1) {
                drawAnchoredImage(g, kingdomBadge, screenWidth / 2 - 7, screenHeight - 103, 4, 3);
            } else if (stage / 20 == 2) {
                drawAnchoredImage(g, kingdomBadge, screenWidth / 2 + 46, screenHeight, 4, 3);
            } else if (stage / 20 == 3) {
                drawAnchoredImage(g, kingdomBadge, screenWidth / 2 + 61, screenHeight - 136, 4, 3);
            }
        }

        drawAnchoredImage(g, kingdomIcons[3], screenWidth / 2 + 11, screenHeight - 107, 3, 3);
        drawDialogFrame(g, screenWidth / 2 - 45, screenHeight - 24, 90, 25, true);
        g.setColor(255, 255, 255);
        drawTextAligned(g, kingdomNames[stage / 20], screenWidth / 2, screenHeight - 20, 3);

        // Start position per kingdom, then a per-frame step applied for ten frames
        int[][] moveX = {{-49, -29, -2, 45}, {-74, -74, -128, -79}};
        int[][] moveY = {{2, 3, 5, 2}, {0, -5, 5, -6}};
        int moveXOffset, moveYOffset;

        // Both tables are indexed by kingdom (stage / 20), so stage must stay within 0 to 79; 80
        // or more throws here and at the name lookup above. moveX holds the start offset (row 0 x,
        // row 1 y) and moveY the step per frame. Example: kingdom 2 starts at (-2, -128) and steps
        // (5, 5), reaching (48, -78) at frame 20.
        if (frame < 10) {
            moveXOffset = moveX[0][stage / 20];
            moveYOffset = moveX[1][stage / 20];
        } else if (frame > 9 && frame < 21) {
            moveXOffset = moveX[0][stage / 20] + moveY[0][stage / 20] * (frame - 10);
            moveYOffset = moveX[1][stage / 20] + moveY[1][stage / 20] * (frame - 10);
        } else {
            // From frame 20 onward the multiplier stays at 10, so the pair rests where the walk
            // ended instead of running off screen.
            moveXOffset = moveX[0][stage / 20] + moveY[0][stage / 20] * 10;
            moveYOffset = moveX[1][stage / 20] + moveY[1][stage / 20] * 10;
        }

        drawAnchoredImage(g, rabbitFrames[frame / 3 % 2], screenWidth / 2 + moveXOffset, screenHeight + moveYOffset, 4, 3);
        // The runner cell, at source x 16 or 32, uses the same three-frame phase as the rabbit, so
        // both animate together.
        drawImageClipped(g, runner, screenWidth / 2 - 10 + moveXOffset, screenHeight + 5 + moveYOffset, (frame / 3 % 2 + 1) * 16, 0, 15, 21, 4, 3);

        if (screenWidth > 300) {
            drawAnchoredImage(g, backgroundImages[0], screenWidth / 2 - 88, 0, 5, 0);
            drawAnchoredImage(g, backgroundImages[1], screenWidth / 2 + 88, 0, 5, 1);
        }
    }

    private void drawRoleIconA(Graphics g) {
        if (counter == 1) {
            // Portraits sit on the top edge of the lower dialog frame at y 133. Alice is anchored
            // to the column's left edge and the other speakers to its right edge. counter chooses
            // the speaker for the current line.
            drawAnchoredImage(g, altRightImage, screenWidth / 2 + 88, 133, 4, 0);
        } else if (counter == 3 || counter == 5 || counter == 7) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else {
            drawAnchoredImage(g, badgeA, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawRoleIconB(Graphics g) {
        if (counter == 1 || counter == 3 || counter == 5 || counter == 7 || counter == 18) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else if (counter == 6) {
            drawAnchoredImage(g, altRightImage, screenWidth / 2 + 88, 133, 4, 0);
        } else if (counter == 8 || counter == 10 || counter == 12 || counter == 14 || counter == 16 || counter == 19) {
            drawAnchoredImage(g, badgeC, screenWidth / 2 + 88, 133, 4, 0);
        } else {
            drawAnchoredImage(g, badgeA, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawRoleIconC(Graphics g) {
        // Every odd dialog line in this kingdom belongs to Alice.
        if (counter % 2 == 1) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else if (counter == 6 || counter == 8) {
            drawAnchoredImage(g, altRightImage, screenWidth / 2 + 88, 133, 4, 0);
        } else {
            drawAnchoredImage(g, badgeA, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawRoleIconD(Graphics g) {
        if (counter == 1 || counter == 3 || counter == 5 || counter == 8 || counter == 11) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else if (counter == 2 || counter == 7 || counter == 9) {
            drawAnchoredImage(g, altRightImage, screenWidth / 2 + 88, 133, 4, 0);
        } else {
            drawAnchoredImage(g, badgeA, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawScene(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0x4A, 0, 0);
        drawBox(g, 0x80, 200, 248, 0, 30, screenWidth, 103, 6);
        drawAnchoredImage(g, kingBgImage, screenWidth / 2, 133, 4, 3);

        if (stage / 20 == 1) {
            if (frame % 3 == 0) {
                // The figure's height offset is re-rolled only every third frame, which slows the
                // bob.
                cloudOffset = randomRange(0, 2);
            }
            drawAnchoredImage(g, kingQImages[0], screenWidth / 2 + 20, 110 - cloudOffset, 4, 3);
            drawAnchoredImage(g, kingQImages[1], screenWidth / 2 + 10, 118, 4, 3);
        } else if (stage / 20 == 3) {
            int[] cloudY = {42, 58, 29, 65, 18, 59, 79};
            if (frame % 3 == 0) {
                for (int i = 0; i < 7; i++) {
                    // Even clouds move 3 pixels and odd clouds 4 pixels per third frame, so they
                    // drift apart.
                    cloudX[i] -= i % 2 + 3;
                    if (cloudX[i] < -9 - screenWidth / 2) {
                        cloudX[i] = screenWidth / 2 + 9;
                    }
                }
            }
            if (frame % 3 == 0) {
                cloudOffset = randomRange(0, 2);
            }
            for (int i = 0; i < 7; i++) {
                // i % 4 picks one of four 12-pixel-wide cells in the cloud strip, so neighbouring
                // clouds look different.
                drawImageClipped(g, bird[2], screenWidth / 2 + cloudX[i], cloudY[i], i % 4 * 12, 0, 11, 13, 5, 1);
            }
            drawAnchoredImage(g, bird[frame / 3 % 2], screenWidth / 2 + 15, 104 - cloudOffset, 4, 3);
        }

        // The characters walk in from the left edge and stop at the centre
        if (frame * 5 < 90) {
            // The runner is drawn 15 pixels left of the rabbit. Both start at the left edge of the
            // 176-pixel column and gain 5 pixels per frame; at frame 17 the rabbit is 3 pixels
            // short of centre.
            drawImageClipped(g, runner, screenWidth / 2 - 88 - 15 + frame * 5, 118, (frame % 2 + 1) * 16, 0, 15, 21, 4, 3);
            drawAnchoredImage(g, rabbitFrames[frame % 2], screenWidth / 2 - 88 + frame * 5, 118, 4, 3);
        } else {
            drawImageClipped(g, runner, screenWidth / 2 - 15, 118, 16, 0, 15, 21, 4, 3);
            drawAnchoredImage(g, rabbitFrames[0], screenWidth / 2, 118, 4, 3);
        }

        drawDialogFrame(g, screenWidth / 2 - 88, 2, 176, screenHeight - 3, false);
        drawAnchoredImage(g, cornerImages[0], screenWidth / 2 - 88, 0, 5, 1);
        drawAnchoredImage(g, cornerImages[1], screenWidth / 2 + 88, 0, 5, 0);
        drawDialogFrame(g, screenWidth / 2 - 88, 133, 176, screenHeight - 134, true);
        // frameTicks chooses both the 12-pixel source cell and a 34-pixel shift. Example: 0 draws
        // at blink - 17, and 1 draws at blink + 17.
        drawImageClipped(g, skip1Image, blink - 17 + frameTicks * 34, screenHeight - 13, frameTicks * 12, 0, 11, 18, 5, 3);
        drawAnchoredImage(g, pointer, blink, screenHeight - 2, 4, 3);

        // Each kingdom has its own speaker table keyed by counter.
        if (frame * 5 > 90) {
            if (stage / 20 == 0) {
                drawRoleIconA(g);
            } else if (stage / 20 == 1) {
                drawRoleIconB(g);
            } else if (stage / 20 == 2) {
                drawRoleIconC(g);
            } else if (stage / 20 == 3) {
                drawRoleIconD(g);
            }
            dialog.draw(g, 0xFF, 0xFF, 0xFF);
        }

        if (screenWidth > 300) {
            drawAnchoredImage(g, backgroundImages[0], screenWidth / 2 - 88, 0, 5, 0);
            drawAnchoredImage(g, backgroundImages[1], screenWidth / 2 + 88, 0, 5, 1);
        }
    }

    private void drawComingSoon(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0, 0, 0);
        drawAnchoredImage(g, endingImages[0], screenWidth / 2, screenHeight / 2, 3, 3);
        // The text is hidden from frame 11 to frame 18 and shown at all other frames.
        if (frame > 10 && frame < 19) {
            fillBackground(g, 0, 0, 0);
        } else {
            fillBackground(g, 0, 0, 0);
            g.setColor(255, 255, 255);
            g.drawString("体会更多精彩", screenWidth / 2, 80, 17);
            g.drawString("请期待正式版", screenWidth / 2, 100, 17);
        }
    }
}
