import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
  public Palice midlet;
  public TextPager dialog;
  public Random random;
  public Assets assets;
  public boolean running;
  public int screenWidth, screenHeight;
  public int frame;
  public int animFrame;
  public int gameSpeed;
  public boolean fiveLives;
  public int aimPosition;
  public boolean needInit;
  public int gameState;
  public int stage;
  public int[] fixedItems = new int[37];
  public int[] cardRecords = new int[79];
  public int[] cellLevels = new int[90];
  public int[] board = new int[100];
  public int[] cellImageIdx = new int[90];
  public int boatX;
  public int armor;
  public int cursorX;
  public int cost;
  public int eventCount;
  public int hintLength;
  public int[] hintText = new int[140];
  public int lives2;
  public int difficulty;
  public boolean easyMode;
  public int elapsedFrames;
  public Image background;
  public Image aliceImage;
  public Image badgeA;
  public Image altRightImage;
  public Image badgeC;
  public Image talkBox;
  public Image frameCornerImage;
  public Image arrowImage;
  public Image buttonImage;
  public Image digitsImage;
  public Image[][] digitImages = new Image[2][10];
  public Image badgeImage;
  public Font font;
  public int cursor2;
  public int selected;
  public int[][] encounterTable;

  private void loadLevelData() {
    int i = 0;
    // stages 0 and 1 use each other's data
    int level = (stage == 0) ? 1 : ((stage == 1) ? 0 : stage);
    byte levelParams[][] = {
      {4, 5, 4, 4, 4, 7, 5, 4, 6, 6, 2, 2, 6, 7, 2, 3, 2, 4, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 6, 6, 6, 4, 4, 7, 4, 4, 4, 4, 4, 5, 4, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                 2, 2, 7, 4, 5, 8, 3, 7, 8, 7, 4, 2, 5},
      {1, 1, 1, 1, 0, 4, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                 1, 0, 0, 4, 0, 0, 5, 0, 0, 0, 0}
    };
    loadStageData();
    // Each file has its own try block, so a missing or unreadable file is only logged. That array
    // then keeps its previous contents, and the remaining files still load.
    try {
      byte[] data = new byte[920];
      InputStream in = getClass().getResourceAsStream("/dat/mb" + (level / 10) + ".dat");
      in.read(data);
      in.close();
      // Each data file packs ten levels: the file is picked by level / 10 and the record by level
      // % 10. For example, level 23 reads mb2.dat, and its record starts at 3 * 92 = 276: 90 board
      // cells, then boatX, then armor.
      for (i = 0; i < 90; i++) board[i] = data[i + 92 * (level % 10)];
      // On stage 24 only, the stored boat position is moved back by one.
      boatX = (stage == 24) ? data[90 + 92 * (level % 10)] - 1 : data[90 + 92 * (level % 10)];
      armor = data[91 + 92 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[mb" + (level / 10) + " file read error]" + e);
    }
    try {
      byte[] data = new byte[900];
      InputStream in = getClass().getResourceAsStream("/dat/sb" + (level / 10) + ".dat");
      in.read(data);
      in.close();
      for (i = 0; i < 90; i++) cellLevels[i] = data[i + 90 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[sb" + (level / 10) + " file read error]" + e);
    }
    try {
      byte[] data = new byte[900];
      InputStream in = getClass().getResourceAsStream("/dat/ob" + (level / 10) + ".dat");
      in.read(data);
      in.close();
      for (i = 0; i < 90; i++) cellImageIdx[i] = data[i + 90 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[ob" + (level / 10) + " file read error]" + e);
    }
    try {
      byte[] data = new byte[370];
      InputStream in = getClass().getResourceAsStream("/dat/m_b" + (level / 10) + ".dat");
      in.read(data);
      in.close();
      for (i = 0; i < 37; i++) fixedItems[i] = data[i + 37 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[m_b" + (level / 10) + " file read error]" + e);
    }
    try {
      byte[] data = new byte[790];
      InputStream in = getClass().getResourceAsStream("/dat/m_b1" + (level / 10) + ".dat");
      in.read(data);
      in.close();
      for (i = 0; i < 79; i++) cardRecords[i] = data[i + 79 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[m_b1" + (level / 10) + " file read error]" + e);
    }
    try {
      byte[] data = new byte[1400];
      InputStream in = getClass().getResourceAsStream("/dat/hint" + (level / 10) + ".dat");
      in.read(data);
      in.close();
      hintLength = (data[0 + 140 * (stage % 10)] == 125) ? 137 : data[0 + 140 * (level % 10)];
      hintLength++;
      // Index 0 of a hint record holds the length, so the text is copied from index 1 and
      // hintText[0] is left unchanged.
      for (i = 1; i < 140; i++) hintText[i] = data[i + 140 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[hint" + (level / 10) + " file read error]" + e);
    }
    eventCount = 1;
    // These lookups are outside any try block. A level that is not a column of levelParams throws
    // out of this method.
    cursorX = levelParams[1][level];
    cost = levelParams[0][level];
    // Lives are reset per level only when fiveLives is set. Otherwise lives2 carries over.
    if (fiveLives) lives2 = 5;
    gameState = 0;
    frame = 0;
    needInit = true;
    background = null;
    aimPosition = 0;
    // Both 0 and 10000 count as easy.
    easyMode = (difficulty == 0 || difficulty == 10000);
    elapsedFrames = 0;
  }

  public GameCanvas(Palice midlet) {
    // A failed image load is swallowed, and any image not yet created stays null.
    try {
      frameCornerImage = Image.createImage("/img/popbg.png");
      arrowImage = Image.createImage("/img/lr.png");
      buttonImage = Image.createImage("/img/ok.png");
      talkBox = Image.createImage("/img/talkbox.png");
      badgeImage = Image.createImage("/img/ver.png");
    } catch (Exception e) {
    }
    cursor2 = 0;
    selected = 0;
    encounterTable = new int[][] {{-6, -7, 10000},
      {-6, -7, -11}, {-21, -22, 10000}, {22, 21, 10000}, {-202, -203, 10000}};
    dialog = new TextPager();
    assets = Assets.getInstance();
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    this.midlet = midlet;
    lives2 = 5;
    // The layout uses this fixed screen size, not the canvas size.
    screenWidth = 176;
    screenHeight = 208;
    Runtime.getRuntime();
    random = new Random();
    loadImages();
    startThread(100);
  }

  // vAlign: 5 top, 3 centre, 4 bottom; hAlign: 1 left, 3 centre, 0 right
  private static void drawAnchoredImage(Graphics gfx, Image img, int x, int y, int vAlign, int hAlign) {
    // Builds the MIDP anchor from alignment flags, e.g. 20 = TOP | LEFT, 3 = VCENTER | HCENTER, 40
    // = BOTTOM | RIGHT. An unknown alignment draws nothing.
    int anchor;
    switch (hAlign) {
      case 1:
        if (vAlign == 5) anchor = 20;
        else if (vAlign == 3) anchor = 6;
        else if (vAlign == 4) anchor = 36;
        else return;
        break;
      case 3:
        if (vAlign == 5) anchor = 17;
        else if (vAlign == 3) anchor = 3;
        else if (vAlign == 4) anchor = 33;
        else return;
        break;
      case 0:
        if (vAlign == 5) anchor = 24;
        else if (vAlign == 3) anchor = 10;
        else if (vAlign == 4) anchor = 40;
        else return;
        break;
      default:
        return;
    }
    gfx.drawImage(img, x, y, anchor);
  }

  /**
   * Same anchor mapping as drawAnchoredImage. The transform is passed through to Nokia
   * DirectGraphics.
   */
  private static void drawTransformedImage(Graphics gfx, Image img, int x, int y, int vAlign, int hAlign, int transform) {
    DirectGraphics dg = DirectUtils.getDirectGraphics(gfx);
    int anchor;
    switch (hAlign) {
      case 1:
        if (vAlign == 5) anchor = 20;
        else if (vAlign == 3) anchor = 6;
        else if (vAlign == 4) anchor = 36;
        else return;
        break;
      case 3:
        if (vAlign == 5) anchor = 17;
        else if (vAlign == 3) anchor = 3;
        else if (vAlign == 4) anchor = 33;
        else return;
        break;
      case 0:
        if (vAlign == 5) anchor = 24;
        else if (vAlign == 3) anchor = 10;
        else if (vAlign == 4) anchor = 40;
        else return;
        break;
      default:
        return;
    }
    dg.drawImage(img, x, y, anchor, transform);
  }

  /**
   * Draws the w x h cell at (srcX, srcY) of a sprite sheet. k and m shift the cell so that (x, y)
   * sits at the requested anchor: hAlign 3 with w = 10 gives k = 5.
   */
  private void drawImageClipped(Graphics dest, Image src, int x, int y, int srcX, int srcY, int w, int h, int vAlign, int hAlign) {
    int k = 0, m = 0;
    k = (hAlign == 3) ? (w / 2) : (hAlign == 0 ? w : 0);
    m = (vAlign == 3) ? (h / 2) : (vAlign == 4 ? h : 0);
    dest.setClip(x - k, y - m, w, h);
    dest.drawImage(src, x - k - srcX, y - m - srcY, 4 | 16);
    // The clip is always reset to the full screen afterwards, so any clip a caller set before this
    // call is lost.
    dest.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Mode 3 centres the text on x, 1 left-aligns it, 0 right-aligns it. Any other mode draws
   * nothing.
   */
  private void drawTextAligned(Graphics gfx, String txt, int x, int y, int mode) {
    gfx.setFont(font);
    switch (mode) {
      case 3:
        gfx.drawString(txt, x, y, 1 | 16);
        break;
      case 1:
        gfx.drawString(txt, x, y, 4 | 16);
        break;
      case 0:
        gfx.drawString(txt, x, y, 8 | 16);
        break;
    }
  }

  private void fillBackground(Graphics dest, int red, int green, int blue) {
    dest.setColor(red, green, blue);
    dest.fillRect(0, 0, screenWidth, screenHeight);
  }

  /**
   * Mode 6 fills. Any other mode draws an outline at w - 1, h - 1, so it covers the same w x h
   * pixels as a fill.
   */
  private static void drawBox(Graphics gfx, int red, int green, int blue, int x, int y, int w, int h, int mode) {
    gfx.setColor(red, green, blue);
    if (mode == 6) {
      gfx.fillRect(x, y, w, h);
    } else {
      gfx.drawRect(x, y, w - 1, h - 1);
    }
  }

  /**
   * The talkBox corners are 11 x 11 cells, spaced 12 px apart in the sheet. They are drawn after
   * the edge strips so they cover the strip ends.
   */
  private void drawDialogFrame(Graphics graphics, int x, int y, int width, int height, boolean filled) {
    drawBox(graphics, 222, 0, 0, x + 5, y, width - 5 - 5, 1, 6);
    drawBox(graphics, 144, 0, 0, x + 5, y + height - 5, width - 5 - 5, 5, 6);
    drawBox(graphics, 144, 0, 0, x, y + 5 - 2, 4, height - 5, 6);
    drawBox(graphics, 144, 0, 0, x + width - 4, y + 5 - 2, 4, height - 5, 6);
    drawBox(graphics, 222, 0, 0, x + 3, y + height - 5, width - 6, 3, 7);
    drawBox(graphics, 222, 0, 0, x + 1, y + 5 - 2, 3, height - 5, 7);
    drawBox(graphics, 222, 0, 0, x + width - 4, y + 5 - 2, 3, height - 5, 7);
    drawImageClipped(graphics, talkBox, x, y, 0, 0, 11, 11, 5, 1);
    drawImageClipped(graphics, talkBox, x + width, y, 11 + 1, 0, 11, 11, 5, 0);
    drawImageClipped(graphics, talkBox, x, y + height, 0, 11 + 1, 11, 11, 4, 1);
    drawImageClipped(graphics, talkBox, x + width, y + height, 11 + 1, 11 + 1, 11, 11, 4, 0);
    // The inner fill is drawn last and is inset 4 px at the sides, so it paints over the inner
    // edges of the border.
    if (filled) drawBox(graphics, 74, 0, 0, x + 5 - 1, y + 2 - 1, width - 2 * (5 - 1), height - 6, 6);
  }

  /**
   * Digits sit 11 px apart in the sheet and are 10 px wide. Only 0..99 lay out. Two digits are
   * drawn at x - 5 and x + 4, centred on x.
   */
  private void drawNumber(Graphics graphics, int x, int y, int number) {
    if (number / 10 == 0) {
      drawImageClipped(graphics, digitsImage, x, y, number * 11, 0, 10, 16, 3, 3);
    } else {
      drawImageClipped(graphics, digitsImage, x - 5, y, number / 10 * 11, 0, 10, 16, 3, 3);
      drawImageClipped(graphics, digitsImage, x + 5 - 1, y, (number % 10) * 11, 0, 10, 16, 3, 3);
    }
  }

  // mode is the digit width and picks the digit set; type 3 centres the number on x, 0 right-aligns it at x
  private void drawDigits(Graphics gfx, int x, int y, int value, int mode, int type) {
    if (value / 10 == 0) {
      switch (type) {
        case 3:
          drawAnchoredImage(gfx, digitImages[mode - 7][value], x, y, 4, 3);
          return;
        case 0:
          drawAnchoredImage(gfx, digitImages[mode - 7][value], x, y, 4, 0);
          return;
      }
    } else if (value / 100 == 0) {
      switch (type) {
        case 3:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10], x - mode / 2, y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x + mode / 2, y, 4, 3);
          return;
        case 0:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10], x - (mode - 1), y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x, y, 4, 0);
          return;
      }
    } else if (value / 1000 == 0) {
      switch (type) {
        case 3:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 100], x - (mode - 1), y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10 % 10], x, y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x + (mode - 1), y, 4, 3);
          return;
        case 0:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 100], x - (mode - 1) * 2, y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10 % 10], x - (mode - 1), y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x, y, 4, 0);
          return;
      }
    } else if (value / 10000 == 0) {
      switch (type) {
        case 3:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 1000], x - mode / 2 - (mode - 1), y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 100 % 10], x - mode / 2, y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10 % 10], x + mode / 2, y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x + mode / 2 + (mode - 1), y, 4, 3);
          return;
        case 0:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 1000], x - (mode - 1) * 3, y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 100 % 10], x - (mode - 1) * 2, y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10 % 10], x - (mode - 1), y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x, y, 4, 0);
          return;
      }
    } else {
      switch (type) {
        case 3:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10000], x - (mode * 2 - 2), y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 1000 % 10], x - (mode - 1), y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 100 % 10], x, y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10 % 10], x + (mode - 1), y, 4, 3);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x + (mode * 2 - 2), y, 4, 3);
          return;
        case 0:
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10000], x - (mode - 1) * 4, y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 1000 % 10], x - (mode - 1) * 3, y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 100 % 10], x - (mode - 1) * 2, y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value / 10 % 10], x - (mode - 1), y, 4, 0);
          drawAnchoredImage(gfx, digitImages[mode - 7][value % 10], x, y, 4, 0);
          return;
      }
    }
  }

  /**
   * flagA 0 shows the left portrait. flagB 1..3 picks the right one. Portraits are bottom-anchored
   * 63 px above the screen bottom, just over the three text lines. The lines are spaced 15 px
   * apart.
   */
  private void drawInfoPanel(Graphics gfx, int flagA, int flagB, String line1, String line2, String line3) {
    gfx.setFont(font);
    if (flagA == 0) drawAnchoredImage(gfx, aliceImage, 0, screenHeight - 63, 4, 1);
    if (flagB == 1) drawAnchoredImage(gfx, badgeA, screenWidth, screenHeight - 63, 4, 0);
    else if (flagB == 2) drawAnchoredImage(gfx, altRightImage, screenWidth, screenHeight - 63, 4, 0);
    else if (flagB == 3) drawAnchoredImage(gfx, badgeC, screenWidth, screenHeight - 63, 4, 0);
    gfx.setColor(255, 255, 255);
    drawTextAligned(gfx, line1, 7, screenHeight - 60, 1);
    drawTextAligned(gfx, line2, 7, screenHeight - 45, 1);
    drawTextAligned(gfx, line3, 7, screenHeight - 30, 1);
  }
}
