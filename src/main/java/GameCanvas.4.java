import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

    public boolean running;
    public int screenWidth;
    public int screenHeight;
    public int frame;
    public int animFrame;
    public int mode = 1;
    public int level = 2;
    public int hintIndex;
    public int bonusCount;   // bonus / points
    public int menuState;    // current menu screen
    public int menuIndex;    // current menu selection
    public int cursor;       // selected item index
    public int pageIndex;    // page/level group index
    public boolean choicePending; // waiting for yes/no confirm
    // Images
    public Image loadingImage;
    public Image boxImage;
    public Image[] titleImages = new Image[4];
    public Image[] characterImages = new Image[15];
    public Image[] markerImages = new Image[2];
    public Image frameCornerImage;
    public Image menuTitleImage;
    public Image alternateTitle;
    public Image menuItemsImage;
    public Image menuPosImage;
    public Image arrowImage;
    public Image buttonImage;
    public Image pageArrows;
    public Image[] menuManImages = new Image[2];
    public Image opStrImage;
    public Image opSoundImage;
    public Image bgImage;
    public Image badgeImage;
    public Image[] pageIndicators = new Image[4];
    public Image frameBorderImage;
    public Font font;

    /**
     * Picks the walking sprite for direction dir, or draws nothing for any dir outside 0..3. Cells
     * are 16 px apart from screenWidth / 2 - 72, so col 9 lands at screenWidth / 2 + 72. dy lifts
     * the drawing by dy and also cuts dy rows from the 22-row source.
     */
    private void drawWalkFrame(Graphics g, int dir, int dy, int col, int row) {
        if (dir == 0) {
            // frame / 2 steps every second frame. Odd steps show the middle image and even steps
            // alternate the outer two, so the cycle is images 0, 1, 2, 1.
            if (frame / 2 % 2 == 1) {
                drawImageClipped(g, characterImages[1], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
            } else if (frame / 2 % 4 == 0) {
                drawImageClipped(g, characterImages[0], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
            } else if (frame / 2 % 4 == 2) {
                drawImageClipped(g, characterImages[2], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
            }
        } else if (dir == 1) {
            // Same 0, 1, 2, 1 cycle using images 3..5.
            if (frame / 2 % 2 == 1) {
                drawImageClipped(g, characterImages[4], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
            } else if (frame / 2 % 4 == 0) {
                drawImageClipped(g, characterImages[3], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
            } else if (frame / 2 % 4 == 2) {
                drawImageClipped(g, characterImages[5], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
            }
        } else if (dir == 2) {
            // Sideways directions alternate just two images, 6/7 for dir 2 and 8/9 for dir 3.
            drawImageClipped(g, characterImages[6 + frame / 2 % 2], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
        } else if (dir == 3) {
            drawImageClipped(g, characterImages[8 + frame / 2 % 2], screenWidth / 2 - 72 + col * 16, screenHeight - 155 + row * 16 - dy, 0, 0, 15, 22 - dy, 4, 3);
        }
    }

    // Draw bordered panel with double outline
    private void drawOutlinedPanel(Graphics g, int x, int y, int w, int h) {
        // Each layer is inset one pixel per side from the one before, so width and height drop by
        // 2 per layer. Sizes under 10 make the innermost layers negative.
        drawBox(g, 74, 0, 0, x, y, w, h, 6);
        drawBox(g, 181, 104, 0, x + 1, y + 1, w - 2, h - 2, 6);
        drawBox(g, 255, 248, 0, x + 2, y + 2, w - 4, h - 4, 6);
        drawBox(g, 255, 160, 0, x + 3, y + 3, w - 6, h - 6, 6);
        drawBox(g, 109, 63, 12, x + 4, y + 4, w - 8, h - 8, 6);
        drawBox(g, 0, 0, 0, x + 5, y + 5, w - 10, h - 10, 6);
        // Corners are drawn after the boxes so they sit on top of them.
        drawImageClipped(g, bgImage, x, y, 0, 0, 5, 5, 5, 1);
        drawImageClipped(g, bgImage, w + x, y, 6, 0, 5, 5, 5, 0);
        drawImageClipped(g, bgImage, x, h + y, 0, 6, 5, 5, 4, 1);
        drawImageClipped(g, bgImage, w + x, h + y, 6, 6, 5, 5, 4, 0);
    }

    // Draw rounded corner panel
    private void drawRoundedPanel(Graphics g, int x, int y, int w, int h) {
        // The second box keeps the same origin but is one pixel smaller, so only the right and
        // bottom edges differ from the first.
        drawBox(g, 198, 192, 198, x, y, w, h, 7);
        drawBox(g, 239, 232, 239, x, y, w - 1, h - 1, 6);

        // Four rounded corners
        drawImageClipped(g, frameCornerImage, x, y, 16, 13, 6, 6, 5, 1);
        drawImageClipped(g, frameCornerImage, w + x, y, 23, 13, 6, 6, 5, 0);
        drawImageClipped(g, frameCornerImage, x, h + y, 16, 20, 6, 6, 4, 1);
        drawImageClipped(g, frameCornerImage, w + x, h + y, 23, 20, 6, 6, 4, 0);
    }

    // Draw bordered panel with inner border
    private void drawFramedPanel(Graphics g, int x, int y, int w, int h) {
        // The layers shrink by 2 per step, as in drawOutlinedPanel. The corner images come last so
        // they cover the box corners.
        drawBox(g, 120, 120, 128, x, y, w, h, 7);
        drawBox(g, 239, 232, 239, x + 1, y + 1, w - 2, h - 2, 6);
        drawBox(g, 0, 0, 0, x + 2, y + 2, w - 4, h - 4, 7);

        drawImageClipped(g, frameBorderImage, x, y, 0, 0, 5, 5, 5, 1);
        drawImageClipped(g, frameBorderImage, w + x, y, 6, 0, 5, 5, 5, 0);
        drawImageClipped(g, frameBorderImage, x, h + y, 0, 6, 5, 5, 4, 1);
        drawImageClipped(g, frameBorderImage, w + x, h + y, 6, 6, 5, 5, 4, 0);
    }

    // Draw panel with corner decorations
    private void drawCornerPanel(Graphics g, int x, int y, int w, int h) {
        drawBox(g, 0, 0, 0, x, y, w, h, 6);
        drawBox(g, 232, 232, 232, x + 1, y + 1, w - 2, h - 3, 7);
        drawBox(g, 255, 255, 255, x + 3, y + 3, w - 6, h - 7, 6);
        drawBox(g, 192, 192, 192, x + 3, y + 3, w - 6, h - 7, 7);

        // Four corners
        drawImageClipped(g, frameCornerImage, x, y, 16, 0, 5, 5, 5, 1);
        drawImageClipped(g, frameCornerImage, w + x, y, 22, 0, 5, 5, 5, 0);
        drawImageClipped(g, frameCornerImage, x, h + y, 16, 7, 5, 5, 4, 1);
        drawImageClipped(g, frameCornerImage, w + x, h + y, 22, 7, 5, 5, 4, 0);

        // Corner decorations
        drawImageClipped(g, frameCornerImage, x + 8, y + 8, 0, 0, 7, 43, 5, 1);
        drawImageClipped(g, frameCornerImage, w + x - 8, h + y - 8, 8, 0, 7, 43, 4, 0);
    }

    private void drawLogoScreen(Graphics g) {
        fillBackground(g, 0, 0, 0);
        drawAnchoredImage(g, loadingImage, screenWidth / 2, screenHeight / 2, 3, 3);
    }

    private void drawIntroScreen(Graphics g) {
        fillBackground(g, 255, 255, 255);
        // The box shows only on frames 1 through 11.
        if (frame > 0 && frame < 12) {
            // Anchor 3 is HCENTER | VCENTER, so the box is centred on screen.
            g.drawImage(boxImage, screenWidth / 2, screenHeight / 2, 3);
        }
    }

    private void drawDemoScreen(Graphics g) {
        fillBackground(g, 85, 160, 237);
        drawAnchoredImage(g, titleImages[0], screenWidth / 2, screenHeight, 4, 3);
        drawAnchoredImage(g, titleImages[2], 2, 2, 5, 1);

        // This layer is hidden one frame in ten, which gives a short blink.
        boolean blink = (frame % 10 == 0);
        if (!blink) {
            drawAnchoredImage(g, titleImages[1], screenWidth / 2, screenHeight - 10, 4, 3);
        }

        // Face, style and size all 0 select the system face, plain style and medium size.
        g.setFont(Font.getFont(0, 0, 0));
        g.setColor(255, 100, 255);
        g.drawString("(DEMO\u7248)", 70, 80, 0);
        drawAnchoredImage(g, badgeImage, screenWidth - 2, screenHeight - 2, 4, 0);
    }

    private void drawMenuScreen(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0, 0, 0);
        drawCornerPanel(g, 0, 0, screenWidth, screenHeight);
        drawAnchoredImage(g, menuTitleImage, screenWidth / 2, 12, 5, 3);
        drawAnchoredImage(g, menuManImages[0], screenWidth - 5, 5, 5, 0);
        // In the level select grid (menuState 2) this figure is drawn at a different spot further
        // down instead.
        if (menuState < 2) {
            drawAnchoredImage(g, menuManImages[1], 5, screenHeight - 5, 4, 1);
        }
        if (menuState == 0) {
            // Main menu
            drawRoundedPanel(g, screenWidth - 107, screenHeight - 140, 80, 132);
            // Five entries, 19 px apart. Source row i * 16 takes the selected look from x 0 and
            // the unselected look from x 59.
            for (int i = 0; i < 5; i++) {
                if (menuIndex == i) {
                    drawImageClipped(g, menuItemsImage, screenWidth - 66, screenHeight - 131 + i * 19, 0, i * 16, 58, 15, 3, 3);
                } else {
                    drawImageClipped(g, menuItemsImage, screenWidth - 66, screenHeight - 131 + i * 19, 59, i * 16, 58, 15, 3, 3);
                }
            }
            // The pointer drifts 0..2 px left as frame advances, stepping every two frames.
            drawAnchoredImage(g, menuPosImage, screenWidth - 110 - frame / 2 % 3, screenHeight - 131 + menuIndex * 19, 3, 3);
        } else if (menuState == 1) {
            // Sub-menu
            drawRoundedPanel(g, screenWidth - 107, screenHeight - 116, 80, 85);
            // This sub-menu uses rows 7..9 of the menu strip and spaces entries 30 px apart.
            for (int i = 0; i < 3; i++) {
                if (menuIndex == i) {
                    drawImageClipped(g, menuItemsImage, screenWidth - 66, screenHeight - 105 + i * 30, 0, (i + 7) * 16, 58, 15, 3, 3);
                } else {
                    drawImageClipped(g, menuItemsImage, screenWidth - 66, screenHeight - 105 + i * 30, 59, (i + 7) * 16, 58, 15, 3, 3);
                }
            }
            drawAnchoredImage(g, menuPosImage, screenWidth - 110 - frame / 2 % 3, screenHeight - 105 + menuIndex * 30, 3, 3);
            if (choicePending) {
                drawOutlinedPanel(g, screenWidth / 2 - 60, screenHeight / 2 - 40, 120, 80);
                g.setColor(0, 0, 0);
                drawTextAligned(g, "\u73b0\u6709\u7684\u8bb0\u5f55", screenWidth / 2, screenHeight / 2 - 27, 3);
                drawTextAligned(g, "\u521d\u59cb\u5316", screenWidth / 2, screenHeight / 2 - 7, 3);
                drawTextAligned(g, "1.YES   2.NO", screenWidth / 2, screenHeight / 2 + 14, 3);
            }
        } else if (menuState == 2) {
            // Level select grid
            drawFramedPanel(g, screenWidth / 2 - 60, screenHeight / 2 - 40, 120, 81);
            // A 5 x 4 grid with 25 px columns and 20 px rows.
            for (int i = 0; i < 20; i++) {
                // With hintIndex 0 every slot gets a marker. Otherwise the cursor slot blinks, and
                // other slots are marked only past hintIndex - 1 - pageIndex * 20. For example,
                // hintIndex 25 on page 1 gives 4, so slots 5..19 are marked.
                if (hintIndex == 0 || (cursor == i ? frame / 2 % 2 == 0 : hintIndex - 1 - pageIndex * 20 < i)) {
                    drawAnchoredImage(g, markerImages[0], screenWidth / 2 - 50 + i % 5 * 25, screenHeight / 2 - 30 + i / 5 * 20, 3, 3);
                }
            }
            if (pageIndex > 0) {
                drawImageClipped(g, pageArrows, screenWidth / 2 - 70, screenHeight / 2, 0, 0, 12, 11, 3, 3);
            }
            // The right arrow needs a further page (at most 4) and hintIndex beyond this page's
            // slots. With hintIndex 25 it shows on page 0 (20 < 25) but not on page 1 (40 < 25
            // fails).
            if (pageIndex < 3 && (pageIndex + 1) * 20 < hintIndex) {
                drawImageClipped(g, pageArrows, screenWidth / 2 + 70, screenHeight / 2, 12, 0, 13, 11, 3, 3);
            }
            // pageIndicators holds 4 images, so pageIndex must stay within 0..3.
            drawAnchoredImage(g, pageIndicators[pageIndex], 15, screenHeight - 6, 4, 1);
            drawAnchoredImage(g, menuManImages[1], 23, screenHeight - 8, 4, 1);
            drawImageClipped(g, markerImages[1], 50, screenHeight - 17, pageIndex * 14, 0, 13, 14, 3, 3);
            // The slot number is shown 1-based.
            drawNumber(g, 68, screenHeight - 17, cursor + 1);
            drawAnchoredImage(g, buttonImage, screenWidth / 2 + 50, screenHeight - 13, 3, 3);
            if (hintIndex == 0) {
                drawOutlinedPanel(g, screenWidth / 2 - 58, screenHeight / 2 - 40, 116, 80);
                g.setColor(0, 0, 0);
                drawTextAligned(g, "\u5728\u8fc7\u7684\u5173\u5361\u91cc", screenWidth / 2, screenHeight / 2 - 27, 3);
                drawTextAligned(g, "\u9009\u62e9", screenWidth / 2, screenHeight / 2 - 7, 3);
                drawTextAligned(g, "", screenWidth / 2, screenHeight / 2 + 14, 3);
            }
        }
    }

    private void drawPaymentScreen(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0, 0, 0);
        drawCornerPanel(g, 0, 0, screenWidth, screenHeight);
        drawAnchoredImage(g, menuManImages[0], screenWidth - 5, 5, 5, 0);
        drawAnchoredImage(g, menuManImages[1], 5, screenHeight - 5, 4, 1);
        // menuIndex doubles as the row into the menu strip, so the title matches the chosen
        // main-menu entry.
        drawImageClipped(g, menuItemsImage, screenWidth / 2, 15, 0, menuIndex * 16, 58, 15, 5, 3);
        g.setColor(0, 0, 0);
        drawTextAligned(g, "1. \u786e\u8ba4    2. \u53d6\u6d88", screenWidth / 2, screenHeight / 2 + 50, 3);
        // Entry 4 also shows the current bonusCount. Every other entry picks its text by comparing
        // with 5.
        if (menuIndex == 4) {
            drawTextAligned(g, "\u767b\u5f55\u6392\u884c\u699c", screenWidth / 2, screenHeight / 2 - 50, 3);
            drawTextAligned(g, "\u8fdb\u884c\u5417\uff1f", screenWidth / 2, screenHeight / 2 - 25, 3);
            drawTextAligned(g, new StringBuffer().append("POINT:").append(bonusCount).toString(), screenWidth / 2, screenHeight / 2, 3);
            g.setColor(255, 0, 0);
            drawTextAligned(g, "\u7535\u8bdd\u8d39\u4e0d\u591f", screenWidth / 2, screenHeight / 2 + 25, 3);
        } else {
            drawTextAligned(g, menuIndex == 5 ? "\u9001\u793c\u7269\u83dc\u5355" : "\u6e38\u620f\u5730\u5e26\u83dc\u5355", screenWidth / 2, screenHeight / 2 - 45, 3);
            drawTextAligned(g, "\u79fb\u52a8\u5417\uff1f", screenWidth / 2, screenHeight / 2 - 15, 3);
            g.setColor(255, 0, 0);
            drawTextAligned(g, "\u7535\u8bdd\u8d39\u4e0d\u591f", screenWidth / 2, screenHeight / 2 + 20, 3);
        }
    }

    private void drawOptionsScreen(Graphics g, int showLevelMenu) {
        // When showLevelMenu is 1, items move down 10 px and the panel moves down 5 and shrinks by
        // 10 (y screenHeight - 122, height 85).
        int extraY = showLevelMenu * 10;
        fillBackground(g, 0, 0, 0);
        drawCornerPanel(g, 0, 0, screenWidth, screenHeight);
        drawAnchoredImage(g, menuManImages[0], screenWidth - 5, 5, 5, 0);
        drawAnchoredImage(g, menuManImages[1], 5, screenHeight - 5, 4, 1);
        if (showLevelMenu == 0) {
            drawImageClipped(g, menuItemsImage, screenWidth / 2, 15, 0, menuIndex * 16, 58, 15, 5, 3);
        } else {
            drawImageClipped(g, alternateTitle, screenWidth / 2, 15, 0, menuIndex * 16, 58, 15, 5, 3);
        }
        drawRoundedPanel(g, screenWidth - 107, screenHeight - 127 + extraY / 2, 80, 95 - extraY);
        for (int i = 0; i < 2; i++) {
            if (cursor == i) {
                drawImageClipped(g, opStrImage, screenWidth - 84, screenHeight - 116 + i * 24 + extraY, 0, i * 16, 31, 15, 3, 3);
            } else {
                drawImageClipped(g, opStrImage, screenWidth - 84, screenHeight - 116 + i * 24 + extraY, 32, i * 16, 31, 15, 3, 3);
            }
        }
        // The fourth entry (cursor 3) exists only when showLevelMenu is 0.
        if (showLevelMenu == 0) {
            if (cursor == 3) {
                drawImageClipped(g, opStrImage, screenWidth - 64, screenHeight - 44, 0, 48, 60, 15, 3, 3);
            } else {
                drawImageClipped(g, opStrImage, screenWidth - 64, screenHeight - 44, 0, 63, 60, 15, 3, 3);
            }
        }

        // mode is clamped before use as a 25 px column index, so the source x stays at 0 or 25.
        if (mode > 1) mode = 1;
        drawImageClipped(g, opSoundImage, screenWidth - 48, screenHeight - 117 + extraY, mode * 25, 0, 25, 19, 3, 3);

        // Draw character previews
        int charFrame = 8;
        // Draws level + 1 previews 7 px apart. Only the one at index level animates, and only
        // while cursor is 1, switching between images 8 and 9.
        for (int i = 0; i < level + 1; i++) {
            drawBox(g, 239, 232, 239, screenWidth - 62, screenHeight - 102 + extraY, 30, 21, 6);
            int frame = charFrame;
            if (level == i && cursor == 1) {
                frame += (animFrame / 2 % 2);
            }
            drawAnchoredImage(g, characterImages[frame], screenWidth - 55 + i * 7, screenHeight - 81 + extraY, 4, 3);
        }

        // This screen times its pointer and arrows with animFrame rather than frame.
        drawAnchoredImage(g, menuPosImage, screenWidth - 113 - animFrame / 2 % 3, screenHeight - 116 + cursor * 24 + extraY, 3, 3);
        // The side arrows appear only on the first two rows.
        if (cursor < 2) {
            drawImageClipped(g, arrowImage, screenWidth - 64 - animFrame / 2 % 2, screenHeight - 116 + cursor * 24 + extraY, 0, 0, 4, 7, 3, 3);
            drawImageClipped(g, arrowImage, screenWidth - 31 + animFrame / 2 % 2, screenHeight - 116 + cursor * 24 + extraY, 5, 0, 4, 7, 3, 3);
        }
        if (choicePending) {
            drawOutlinedPanel(g, screenWidth / 2 - 60, screenHeight / 2 - 40, 120, 80);
            g.setColor(0, 0, 0);
            drawTextAligned(g, "\u6240\u6709\u7684\u8bb0\u5f55", screenWidth / 2, screenHeight / 2 - 27, 3);
            drawTextAligned(g, "\u521d\u59cb\u5316", screenWidth / 2, screenHeight / 2 - 7, 3);
            drawTextAligned(g, "1.YES   2.NO", screenWidth / 2, screenHeight / 2 + 14, 3);
        }
        drawAnchoredImage(g, buttonImage, screenWidth / 2, screenHeight - 13, 3, 3);
    }

}
