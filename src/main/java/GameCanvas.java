import com.nokia.mid.ui.FullCanvas;
import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends FullCanvas implements Runnable {

    public Palice midlet;
    public Random random;
    public int soundId;
    public boolean runningAtPause;
    public boolean paused;
    /**
     * soundOn and speed keep these starting values until loadOptions overwrites them.
     */
    /**
     * Starts at 1, so playSound plays its track instead of stopping the sound until soundOn drops
     * to 0 or below.
     */
    public int soundOn = 1;
    public int speed = 2;
    /* Menu state */
    public int menuIndex;    // current menu selection
    public int unlockedLevels;
    public int bestScore;
    /**
     * savedStage, savedTotal and savedBonus all being zero is the test for "no saved game" used by
     * the menu.
     */
    public int savedStage;
    public int savedHints;
    public int lastScore;
    public int goalColumn;
    public int score;
    /* Pending key code; -999 means no key is waiting to be handled */
    public int pressedKey;
    public int stage;
    /**
     * Set to 1 or 2 once a fixed item's partner cell is found. Which neighbour each value stands
     * for depends on the push direction.
     */
    public int partnerSide;
    public int animFrame;
    public int moveType; // 0 = plain step, 1 = pushing a fixed item, 2 = pushing a card
    public int hints;
    public boolean threadRunning;
    public int sleepMillis;
    public int dateYear;
    public int dateMonth;
    public int dateDay;
    public int savedTotalSteps;
    public int savedTotalSteps2;
    public boolean keyHeld;
    public int totalSteps;
    public int totalSteps2;
    public Image failImage;
    public Image boxImage;
    public Image badgeImage;
    public Font font;
    private static final String STORE_NAME = "alice0"; // セーブデータ格納レコードストア名
    //说明内容滚动
    /* Shared game state */
    public TextPager dialog;
    //缓存图像的graphic
    public Graphics buffer;
    //屏幕宽度
    /* Rendering and sizing */
    public int screenWidth;
    public int screenHeight;
    //画面代号
    /**
     * Selects what paint() draws; any unlisted id draws nothing.
     */
    public int sceneId;
    public int skipPointerBack;
    public boolean specialStage;
    public int dialogLine;
    public int[] mapCloudX = new int[3];
    public int[] cloudX = new int[7];
    public int count_bonus;
    public boolean loading;
    public int stageKind;
    public int stepLimit;
    public int timeLimit;
    public int parTime;
    public int parSteps;
    // Images
    public Image loadingImage;
    public Image[] spinFrames = new Image[40];
    public Image[] boxImages = new Image[13];
    public Image floorTiles;
    public Image[] holeTiles = new Image[16];
    public Image[] titleImages = new Image[4];
    public Image[] characterImages = new Image[15];
    public Image[] arrows = new Image[3];
    public Image[] endingImages = new Image[2];
    public Image aliceImage;
    public Image bossImage;
    public Image rabbitImage;
    public Image catImage;
    //地图圖示
    public Image[] mapImages = new Image[4];
    public Image mapMarkerImage;
    public Image skipImage;
    public Image skip1Image;
    public Image[] markerImages = new Image[2];
    public Image[] backImages = new Image[2];
    public Image aliceRunImage;
    public Image[] rabbitFrames = new Image[2];
    public Image[] curtainImages = new Image[2];
    public Image kingBgImage;
    public Image[] kingQImages = new Image[2];
    public Image[] kingAImages = new Image[3];
    /* Assets */
    public Image menuTitleImage;
    public Image menuItemsImage;
    public Image menuPosImage;
    public Image pageArrows;
    public Image[] menuManImages = new Image[2];
    public Image opStrImage;
    public Image opSoundImage;
    public Image digitsImage;
    //关卡画面的数字
    public Image[][] digitImages = new Image[2][10];
    //缓存图像
    public Image bufferImage;
    public Image[] pageIndicators = new Image[4];
    public Image frameBorderImage;
    public Image[] timeBarImages = new Image[2];
    public Image[] noHelpImages = new Image[2];
    //读条
    public int count;
  public Assets assets;
  public int frame;
  public int gameMenuPage;
  public boolean fiveLives;
  public int stepCount;
  public boolean needInit;
    /* Gameplay progress */
  public int gameState;
    /**
     * Slot 0 holds the item count. Each item then takes four ints from index 1: column, row, group
     * and variant. 37 = 1 + 9 * 4, so at most 9 items fit.
     */
    /**
     * Item i counted from 0 uses entries 1 + 4i to 3 + 4i. The 37 entries hold items 0 to 8, which
     * match the item numbers 1 to 9 stored on the board.
     */
    /**
     * Each piece has four slots, 1+fixedItemIndex*4 to 4+fixedItemIndex*4. Slot 0 is never read here. With 37
     * entries, the highest index used (4+fixedItemIndex*4) fits only for fixedItemIndex 0 to 8.
     */
    public int[] fixedItems = new int[37]; // four entries per fixed item: column, row and kind at 1..3
    /**
     * Slot 0 holds the record count. Each record then takes three ints from index 1: column, row
     * and an index into boxImages. 79 = 1 + 26 * 3, so at most 26 records fit.
     */
	// [(card - 1)*3 + 1]: x, [(card - 1)*3 + 2]: y of each card on the board
    // Per card: three ints, the second holding its column and the third its row on the board
    /**
     * Card n uses entries 3n - 2 to 3n. The 79 entries end at card 26, the limit that the
     * card-number folding keeps to.
     */
  public int[] cardRecords = new int[79]; // three entries per card: column, row and kind at 1..3
    /**
     * The grid is 9 rows by 10 columns, indexed row * 10 + column. cellImageIdx uses the same
     * layout. Only the first 90 entries of board are read here.
     */
	// per-cell level, indexed like board
    /**
     * The board is 10 columns by 9 rows, and a cell's index is column + row * 10. A step needs 5
     * or 6 here, while a card may only move onto 6.
     */
  public int[] cellLevels = new int[90];
    /**
     * The board is 10x10 and a cell's index is row*10+column: row 3, column 4 is cell 34.
     * Neighbours are ±1 sideways and ±10 up or down.
     */
	// [y*10 + x]: 10/11 = free cells, 60+card / 90+card = cells covered by a card (90+card over an 11 cell)
    // 10 columns per row; 10/11 are free cells, 60+n and 90+n are cells covered by card n
    /**
     * Uses the same cell layout as cellLevels. Values read here: 10 is free for walking, 10 or 11 is
     * accepted under a pushed card, and 10 to 49 under a pushed fixed item. Values 51 to 59 are
     * fixed-item markers and 61 to 89 are card cells. Entries 90 to 99 lie past the last board
     * row.
     */
  public int[] board = new int[100];
    /**
     * Holds one tile index per cell for rows 0 to 8, the rows updateCellPatterns scans.
     */
  public int[] cellImageIdx = new int[90];
    public int playerColumn; // column the character stands on
    public int playerRow; // row the character stands on
  public int goalRow;
    public int facing; // direction of the character: 0 = up, 1 = down, 2 = left, 3 = right
  public int hintLength;
  public int[] hintMoves = new int[140];
  public boolean easyMode;
  public int elapsedFrames;
  public Image talkBox;
  public Image frameCornerImage;
  public Image arrowImage;
  public Image buttonImage;
  public int[][] softKeyTable;
    public int bonusCount;   // bonus / points
    /**
     * 0 is the top menu, 1 the play submenu, 2 the level grid.
     */
    public int menuState;    // current menu screen
    /**
     * Reused as the selection on the help topics (0..6), the options rows (0..3) and the level
     * grid (0..19), so each screen resets it on entry.
     */
    public int cursor;       // selected item index
    public int pageIndex;    // page/level group index
    /**
     * Shared by the new-game overwrite prompt (menuState 1) and the erase-data prompt (options),
     * so only one can be open at a time.
     */
    public boolean choicePending; // waiting for yes/no confirm
    public Image alternateTitle;
    public Image bgImage;
    public boolean gameMenuOpen;
	public int cardWidth;
    public int skipPointerX;
    public int bobOffset;
    public Image[] bgImages = new Image[3];
    /* Misc runtime flags */
    public boolean inMazeSelect;
    public int subState;
    public boolean moved;
    /**
     * Column of the fixed item or card whose push is being checked. pushRow holds its row.
     */
    public int pushColumn;
    public int pushRow;
    public int blinkCount;
    public int helpPenalty;
    public int retryPenalty;
    public int gain;
    public int grade;
    public int stageScore;
    public boolean showMessage;
    public Image sideMenuImage;
    public Image portalImage;
    public Image clearImage;
    public int vibration;
    public int storyState;
    public int savedBonus;
    public int savedTotal;
    public boolean goalReached;
	/**
	 * checkCard only ever sets this to 1, so it must be reset to 0 before each check.
	 * Otherwise an earlier pass carries over.
	 */
    public int canMove; // 1 when the object in front can be moved
    public int fixedItemIndex; // index of the fixed item being pushed
	/**
	 * cardIndex counts from 1. Card 1 uses cardRecords[1] and [2], and card 3 uses [7] and [8].
	 * The 79 entries hold cards 1 to 26.
	 */
    public int cardIndex; // number of the card being pushed
    /**
     * When true, every push of a fixed item or card is refused, but plain steps still happen.
     */
    public boolean pushBlocked;
    /* Input state */
    public int lastKey;
    public int mappedKey;
    public boolean keyRepeat;
    public int repeatCount;
    public int hintStep;
    public int textIndex;
    public int[] scrollPos = new int[2];
	public int cardHeight;
	/**
	 * The shift routines read this as the card's row count (Run, Wide, Row), its column count
	 * (NorthRun), the column offset of its tail (WestPair) or the row offset of its tail (North).
	 */
	public int length;
	public int cellsToFill;
    public boolean looping;

    // セーブデータは34バイト: 先頭6バイトが1バイト値、以降4バイト値が7個
    private void saveOptions(int P) {
        // 日付の取得
        Calendar now = Calendar.getInstance();
        // Buffer layout: bytes 0-5 hold one byte each; bytes 6-33 hold seven big-endian ints at
        // offsets 6, 10, 14, 18, 22, 26 and 30. loadOptions reads the same offsets, so the two
        // methods must change together.
        byte[] output = new byte[34];
        SaveStore recordStore = null;
        try {
            // This first open only checks that the store can be opened. If it fails, the stored
            // stage, savedHints and score are zeroed and the date is reset to today.
            recordStore = new SaveStore(STORE_NAME);
        } catch (Exception e) {
            savedStage = 0;
            savedHints = 0;
            lastScore = 0;
            dateYear = now.get(Calendar.YEAR);		// 年
            // Calendar.MONTH counts from 0, so January is stored as 1.
            dateMonth = now.get(Calendar.MONTH) + 1;		// 月
            dateDay = now.get(Calendar.DATE);		// 日
        } finally {
            // Exceptions from close are swallowed, including the case where the open above failed.
            try {
                recordStore.close();
                recordStore = null;
            } catch (Exception e) { }
        }

        // P == 0 commits the current run before writing: unlockedLevels is raised to at least the
        // stage, and bestScore keeps the larger of the two scores. Other values of P write the
        // fields unchanged.
        if (P == 0) {
            if (unlockedLevels < stage) {
                unlockedLevels = stage;
            }
            if (bestScore < score) {
                bestScore = score;
            }
            savedStage = stage;
            savedHints = hints;
            lastScore = this.score;
            savedTotalSteps = totalSteps;
            savedTotalSteps2 = totalSteps2;
        }

        // Each of these is cut to a signed byte. A value such as 200 is stored as 0xC8 and loads
        // back as -56.
        output[0] = (byte) soundOn;
        output[1] = (byte) speed;
        output[2] = (byte) menuIndex;
        output[3] = (byte) unlockedLevels;
        output[4] = (byte) savedStage;
        output[5] = (byte) savedHints;
        byte[] data1 = intToBytes(bestScore);
        byte[] data4 = intToBytes(lastScore);
        byte[] data5 = intToBytes(dateYear);		// 年
        byte[] data6 = intToBytes(dateMonth);		// 月
        byte[] data7 = intToBytes(dateDay);		// 日
        byte[] data10 = intToBytes(savedTotalSteps2);
        byte[] data11 = intToBytes(savedTotalSteps);

        for (int i = 0; i < 4; i++) {
            output[i + 6] = data1[i];
            output[i + 10] = data4[i];
            output[i + 14] = data5[i];
            output[i + 18] = data6[i];
            output[i + 22] = data7[i];
            output[i + 26] = data10[i];
            output[i + 30] = data11[i];
        }

        try {
            recordStore = new SaveStore(STORE_NAME);
            recordStore.write(output, 0, output.length);
        } catch (Exception e) {
            System.out.println("[Save_Option Error]" + e);
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) { }
        }
    }

    /**
     * P == 0 also restores soundOn; other values of P leave soundOn as it is.
     */
    private void loadOptions(int P) {
        // 日付の取得
        Calendar now = Calendar.getInstance();
        SaveStore recordStore = null;
        int openFailed = 0;
        byte[] output = new byte[34];
        byte[] data1 = new byte[4];
        byte[] data4 = new byte[4];
        byte[] data5 = new byte[4];
        byte[] data6 = new byte[4];
        byte[] data7 = new byte[4];
        byte[] data10 = new byte[4];
        byte[] data11 = new byte[4];
        // An open failure sets openFailed, and defaults are then saved in place of reading.
        try {
            recordStore = new SaveStore(STORE_NAME);
        } catch (Exception e) {
            openFailed = 1;
        } finally {
            try {
                recordStore.close();
                recordStore = null;
            } catch (Exception e) { }
        }

        // 開けない場合は初期値で保存し直す
        if (openFailed != 0) {
            if (P == 0) {
                soundOn = 1;
            }
            savedStage = 0;
            stage = 0;
            savedHints = 0;
            lastScore = 0;
            totalSteps2 = 0;
            totalSteps = 0;
            dateYear = now.get(Calendar.YEAR);		// 年
            dateMonth = now.get(Calendar.MONTH) + 1;		// 月
            dateDay = now.get(Calendar.DATE);		// 日
            // saveOptions(0) writes the stage, savedHints and score from the current play fields, then
            // returns without reading.
            saveOptions(0);
            return;
        }

        try {
            // When read returns null or throws, output stays all zeros and every field below loads
            // as 0. A non-null result must be at least 34 bytes long.
            byte[] input = (recordStore = new SaveStore(STORE_NAME)).read();
            if (input != null) {
                output = input;
            }
        } catch (Exception e) {
            // 読み込めない場合はゼロのまま
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) { }
        }

        if (P == 0) {
            // Byte fields come back signed, in the range -128 to 127.
            soundOn = output[0];
        }
        speed = output[1];
        menuIndex = output[2];
        unlockedLevels = output[3];
        savedStage = output[4];
        stage = output[4];
        savedHints = output[5];

        for (int i = 0; i < 4; i++) {
            data1[i] = output[i + 6];
            data4[i] = output[i + 10];
            data5[i] = output[i + 14];
            data6[i] = output[i + 18];
            data7[i] = output[i + 22];
            data10[i] = output[i + 26];
            data11[i] = output[i + 30];
        }

        bestScore = bytesToInt(data1);
        lastScore = bytesToInt(data4);
        dateYear = bytesToInt(data5);		// 年
        dateMonth = bytesToInt(data6);		// 月
        dateDay = bytesToInt(data7);		// 日
        totalSteps2 = bytesToInt(data10);
        totalSteps = bytesToInt(data11);
        // The play state resumes from the saved values.
        stage = savedStage;
        hints = savedHints;
        score = lastScore;
    }

    /**
     * intをbyte型配列(ビッグエンディアン)に変換する
     * @param num
     */
    private static byte[] intToBytes(int num) {
        // Big-endian order. For example, 1000 (0x000003E8) becomes {0x00, 0x00, 0x03, 0xE8}. The
        // byte cast keeps only the low 8 bits, so negative numbers round-trip too.
        byte[] b = new byte[4];
        b[0] = (byte) ((num & 0xff000000) >> 24);
        b[1] = (byte) ((num & 0x00ff0000) >> 16);
        b[2] = (byte) ((num & 0x0000ff00) >> 8);
        b[3] = (byte) ((num & 0x000000ff) >> 0);
        return b;
    }

    /**
     * byte型配列をintに変換する
     * @param b
     */
    private static int bytesToInt(byte[] b) {
        // This is the inverse of intToBytes and works for any array length: for 4 bytes the shifts
        // are 24, 16, 8 and 0. The & 0xff stops a negative byte from sign-extending into the upper
        // bits.
        int num = 0;
        int shift = (b.length - 1) * 8;
        for (int i = 0; i < b.length; i++) {
            num += ((b[i] & 0xff) << shift);
            shift -= 8;
        }
        return num;
    }

    public final void resume() {
        // The repaint covers a fixed 208-pixel-wide area. serviceRepaints blocks until that paint
        // finishes, before the thread restarts.
        repaint(0, 0, 208, this.screenHeight);
        serviceRepaints();
        if (runningAtPause) {
            startThread(sleepMillis);
        }
        // Only the looping tracks 1, 2, 3 and 12 start again on resume.
        if (soundId == 1 || soundId == 2 || soundId == 3 || soundId == 12) {
            playSound(soundId);
        }
    }

    public final void pause() {
        // runningAtPause takes the value of threadRunning before the thread and sound are stopped.
        runningAtPause = threadRunning;
        stopThread();
        stopSound();
    }

    private static Image loadImage(String path) {
        Image image = null;
        try {
            // The path is relative to /img/ with .png appended, so "title" loads "/img/title.png".
            // Any failure returns null, which callers must allow for.
            image = Image.createImage("/img/" + path + ".png");
        } catch (Exception e) { }
        return image;
    }

    /**
     * Loads only the images of the current sceneId. Any failed createImage jumps to the catch,
     * which leaves the rest of the scene unloaded and loading still true.
     */
    private void loadImages() {
        try {
            loading = true;
            count_bonus = 0;

            loadingImage = Image.createImage("/img/loading.png");

            if (sceneId == 0) {
                Image.createImage("/img/mobile.png");

                boxImage = Image.createImage("/img/box.png");

                // Off-screen buffer the size of the screen; graphics draws into it, not onto the
                // canvas.
                bufferImage = Image.createImage(screenWidth, screenHeight);
                buffer = bufferImage.getGraphics();

            } else if (sceneId == 1) {
                // Fills slots 0 to 2 only; slot 3 is left as it was, while unloading clears all
                // four.
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        if (screenWidth > 300) {
                            titleImages[i] = Image.createImage("/img/title0.png");
                        } else {
                            titleImages[i] = Image.createImage("/img/title" + i + ".png");
                        }
                    } else {
                        titleImages[i] = Image.createImage("/img/title" + i + ".png");
                    }
                }
            } else if (sceneId == 2) {
                for (int i = 0; i < 15; i++) {
                    characterImages[i] = Image.createImage("/img/cter0" + i + ".png");
                }

                frameBorderImage = Image.createImage("/img/spop.png");
                bgImage = Image.createImage("/img/gpop.png");

                for (int i = 0; i < 4; i++) {
                    pageIndicators[i] = Image.createImage("/img/sbg" + i + ".png");
                }
                for (int i = 0; i < 2; i++) {
                    menuManImages[i] = Image.createImage("/img/menuman" + i + ".png");
                    markerImages[i] = Image.createImage("/img/stageselect" + i + ".png");
                }
                pageArrows = Image.createImage("/img/select13.png");
                digitsImage = Image.createImage("/img/stage_num.png");
                opSoundImage = Image.createImage("/img/opsound.png");
                opStrImage = Image.createImage("/img/opstr.png");
                menuTitleImage = Image.createImage("/img/menutitle.png");
                menuItemsImage = Image.createImage("/img/menustr.png");
                menuPosImage = Image.createImage("/img/menupos.png");
            } else if (sceneId == 5) {
                floorTiles = Image.createImage("/img/de0.png");

                for (int i = 0; i < 16; i++) {
                    // stage / 20 picks one of four groups of 20 stages. Group 3 uses one image for
                    // all 16 faces.
                    if (stage/20 == 3) {
                        holeTiles[i] = Image.createImage("/img/ob0.png");
                    } else {
                        holeTiles[i] = Image.createImage("/img/ob0" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    // File numbers run one above the slot, so slots 24 and 25 read spin0_25 and
                    // spin0_26.
                    spinFrames[24 + i] = Image.createImage("/img/spin0_" + (25 + i) + ".png");
                }
                for (int i = 0; i < 3; i++) {
                    arrows[i] = Image.createImage("/img/end0" + i + ".png");
                }

                boxImages[5] = Image.createImage("/img/move0_6.png");
            }  else if (sceneId == 9) {
                Image.createImage("/img/end0.png");
                Image.createImage("/img/end0.png");
                Image.createImage("/img/end0.png");
                skipImage = Image.createImage("/img/skip.png");
                aliceImage = Image.createImage("/img/alice.png");
                rabbitImage = Image.createImage("/img/rabbit.png");
                aliceRunImage = Image.createImage("/img/salice.png");
                Image.createImage("/img/story.png");
                Image.createImage("/img/start_curtain.png");
                // The two background images exist only on screens wider than 300; unloading checks
                // the same width so the two stay in step.
                if(screenWidth > 300)
                {   for (int i = 0; i < 2; i++)
                {   backImages[i] = Image.createImage("/img/s_bg" + i + ".png");}
                }
                for (int i = 0; i < 2; i++)
                {   curtainImages[i] = Image.createImage("/img/curtain" + i + ".png");
                    rabbitFrames[i] = Image.createImage("/img/srabbit" + i + ".png");}
                String str = "一天,在海上旅行的小美丽被龙卷风卷走,醒来发现自己躺在一个奇怪的山谷,并碰到了兔仙女。";

                dialog.layout(str, 0, 0, 100, 100);
            } else if (sceneId == 10) {
                for (int i = 0; i < 4; i++) {
                    mapImages[i] = Image.createImage("/img/map" + i + ".png");
                }

                if (screenWidth > 300) {
                    backImages[0] = Image.createImage("/img/s_bg0.png");
                    backImages[1] = Image.createImage("/img/s_bg1.png");
                }

                mapMarkerImage = Image.createImage("/img/mapobject0.png");

                rabbitFrames[0] = Image.createImage("/img/srabbit2.png");
                rabbitFrames[1] = Image.createImage("/img/srabbit3.png");
                aliceRunImage = Image.createImage("/img/salice.png");
                // Starting x positions for the three clouds; the third begins partly off the left
                // edge.
                mapCloudX[0] = 0;
                mapCloudX[1] = 50;
                mapCloudX[2] = -40;
            } else if (sceneId == 11) {
                if (screenWidth > 300) {
                    backImages[0] = Image.createImage("/img/s_bg0.png");
                    backImages[1] = Image.createImage("/img/s_bg1.png");
                }

                // Only group 1 loads kingQ images and only group 3 loads kingA slots 0 and 1,
                // while kingA slot 2 below loads for every group.
                for (int i = 0; i < 2; i++) {
                    if (stage/20 == 1) {
                        kingQImages[i] = Image.createImage("/img/kingQ" + i + ".png");
                    } else if (stage/20 == 3) {
                        kingAImages[i] = Image.createImage("/img/kingA" + i + ".png");
                    }
                    curtainImages[i] = Image.createImage("/img/curtain" + i + ".png");
                    rabbitFrames[i] = Image.createImage("/img/srabbit" + (2 + i) + ".png");
                }
                aliceRunImage = Image.createImage("/img/salice.png");
                kingAImages[2] = Image.createImage("/img/kingA2.png");
                skip1Image = Image.createImage("/img/skip1.png");
                kingBgImage = Image.createImage("/img/kingbg0.png");
                skipImage = Image.createImage("/img/skip.png");
                aliceImage = Image.createImage("/img/alice.png");
                rabbitImage = Image.createImage("/img/rabbit.png");
                bossImage = Image.createImage("/img/boss0.png");
                catImage = Image.createImage("/img/cat.png");
                skipPointerBack = 0;
                dialogLine = 0;
                cloudX[0] = -47;
                cloudX[1] = -39;
                cloudX[2] = -21;
                cloudX[3] = 3;
                cloudX[4] = 23;
                cloudX[5] = 41;
                cloudX[6] = 28;

                String text;
                // stage / 20 is 0 to 3 for the 80 stages, so exactly one of these texts is set.
                if(stage/20==0)
                {text="有什么事，来找朕了呢？";
                // A box 156 wide centred on the screen, from y 136 to 14 above the bottom: on a
                // 240 by 320 screen it spans x 42 to 198 and is 170 tall.
                dialog.layout(text, screenWidth/2-78, 136,156,screenHeight-150);
                }
                else if(stage/20==1)
                {text="你竟然能来到红心王国。我叫love女王。即使你能顺利地通过三叶草王国，但到这里就是你的终点了。";
                dialog.layout(text, screenWidth/2-78, 136,156,screenHeight-150);
                }
                else if(stage/20==2)
                {text="通过三叶草王国和红心王国，能到这里来，实在佩服。";
                dialog.layout(text, screenWidth/2-78, 136,156,screenHeight-150);
                }
                else if(stage/20==3)
                {text="哈哈哈...有多久没有人找到这里过了。下面王国的敌人们怎么这么容易地把人放走..."
                    +"蠢货们，我要把你们全干掉！";
                dialog.layout(text, screenWidth/2-78, 136,156,screenHeight-150);
                }
            } else if (sceneId == 12) {
                String text ;
                text= "小美丽在仙女和女神的帮助下，终于通过了三叶草王国，"+
                "红心王国，方片王国，黑桃王国的难关。通过次元的门回到了现实世界。";
                for (int i = 0; i < 2; i++) {
                    endingImages[i] = Image.createImage("/img/ending" + i + ".png");
                }
                dialog.layout(text, 0, 0,100,100);
            } else if (sceneId == 6) {
                // A tally of this load's images, apart from the field count: left at 81 there, it would silence sound 9.
                int imageCount = 0;
                
                // Repainting and flushing between batches lets the loading screen redraw with the
                // current count while this thread is still loading.
                repaint(0, 0, 208, screenHeight);
                serviceRepaints();

                // Only slots whose index mod 8 is 0 or 1 are filled, from files numbered slot + 1:
                // spin0_1, spin0_2, spin0_9, spin0_10 and so on up to spin0_34. The other 30 slots
                // stay null.
                for (int i = 0; i < 40; i++) {

                    if (i == 0 || i == 1 || i == 8 || i == 9 || i == 16 || i == 17 || i == 24 || i == 25 || i == 32 || i == 33) {
                        spinFrames[i] = Image.createImage("/img/spin0_" + (i + 1) + ".png");
                        // imageCount gains one per image in this scene: 10 + 13 + 16 + 15 + 3 + 20 + 2
                        // + 2 = 81 per load.
                        imageCount++;
                    }
                }
                    
                repaint(0, 0, 208, screenHeight);
                serviceRepaints();

                for (int i = 0; i < 13; i++) {
                    imageCount++;
                    boxImages[i] = Image.createImage("/img/move0_" + (i + 1) + ".png");
                }

                repaint(0, 0, 208, screenHeight);
                serviceRepaints();

                floorTiles = Image.createImage("/img/de0.png");
                for (int i = 0; i < 16; i++) {
                    if (stage/20 == 3) {
                        imageCount++;
                        holeTiles[i] = Image.createImage("/img/ob30.png");
                    } else {
                        imageCount++;
                        // Plain concatenation, so i = 12 reads "/img/ob012.png".
                        holeTiles[i] = Image.createImage("/img/ob0" + i + ".png");
                    }
                }

                for (int i = 0; i < 15; i++) {
                    imageCount++;
                    characterImages[i] = Image.createImage("/img/cter0" + i + ".png");
                }

                repaint(0, 0, 208, screenHeight);
                serviceRepaints();

                for (int i = 0; i < 3; i++) {
                    imageCount++;
                    arrows[i] = Image.createImage("/img/end0" + i + ".png");
                }

                repaint(0, 0, 208, screenHeight);
                serviceRepaints();

                for (int i = 0; i < 2; i++) {
                    for (int ii = 0; ii < 10; ii++) {
                        imageCount++;
                        // Names join both digits with nothing between them: i = 1, ii = 3 reads
                        // "/img/gamenum13.png".
                        digitImages[i][ii] = Image.createImage("/img/gamenum" + i + "" + ii + ".png");
                    }
                    noHelpImages[i] = Image.createImage("/img/nohelp" + i + ".png");
                    imageCount++;
                    timeBarImages[i] = Image.createImage("/img/time_bar" + i + ".png");
                    imageCount++;
                }

                repaint(0, 0, 208, screenHeight);
                serviceRepaints();
            }
            // Reached only when every image of the scene loaded.
            loading = false;
        } catch (Exception exception) {
            System.out.println("[image_load error :" + exception + "count = " + count_bonus + "]");
        }
        // Runs even after an exception, so the loading image never outlives one call.
        loadingImage = null;
    }

    /**
     * Reads sceneId to decide what to free, so call it before sceneId changes. It only drops
     * references; the memory comes back through the System.gc() call below.
     */
    private void unloadImages() {
        if (sceneId == 0) {
            boxImage = null;
        } else if (sceneId == 1) {
            // Clears all four title slots, one more than the load fills.
            for (int i = 0; i < 4; i++) {
                titleImages[i] = null;
            }
        } else if (sceneId == 2) {
            for (int i = 0; i < 15; i++) {
                characterImages[i] = null;
            }
            frameBorderImage = null;

            for (int i = 0; i < 4; i++) {
                pageIndicators[i] = null;
            }
            for (int i = 0; i < 2; i++) {
                menuManImages[i] = null;
                markerImages[i] = null;
            }

            pageArrows = null;
            opSoundImage = null;
            opStrImage = null;
            menuTitleImage = null;
            menuItemsImage = null;
            menuPosImage = null;
            spinFrames[0] = null;
            spinFrames[8] = null;
            boxImages[0] = null;
            boxImages[5] = null;

            digitsImage = null;
        } else if (sceneId == 5) {
            floorTiles = null;

            for (int i = 0; i < 16; i++) {
                holeTiles[i] = null;
            }
            for (int i = 0; i < 2; i++) {
                spinFrames[24 + i] = null;
            }

            for (int i = 0; i < 3; i++) {
                arrows[i] = null;
            }

            boxImages[5] = null;
        } else if (sceneId == 9) {
            // Same width test as loading, so slots that were never filled on narrow screens are
            // left alone.
            if (screenWidth > 300) {
                for (int i = 0; i < 2; i++) {
                    backImages[i] = null;
                }
            }
            skipImage = null;
            aliceImage = null;
            rabbitImage = null;
            aliceRunImage = null;

            for (int i = 0; i < 2; i++) {
                curtainImages[i] = null;
                rabbitFrames[i] = null;
            }
        } else if (sceneId == 10) {
            for (int i = 0; i < 4; i++) {
                mapImages[i] = null;
            }

            if (screenWidth > 300) {
                for (int i = 0; i < 2; i++) {
                    backImages[i] = null;
                }
            }
            mapMarkerImage = null;

            for (int i = 0; i < 2; i++) {
                rabbitFrames[i] = null;
            }

            aliceRunImage = null;
        } else if (sceneId == 11) {
            if (screenWidth > 300) {
                for (int i = 0; i < 2; i++) {
                    backImages[i] = null;
                }
            }
            for (int i = 0; i < 2; i++) {
                kingQImages[i] = null;
                kingAImages[i] = null;
                curtainImages[i] = null;
                rabbitFrames[i] = null;
            }
            aliceRunImage = null;
            kingAImages[2] = null;
            skip1Image = null;
            kingBgImage = null;
            skipImage = null;
            aliceImage = null;
            rabbitImage = null;
            bossImage = null;
            catImage = null;
        } else if (sceneId == 12) {
            for (int i = 0; i < 2; i++) {
                endingImages[i] = null;
            }
           
        } else if (sceneId == 6) {
            for (int i = 0; i < 40; i++) {
                spinFrames[i] = null;
            }
            for (int i = 0; i < 13; i++) {
                boxImages[i] = null;
            }           

            for (int i = 0; i < 15; i++) {
                characterImages[i] = null;
            }

            floorTiles = null;

            for (int i = 0; i < 16; i++) {
                holeTiles[i] = null;
            }

            for (int i = 0; i < 3; i++) {
                arrows[i] = null;
            }

            for (int i = 0; i < 2; i++) {
                for (int ii = 0; ii < 10; ii++) {
                    digitImages[i][ii] = null;
                }

                noHelpImages[i] = null;
                timeBarImages[i] = null;
            }
        }

        // Asks the VM to reclaim the dropped images before the next scene allocates its own.
        System.gc();

    }

    /**
     * The order matters: unloadImages frees by the current sceneId, so it has to run before
     * sceneId becomes 6, and the old scene's images are dropped before the stage images are
     * created.
     */
    private void startStage() {
        stopSound();

        unloadImages();
        sceneId = 6;
        loadImages();

        loadLevelData();
    }

    /**
     * Returns a value from i to i + ii - 1, so ii is a count rather than an upper bound:
     * randomRange(3, 4) gives 3 to 6. The unsigned shift clears the sign bit so the remainder is
     * never negative; ii must be above zero or the remainder throws ArithmeticException.
     */
    private int randomRange(int i, int ii) {
        return (random.nextInt() >>> 1) % ii + i;
    }

    // 按关卡设定迷宫尺寸和关卡类型
    private void loadStageData() {
        // Both tables hold 80 entries, one per stage, so stage must be 0 to 79.
        int[] mazeSizes = {40, 45, 43, 51, 51, 44, 46, 46, 79, 136, 47, 55, 72, 51, 46, 43, 103, 63, 46, 111, 56, 52,
            41, 133, 78, 55, 59, 53, 59, 116, 55, 47, 69, 54, 45, 99, 39, 52, 44, 53, 68, 32, 36, 42, 30, 55, 50, 30,
            58, 40, 70, 124, 36, 50, 40, 57, 52, 42, 46, 75, 69, 59, 53, 68, 106, 40, 96, 63, 62, 99, 96, 36, 100, 150,
            119, 45, 59, 40, 73, 50};

        int[] stageKinds = {0, 0, 0, 1, 0, 0, 3, 0, 2, 0, 1, 0, 1, 3, 0, 2, 0, 1, 1000, 1, 0, 0, 21, 0, 3, 0, 2, 0,
            301, 0, 0, 3, 0, 1000, 2, 320, 1, 2, 0, 21, 1000, 1, 0, 1, 0, 0, 3, 1, 2, 3, 1000, 0, 2, 301, 0, 21, 1, 0,
            2, 1000, 2, 0, 3, 2, 320, 1, 1000, 321, 2, 3, 320, 2, 3, 1, 3, 2, 3, 1, 301, 321};

        int margin;
        // The first 40 stages keep a margin of 26, the rest 13.
        if (stage / 40 == 0) {
            parSteps = mazeSizes[stage] - 26;
            margin = 26;
        } else {
            parSteps = mazeSizes[stage] - 13;
            margin = 13;
        }
        // The inner length is four times the size less the margin. Stage 0: size 40, inner 14,
        // inner length 56, length 160. Stage 40: size 68, inner 55, inner length 220, length 272.
        parTime = (mazeSizes[stage] - margin) * 4;

        // A special stage ignores the table and always gets kind 10000.
        if (specialStage) {
            stageKind = 10000;
        } else {
            stageKind = stageKinds[stage];
        }
        stepLimit = mazeSizes[stage];
        timeLimit = mazeSizes[stage] * 4;
    }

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
      // cells, then playerColumn, then playerRow.
      for (i = 0; i < 90; i++) board[i] = data[i + 92 * (level % 10)];
      // On stage 24 only, the stored boat position is moved back by one.
      playerColumn = (stage == 24) ? data[90 + 92 * (level % 10)] - 1 : data[90 + 92 * (level % 10)];
      playerRow = data[91 + 92 * (level % 10)];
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
      hintLength = (data[0 + 140 * (level % 10)] == 125) ? 137 : data[0 + 140 * (level % 10)];
      hintLength++;
      // Index 0 of a hint record holds the length, so the text is copied from index 1 and
      // hintMoves[0] is left unchanged.
      for (i = 1; i < 140; i++) hintMoves[i] = data[i + 140 * (level % 10)];
    } catch (Exception e) {
      System.out.println("[hint" + (level / 10) + " file read error]" + e);
    }
    facing = 1;
    // These lookups are outside any try block. A level that is not a column of levelParams throws
    // out of this method.
    goalColumn = levelParams[1][level];
    goalRow = levelParams[0][level];
    // Hints are reset per level only when fiveLives is set. Otherwise they carry over.
    if (fiveLives) hints = 5;
    gameState = 0;
    frame = 0;
    needInit = true;
    failImage = null;
    stepCount = 0;
    // Both 0 and 10000 count as easy.
    easyMode = (stageKind == 0 || stageKind == 10000);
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
    softKeyTable = new int[][] {{-6, -7, 10000},
      {-6, -7, -11}, {-21, -22, 10000}, {22, 21, 10000}, {-202, -203, 10000}};
    dialog = new TextPager();
    assets = Assets.getInstance();
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    this.midlet = midlet;
    hints = 5;
    // The layout uses this fixed screen size, not the canvas size.
    screenWidth = 176;
    screenHeight = 208;
    random = new Random();
    loadImages();
    startThread(100);
  }

  // vAlign: 5 top, 3 centre, 4 bottom; hAlign: 1 left, 3 centre, 0 right
  private static void drawAnchoredImage(Graphics gfx, Image img, int x, int y, int vAlign, int hAlign) {
    // Builds the MIDP anchor from the alignment flags. An unknown alignment draws nothing.
    int anchor;
    switch (hAlign) {
      case 1:
        if (vAlign == 5) anchor = Graphics.TOP | Graphics.LEFT;
        else if (vAlign == 3) anchor = Graphics.VCENTER | Graphics.LEFT;
        else if (vAlign == 4) anchor = Graphics.BOTTOM | Graphics.LEFT;
        else return;
        break;
      case 3:
        if (vAlign == 5) anchor = Graphics.TOP | Graphics.HCENTER;
        else if (vAlign == 3) anchor = Graphics.VCENTER | Graphics.HCENTER;
        else if (vAlign == 4) anchor = Graphics.BOTTOM | Graphics.HCENTER;
        else return;
        break;
      case 0:
        if (vAlign == 5) anchor = Graphics.TOP | Graphics.RIGHT;
        else if (vAlign == 3) anchor = Graphics.VCENTER | Graphics.RIGHT;
        else if (vAlign == 4) anchor = Graphics.BOTTOM | Graphics.RIGHT;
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
        if (vAlign == 5) anchor = Graphics.TOP | Graphics.LEFT;
        else if (vAlign == 3) anchor = Graphics.VCENTER | Graphics.LEFT;
        else if (vAlign == 4) anchor = Graphics.BOTTOM | Graphics.LEFT;
        else return;
        break;
      case 3:
        if (vAlign == 5) anchor = Graphics.TOP | Graphics.HCENTER;
        else if (vAlign == 3) anchor = Graphics.VCENTER | Graphics.HCENTER;
        else if (vAlign == 4) anchor = Graphics.BOTTOM | Graphics.HCENTER;
        else return;
        break;
      case 0:
        if (vAlign == 5) anchor = Graphics.TOP | Graphics.RIGHT;
        else if (vAlign == 3) anchor = Graphics.VCENTER | Graphics.RIGHT;
        else if (vAlign == 4) anchor = Graphics.BOTTOM | Graphics.RIGHT;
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
    dest.drawImage(src, x - k - srcX, y - m - srcY, Graphics.LEFT | Graphics.TOP);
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
        gfx.drawString(txt, x, y, Graphics.HCENTER | Graphics.TOP);
        break;
      case 1:
        gfx.drawString(txt, x, y, Graphics.LEFT | Graphics.TOP);
        break;
      case 0:
        gfx.drawString(txt, x, y, Graphics.RIGHT | Graphics.TOP);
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
    if (flagB == 1) drawAnchoredImage(gfx, bossImage, screenWidth, screenHeight - 63, 4, 0);
    else if (flagB == 2) drawAnchoredImage(gfx, rabbitImage, screenWidth, screenHeight - 63, 4, 0);
    else if (flagB == 3) drawAnchoredImage(gfx, catImage, screenWidth, screenHeight - 63, 4, 0);
    gfx.setColor(255, 255, 255);
    drawTextAligned(gfx, line1, 7, screenHeight - 60, 1);
    drawTextAligned(gfx, line2, 7, screenHeight - 45, 1);
    drawTextAligned(gfx, line3, 7, screenHeight - 30, 1);
  }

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

    private void drawLoadingScreen(Graphics g) {
        fillBackground(g, 0, 0, 0);
        drawAnchoredImage(g, loadingImage, screenWidth / 2, screenHeight / 2, 3, 3);
    }

    private void drawIntroScreen(Graphics g) {
        fillBackground(g, 255, 255, 255);
        // The box shows only on frames 1 through 11.
        if (frame > 0 && frame < 12) {
            // The box is centred on screen.
            g.drawImage(boxImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawTitleScreen(Graphics g) {
        fillBackground(g, 85, 160, 237);
        drawAnchoredImage(g, titleImages[0], screenWidth / 2, screenHeight, 4, 3);
        drawAnchoredImage(g, titleImages[2], 2, 2, 5, 1);

        // This layer is hidden one frame in ten, which gives a short blink.
        boolean blink = (frame % 10 == 0);
        if (!blink) {
            drawAnchoredImage(g, titleImages[1], screenWidth / 2, screenHeight - 10, 4, 3);
        }

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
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
                // With unlockedLevels 0 every slot gets a marker. Otherwise the cursor slot blinks, and
                // other slots are marked only past unlockedLevels - 1 - pageIndex * 20. For example,
                // unlockedLevels 25 on page 1 gives 4, so slots 5..19 are marked.
                if (unlockedLevels == 0 || (cursor == i ? frame / 2 % 2 == 0 : unlockedLevels - 1 - pageIndex * 20 < i)) {
                    drawAnchoredImage(g, markerImages[0], screenWidth / 2 - 50 + i % 5 * 25, screenHeight / 2 - 30 + i / 5 * 20, 3, 3);
                }
            }
            if (pageIndex > 0) {
                drawImageClipped(g, pageArrows, screenWidth / 2 - 70, screenHeight / 2, 0, 0, 12, 11, 3, 3);
            }
            // The right arrow needs a further page (at most 4) and unlockedLevels beyond this page's
            // slots. With unlockedLevels 25 it shows on page 0 (20 < 25) but not on page 1 (40 < 25
            // fails).
            if (pageIndex < 3 && (pageIndex + 1) * 20 < unlockedLevels) {
                drawImageClipped(g, pageArrows, screenWidth / 2 + 70, screenHeight / 2, 12, 0, 13, 11, 3, 3);
            }
            // pageIndicators holds 4 images, so pageIndex must stay within 0..3.
            drawAnchoredImage(g, pageIndicators[pageIndex], 15, screenHeight - 6, 4, 1);
            drawAnchoredImage(g, menuManImages[1], 23, screenHeight - 8, 4, 1);
            drawImageClipped(g, markerImages[1], 50, screenHeight - 17, pageIndex * 14, 0, 13, 14, 3, 3);
            // The slot number is shown 1-based.
            drawNumber(g, 68, screenHeight - 17, cursor + 1);
            drawAnchoredImage(g, buttonImage, screenWidth / 2 + 50, screenHeight - 13, 3, 3);
            if (unlockedLevels == 0) {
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
            drawTextAligned(g, "POINT:" + bonusCount, screenWidth / 2, screenHeight / 2, 3);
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

        // soundOn is clamped before use as a 25 px column index, so the source x stays at 0 or 25.
        if (soundOn > 1) soundOn = 1;
        drawImageClipped(g, opSoundImage, screenWidth - 48, screenHeight - 117 + extraY, soundOn * 25, 0, 25, 19, 3, 3);

        // Draw character previews
        int charFrame = 8;
        // Draws speed + 1 previews 7 px apart. Only the one at index speed animates, and only
        // while cursor is 1, switching between images 8 and 9.
        for (int i = 0; i < speed + 1; i++) {
            drawBox(g, 239, 232, 239, screenWidth - 62, screenHeight - 102 + extraY, 30, 21, 6);
            int image = charFrame;
            if (speed == i && cursor == 1) {
                image += (animFrame / 2 % 2);
            }
            drawAnchoredImage(g, characterImages[image], screenWidth - 55 + i * 7, screenHeight - 81 + extraY, 4, 3);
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

    private void drawHelpScreen(Graphics g, int frameOffset) {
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
                    // the same 16x16 cell of floorTiles.
                    drawImageClipped(g, floorTiles, screenWidth / 2 - 40 + k * 16, screenHeight / 2 - 68 + i * 16, 16 * 5 + 5, 0, 16, 16, 5, 1);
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
                drawAnchoredImage(g, holeTiles[11], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 0 * 16, 5, 1);
                // The cards at column 3 and the box change after step 6 of 13. The box slides
                // right by spinXOffset, up to 24 pixels before it disappears.
                if (animFrame / 2 % 13 < 6) {
                    drawAnchoredImage(g, holeTiles[12], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 1 * 16, 5, 1);
                } else {
                    drawAnchoredImage(g, holeTiles[10], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 1 * 16, 5, 1);
                }
                if (animFrame / 2 % 13 < 6) {
                    drawAnchoredImage(g, holeTiles[2], screenWidth / 2 - 40 + 3 * 16, screenHeight / 2 - 68 + 2 * 16, 5, 1);
                    drawAnchoredImage(g, holeTiles[9], screenWidth / 2 - 40 + 4 * 16, screenHeight / 2 - 68 + 2 * 16, 5, 1);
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
        if (cursor > 0 || TextPager.page > 0) {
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

    private void drawKingdomMap(Graphics g) {
        g.setFont(font);
        String[] kingdomNames = {"三叶草王国", "红心王国", "方片王国", "黑桃王国"};
        fillBackground(g, 0x80, 0xC8, 0xF8);
        drawAnchoredImage(g, mapImages[1], screenWidth / 2, 0, 5, 3);

        // Banners scroll left and wrap around to the right edge
        if (frame % 3 == 0) {
            for (int i = 0; i < 3; i++) {
                mapCloudX[i]--;
                // Offsets are relative to screen centre. A banner that passes 9 pixels beyond the
                // left edge re-enters 9 pixels beyond the right. Example: at width 176 it wraps
                // from below -97 to 97.
                if (mapCloudX[i] < -9 - screenWidth / 2) {
                    mapCloudX[i] = screenWidth / 2 + 9;
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            drawAnchoredImage(g, mapImages[2], screenWidth / 2 + mapCloudX[i], 10 + i * 4, 3, 3);
        }
        drawAnchoredImage(g, mapImages[0], screenWidth / 2, screenHeight, 4, 3);

        // The badge blinks four frames on and four off, at a spot chosen per kingdom.
        if (frame / 4 % 2 == 0) {
            if (stage / 20 == 0) {
                drawAnchoredImage(g, mapMarkerImage, screenWidth / 2 - 39, screenHeight, 4, 3);
            } else if (stage / 20 == 1) {
                drawAnchoredImage(g, mapMarkerImage, screenWidth / 2 - 7, screenHeight - 103, 4, 3);
            } else if (stage / 20 == 2) {
                drawAnchoredImage(g, mapMarkerImage, screenWidth / 2 + 46, screenHeight, 4, 3);
            } else if (stage / 20 == 3) {
                drawAnchoredImage(g, mapMarkerImage, screenWidth / 2 + 61, screenHeight - 136, 4, 3);
            }
        }

        drawAnchoredImage(g, mapImages[3], screenWidth / 2 + 11, screenHeight - 107, 3, 3);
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
        drawImageClipped(g, aliceRunImage, screenWidth / 2 - 10 + moveXOffset, screenHeight + 5 + moveYOffset, (frame / 3 % 2 + 1) * 16, 0, 15, 21, 4, 3);

        if (screenWidth > 300) {
            drawAnchoredImage(g, backImages[0], screenWidth / 2 - 88, 0, 5, 0);
            drawAnchoredImage(g, backImages[1], screenWidth / 2 + 88, 0, 5, 1);
        }
    }

    private void drawRoleIconA(Graphics g) {
        if (dialogLine == 1) {
            // Portraits sit on the top edge of the lower dialog frame at y 133. Alice is anchored
            // to the column's left edge and the other speakers to its right edge. dialogLine chooses
            // the speaker for the current line.
            drawAnchoredImage(g, rabbitImage, screenWidth / 2 + 88, 133, 4, 0);
        } else if (dialogLine == 3 || dialogLine == 5 || dialogLine == 7) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else {
            drawAnchoredImage(g, bossImage, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawRoleIconB(Graphics g) {
        if (dialogLine == 1 || dialogLine == 3 || dialogLine == 5 || dialogLine == 7 || dialogLine == 18) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else if (dialogLine == 6) {
            drawAnchoredImage(g, rabbitImage, screenWidth / 2 + 88, 133, 4, 0);
        } else if (dialogLine == 8 || dialogLine == 10 || dialogLine == 12 || dialogLine == 14 || dialogLine == 16 || dialogLine == 19) {
            drawAnchoredImage(g, catImage, screenWidth / 2 + 88, 133, 4, 0);
        } else {
            drawAnchoredImage(g, bossImage, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawRoleIconC(Graphics g) {
        // Every odd dialog line in this kingdom belongs to Alice.
        if (dialogLine % 2 == 1) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else if (dialogLine == 6 || dialogLine == 8) {
            drawAnchoredImage(g, rabbitImage, screenWidth / 2 + 88, 133, 4, 0);
        } else {
            drawAnchoredImage(g, bossImage, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawRoleIconD(Graphics g) {
        if (dialogLine == 1 || dialogLine == 3 || dialogLine == 5 || dialogLine == 8 || dialogLine == 11) {
            drawAnchoredImage(g, aliceImage, screenWidth / 2 - 88, 133, 4, 1);
        } else if (dialogLine == 2 || dialogLine == 7 || dialogLine == 9) {
            drawAnchoredImage(g, rabbitImage, screenWidth / 2 + 88, 133, 4, 0);
        } else {
            drawAnchoredImage(g, bossImage, screenWidth / 2 + 88, 133, 4, 0);
        }
    }

    private void drawKingScene(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0x4A, 0, 0);
        drawBox(g, 0x80, 200, 248, 0, 30, screenWidth, 103, 6);
        drawAnchoredImage(g, kingBgImage, screenWidth / 2, 133, 4, 3);

        if (stage / 20 == 1) {
            if (frame % 3 == 0) {
                // The figure's height offset is re-rolled only every third frame, which slows the
                // bob.
                bobOffset = randomRange(0, 2);
            }
            drawAnchoredImage(g, kingQImages[0], screenWidth / 2 + 20, 110 - bobOffset, 4, 3);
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
                bobOffset = randomRange(0, 2);
            }
            for (int i = 0; i < 7; i++) {
                // i % 4 picks one of four 12-pixel-wide cells in the cloud strip, so neighbouring
                // clouds look different.
                drawImageClipped(g, kingAImages[2], screenWidth / 2 + cloudX[i], cloudY[i], i % 4 * 12, 0, 11, 13, 5, 1);
            }
            drawAnchoredImage(g, kingAImages[frame / 3 % 2], screenWidth / 2 + 15, 104 - bobOffset, 4, 3);
        }

        // The characters walk in from the left edge and stop at the centre
        if (frame * 5 < 90) {
            // The runner is drawn 15 pixels left of the rabbit. Both start at the left edge of the
            // 176-pixel column and gain 5 pixels per frame; at frame 17 the rabbit is 3 pixels
            // short of centre.
            drawImageClipped(g, aliceRunImage, screenWidth / 2 - 88 - 15 + frame * 5, 118, (frame % 2 + 1) * 16, 0, 15, 21, 4, 3);
            drawAnchoredImage(g, rabbitFrames[frame % 2], screenWidth / 2 - 88 + frame * 5, 118, 4, 3);
        } else {
            drawImageClipped(g, aliceRunImage, screenWidth / 2 - 15, 118, 16, 0, 15, 21, 4, 3);
            drawAnchoredImage(g, rabbitFrames[0], screenWidth / 2, 118, 4, 3);
        }

        drawDialogFrame(g, screenWidth / 2 - 88, 2, 176, screenHeight - 3, false);
        drawAnchoredImage(g, curtainImages[0], screenWidth / 2 - 88, 0, 5, 1);
        drawAnchoredImage(g, curtainImages[1], screenWidth / 2 + 88, 0, 5, 0);
        drawDialogFrame(g, screenWidth / 2 - 88, 133, 176, screenHeight - 134, true);
        // skipPointerBack chooses both the 12-pixel source cell and a 34-pixel shift. Example: 0 draws
        // at skipPointerX - 17, and 1 draws at skipPointerX + 17.
        drawImageClipped(g, skip1Image, skipPointerX - 17 + skipPointerBack * 34, screenHeight - 13, skipPointerBack * 12, 0, 11, 18, 5, 3);
        drawAnchoredImage(g, skipImage, skipPointerX, screenHeight - 2, 4, 3);

        // Each kingdom has its own speaker table keyed by dialogLine.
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
            drawAnchoredImage(g, backImages[0], screenWidth / 2 - 88, 0, 5, 0);
            drawAnchoredImage(g, backImages[1], screenWidth / 2 + 88, 0, 5, 1);
        }
    }

    // Scene 9, the story, framed as drawKingScene frames scene 11: the skip pointer moves with skipPointerX, and
    // the talk is drawn once it runs (storyState 2).
    private void drawStoryScene(Graphics g) {
        fillBackground(g, 0x4A, 0, 0);
        drawDialogFrame(g, screenWidth / 2 - 88, 2, 176, screenHeight - 3, false);
        drawAnchoredImage(g, curtainImages[0], screenWidth / 2 - 88, 0, 5, 1);
        drawAnchoredImage(g, curtainImages[1], screenWidth / 2 + 88, 0, 5, 0);
        drawDialogFrame(g, screenWidth / 2 - 88, 133, 176, screenHeight - 134, true);
        drawAnchoredImage(g, skipImage, skipPointerX, screenHeight - 2, 4, 3);
        if (storyState == 2) {
            dialog.draw(g, 0xFF, 0xFF, 0xFF);
        }
    }

    private void drawComingSoon(Graphics g) {
        g.setFont(font);
        fillBackground(g, 0, 0, 0);
        drawAnchoredImage(g, endingImages[0], screenWidth / 2, screenHeight / 2, 3, 3);
        // The text is hidden from frame 11 to frame 18 and shown at all other frames.
        if (!(frame > 10 && frame < 19)) {
            g.setColor(255, 255, 255);
            g.drawString("体会更多精彩", screenWidth / 2, 80, Graphics.TOP | Graphics.HCENTER);
            g.drawString("请期待正式版", screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawStage(Graphics g) {
        // When gameMenuOpen, gameMenuPage selects the screen: 0 is the in-game menu, 1 drawHelpScreen and 2 the
        // options. Any other value draws nothing.
        if (this.gameMenuOpen) {
            if (this.gameMenuPage == 0) {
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
            if (this.gameMenuPage == 1) {
                drawHelpScreen(g, 1);
                return;
            }
            if (this.gameMenuPage == 2) {
                drawOptionsScreen(g, 1);
                return;
            }
        } else {
            // Render the static parts of the playfield into the off-screen buffer once
            if (this.needInit) {
                // The stage number shown runs 1..20 inside each block of 20 stages. stage / 20
                // picks the block label from the s_stage strip at an 11 px stride. Example: stage
                // 23 shows 4 and takes source x 11.
                int stageNumber = this.stage % 20 + 1;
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
                drawDigits(this.buffer, this.screenWidth / 2 + 10, (this.screenHeight - 174) / 2 + 10, stageNumber, 8, 3);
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
                if ((this.stageKind % 10 == 1) || (this.stageKind == 1)) {
                    this.bgImage = loadImage("timer");
                    drawAnchoredImage(this.buffer, this.bgImage, this.screenWidth / 2 - 85, this.screenHeight - 1, 4, 1);
                } else {
                    this.bgImage = loadImage("gmenu");
                    // The left gmenu piece is drawn only below 10000 and while hints is above
                    // zero. It is baked into the buffer, so a later change to hints shows only
                    // after needInit is set again.
                    if ((this.stageKind < 10000 && this.hints > 0)) {
                        drawImageClipped(this.buffer, this.bgImage, this.screenWidth / 2, this.screenHeight - 4, 0, 0, 44, 17, 4, 3);
                    }
                    drawImageClipped(this.buffer, this.bgImage, this.screenWidth / 2 + 85, this.screenHeight - 4, 45, 0, 53, 17, 4, 0);
                }
                // Tiles come from the floorTiles strip at a 17 px stride: a 16 px tile plus a 1 px
                // gap. Levels of 7 and above draw nothing and leave the background visible.
                for (int i = 0; i < 9; i++) {
                    for (int k = 0; k < 10; k++) {
                        if (this.cellLevels[i * 10 + k] < 7) {
                            // Level 6 picks a frame offset by randomRange(0, 2). This is drawn
                            // once into the buffer, so the choice holds until the next init rather
                            // than flickering.
                            if (this.cellLevels[i * 10 + k] == 6) {
                                drawImageClipped(this.buffer, this.floorTiles, this.screenWidth / 2 - 80 + k * 16, this.screenHeight - 169 + i * 16, (6 + randomRange(0, 2)) * 17, 0, 16, 16, 5, 1);
                            } else {
                                drawImageClipped(this.buffer, this.floorTiles, this.screenWidth / 2 - 80 + k * 16, this.screenHeight - 169 + i * 16, this.cellLevels[i * 10 + k] * 17, 0, 16, 16, 5, 1);
                            }
                        }
                    }
                }
                // The extra side bar images are loaded and drawn only on screens wider than 300
                // px.
                if (this.screenWidth > 300) {
                    for (int i = 0; i < 3; i++) {
                        this.bgImages[i] = loadImage("g_bg" + i);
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
                        drawAnchoredImage(g, this.holeTiles[this.cellImageIdx[i * 10 + k]], this.screenWidth / 2 - 80 + k * 16, this.screenHeight - 169 + i * 16, 5, 1);
                    }
                }
            }
            // Collect fixed items, boxes, the arrow and the player, then sort them by row for drawing order
            int sum = this.fixedItems[0] + this.cardRecords[0] + 1 + 1;
            // rows holds each sprite's row, tableIndex its index within its own table, and type its kind.
            // The kinds are 0 fixed item, 1 card record, 2 player and 3 cursor. The arrays have
            // one slot per item and record plus two, for the cursor and the player.
            int[] rows = new int[sum];
            int[] tableIndex = new int[sum];
            int[] type = new int[sum];
            int num = 0;
            for (int i = 0; i < this.fixedItems[0]; i++) {
                rows[i] = this.fixedItems[2 + i * 4];
                tableIndex[i] = i;
                type[i] = 0;
            }
            for (int i = 0; i < this.cardRecords[0]; i++) {
                rows[i + this.fixedItems[0]] = this.cardRecords[2 + i * 3];
                tableIndex[i + this.fixedItems[0]] = i;
                type[i + this.fixedItems[0]] = 1;
            }
            // The cursor uses goalRow as its row and the player uses playerRow. They sit in the last two
            // slots before sorting.
            rows[sum - 2] = this.goalRow;
            tableIndex[sum - 2] = 0;
            type[sum - 2] = 3;
            rows[sum - 1] = this.playerRow;
            tableIndex[sum - 1] = 0;
            type[sum - 1] = 2;

            // Exchange sort by row, ascending, carrying tableIndex and type along. Sprites in lower rows
            // are painted later and overlap those above. All three arrays must be swapped together
            // or sprites lose their table index.
            for (int i = 0; i < sum - 1; i++) {
                for (int k = i + 1; k < sum; k++) {
                    if (rows[i] > rows[k]) {
                        num = rows[i];
                        rows[i] = rows[k];
                        rows[k] = num;

                        num = tableIndex[i];
                        tableIndex[i] = tableIndex[k];
                        tableIndex[k] = num;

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
                    int imgIndex = this.fixedItems[3 + tableIndex[i] * 4] * 8 + this.fixedItems[4 + tableIndex[i] * 4];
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
                    if (this.fixedItems[3 + tableIndex[i] * 4] == 0) {
                        if (this.fixedItems[4 + tableIndex[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 81 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 170 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 81 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 4) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 5) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 6) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 7) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 170 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + tableIndex[i] * 4] == 1) {
                        if (this.fixedItems[4 + tableIndex[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 81 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 4) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 5) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 6) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 7) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 170 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + tableIndex[i] * 4] == 2) {
                        if (this.fixedItems[4 + tableIndex[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + tableIndex[i] * 4] == 3) {
                        // Group 3 tells variants apart only by parity.
                        if (this.fixedItems[4 + tableIndex[i] * 4] % 2 == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        }
                    } else if (this.fixedItems[3 + tableIndex[i] * 4] == 4) {
                        if (this.fixedItems[4 + tableIndex[i] * 4] == 0) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 1) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 2) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 3) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 4) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 5) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 6) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 80 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 169 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        } else if (this.fixedItems[4 + tableIndex[i] * 4] == 7) {
                            drawTransformedImage(g, this.spinFrames[imgIndex], this.screenWidth / 2 - 79 - 16 + this.fixedItems[1 + tableIndex[i] * 4] * 16, this.screenHeight - 168 - 16 + this.fixedItems[2 + tableIndex[i] * 4] * 16, 5, 1, deg);
                        }
                    }
                } else if (type[i] == 1) {
                    // A card on the target cell (pushColumn, pushRow) is drawn 8 px off its cell while
                    // moved is set and moveType is 2. facing picks the direction: 0 up, 1
                    // down, 2 left, 3 right.
                    if ((this.moved) && (this.moveType == 2)) {
                        if ((this.pushColumn == this.cardRecords[1 + tableIndex[i] * 3]) && (this.pushRow == this.cardRecords[2 + tableIndex[i] * 3])) {
                            if (this.facing == 0) {
                                // Card rows are based at screenHeight - 172, 3 px above the tile
                                // grid.
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + tableIndex[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + tableIndex[i] * 3] * 16, this.screenHeight - 172 - 8 + this.cardRecords[2 + tableIndex[i] * 3] * 16, 5, 1);
                            } else if (this.facing == 1) {
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + tableIndex[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + tableIndex[i] * 3] * 16, this.screenHeight - 172 + 8 + this.cardRecords[2 + tableIndex[i] * 3] * 16, 5, 1);
                            } else if (this.facing == 2) {
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + tableIndex[i] * 3]], this.screenWidth / 2 - 8 - 80 + this.cardRecords[1 + tableIndex[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + tableIndex[i] * 3] * 16, 5, 1);
                            } else if (this.facing == 3) {
                                drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + tableIndex[i] * 3]], this.screenWidth / 2 + 8 - 80 + this.cardRecords[1 + tableIndex[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + tableIndex[i] * 3] * 16, 5, 1);
                            }
                        } else if (this.cardRecords[1 + tableIndex[i] * 3] < 12) {
                            drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + tableIndex[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + tableIndex[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + tableIndex[i] * 3] * 16, 5, 1);
                        }
                    } else if (this.cardRecords[1 + tableIndex[i] * 3] < 12) {
                        drawAnchoredImage(g, this.boxImages[this.cardRecords[3 + tableIndex[i] * 3]], this.screenWidth / 2 - 80 + this.cardRecords[1 + tableIndex[i] * 3] * 16, this.screenHeight - 172 + this.cardRecords[2 + tableIndex[i] * 3] * 16, 5, 1);
                    }
                } else if (type[i] == 2) {
                    if (this.moved) {
                        // At moveType 0 and 2 the sprite sits 8 px off its cell centre toward the
                        // facing, for example y - 147 or y - 163 against - 155. At moveType 1
                        // every facing is drawn centred.
                        if (this.moveType == 0) {
                            // facing picks the facing. Its image base is 0, 3, 6 or 8. Facings
                            // 2 and 3 only alternate between two images.
                            if (this.facing == 0) {
                                // The walk cycle steps every 2 frames. frame / 2 % 4 gives images
                                // 0, 1, 2, 1 in turn. Example: frame 6 gives 3, which is odd, so
                                // image 1.
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[1], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 147 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[0], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 147 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[2], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 147 + this.playerRow * 16, 4, 3);
                                }
                            } else if (this.facing == 1) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[4], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 163 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[3], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 163 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[5], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 163 + this.playerRow * 16, 4, 3);
                                }
                            } else if (this.facing == 2) {
                                drawAnchoredImage(g, this.characterImages[6 + this.frame / 2 % 2], this.screenWidth / 2 - 64 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            } else if (this.facing == 3) {
                                drawAnchoredImage(g, this.characterImages[8 + this.frame / 2 % 2], this.screenWidth / 2 - 80 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            }
                        } else if (this.moveType == 1) {
                            if (this.facing == 0) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[1], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[0], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[2], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                                }
                            } else if (this.facing == 1) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[4], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[3], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[5], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                                }
                            } else if (this.facing == 2) {
                                drawAnchoredImage(g, this.characterImages[6 + this.frame / 2 % 2], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            } else if (this.facing == 3) {
                                drawAnchoredImage(g, this.characterImages[8 + this.frame / 2 % 2], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            }
                        } else if (this.moveType == 2) {
                            if (this.facing == 0) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[1], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 147 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[0], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 147 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[2], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 147 + this.playerRow * 16, 4, 3);
                                }
                            } else if (this.facing == 1) {
                                if (this.frame / 2 % 2 == 1) {
                                    drawAnchoredImage(g, this.characterImages[4], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 163 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 0) {
                                    drawAnchoredImage(g, this.characterImages[3], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 163 + this.playerRow * 16, 4, 3);
                                } else if (this.frame / 2 % 4 == 2) {
                                    drawAnchoredImage(g, this.characterImages[5], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 163 + this.playerRow * 16, 4, 3);
                                }
                            } else if (this.facing == 2) {
                                drawAnchoredImage(g, this.characterImages[6 + this.frame / 2 % 2], this.screenWidth / 2 - 64 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            } else if (this.facing == 3) {
                                drawAnchoredImage(g, this.characterImages[8 + this.frame / 2 % 2], this.screenWidth / 2 - 80 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            }
                        }
                    } else if (this.gameState == 3) {
                        if (this.frame < 21) {
                            if (this.frame / 2 % 2 == 1) {
                                drawAnchoredImage(g, this.characterImages[11], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            } else if (this.frame / 2 % 4 == 0) {
                                drawAnchoredImage(g, this.characterImages[10], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            } else if (this.frame / 2 % 4 == 2) {
                                drawAnchoredImage(g, this.characterImages[12], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                            }
                        }
                    } else if ((this.gameState != 4) || (this.subState != 1)) {
                        if (this.gameState == 0) {
                            if (this.frame > 16) {
                                drawWalkFrame(g, this.facing, 0, this.playerColumn, this.playerRow);
                            }
                        } else if (this.gameState != 2) {
                            drawWalkFrame(g, this.facing, 0, this.playerColumn, this.playerRow);
                        }
                    } else if (this.blinkCount % 2 == 0) {
                        drawWalkFrame(g, this.facing, 0, this.playerColumn, this.playerRow);
                    }
                } else if (type[i] == 3) {
                    // The cursor is hidden while the clear sequence runs in state 3.
                    if (this.gameState != 3) {
                        if (this.frame / 2 % 2 == 1) {
                            drawAnchoredImage(g, this.arrows[1], this.screenWidth / 2 - 72 + this.goalColumn * 16, this.screenHeight - 153 + this.goalRow * 16, 4, 3);
                        } else if (this.frame / 2 % 4 == 0) {
                            drawAnchoredImage(g, this.arrows[0], this.screenWidth / 2 - 72 + this.goalColumn * 16, this.screenHeight - 153 + this.goalRow * 16, 4, 3);
                        } else if (this.frame / 2 % 4 == 2) {
                            drawAnchoredImage(g, this.arrows[2], this.screenWidth / 2 - 72 + this.goalColumn * 16, this.screenHeight - 153 + this.goalRow * 16, 4, 3);
                        }
                    }
                }
            }
            // The hints counter blinks on odd frames during state 4 once subState is above zero.
            if ((this.gameState != 4) || (this.subState <= 0) || (this.frame % 2 == 0)) {
                drawDigits(g, this.screenWidth / 2 - 48, (this.screenHeight - 174) / 2 + 11, this.hints, 8, 3);
            }
            if ((this.stageKind / 100 % 10 == 3) || (this.stageKind == 3)) {
                drawAnchoredImage(g, this.noHelpImages[1], this.screenWidth / 2 - 57, (this.screenHeight - 174) / 2, 3, 3);
            }
            // With a step limit the remaining steps are shown: stepLimit - stepCount. They
            // blink every frame below 5 and every 3 frames below 10. Example: stepLimit 30 and
            // stepCount 27 shows 3 on even frames only. Otherwise stepCount counts up.
            if ((this.stageKind / 10 % 10 == 2) || (this.stageKind == 2)) {
                if (this.stepLimit - this.stepCount < 5) {
                    if (this.frame % 2 == 0) {
                        drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.stepLimit - this.stepCount, 8, 3);
                    }
                } else if (this.stepLimit - this.stepCount < 10) {
                    if (this.frame / 3 % 2 == 0) {
                        drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.stepLimit - this.stepCount, 8, 3);
                    }
                } else {
                    drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.stepLimit - this.stepCount, 8, 3);
                }
            } else {
                drawDigits(g, this.screenWidth / 2 + 57, (this.screenHeight - 174) / 2 + 11, this.stepCount, 8, 3);
            }
            // The bar width is 145 - elapsedFrames * 145 / timeLimit. It shrinks from 145 px to
            // 0 as elapsedFrames reaches timeLimit. Example: 300 of 600 gives 145 - 72 = 73 px.
            // At 0 or below the bar is not drawn.
            if (((this.stageKind % 10 == 1) || (this.stageKind == 1)) && (145 - this.elapsedFrames * 145 / this.timeLimit > 0)) {
                // Below 30 px the bar flashes between its two images every frame, and below 60 px
                // every 3 frames.
                if (145 - this.elapsedFrames * 145 / this.timeLimit < 30) {
                    drawImageClipped(g, this.timeBarImages[this.frame % 2], this.screenWidth / 2 - 62, this.screenHeight - 5, 0, 0, 145 - this.elapsedFrames * 145 / this.timeLimit, 7, 4, 1);
                } else if (145 - this.elapsedFrames * 145 / this.timeLimit < 60) {
                    drawImageClipped(g, this.timeBarImages[this.frame / 3 % 2], this.screenWidth / 2 - 62, this.screenHeight - 5, 0, 0, 145 - this.elapsedFrames * 145 / this.timeLimit, 7, 4, 1);
                } else {
                    drawImageClipped(g, this.timeBarImages[0], this.screenWidth / 2 - 62, this.screenHeight - 5, 0, 0, 145 - this.elapsedFrames * 145 / this.timeLimit, 7, 4, 1);
                }
            }
            if (this.gameState == 0) {
                if (this.frame < 17) {
                    // playSound(5) runs once, on frame 1 of the intro.
                    if (this.frame == 1) {
                        playSound(5);
                    }
                    // Loaded on first use and kept afterwards.
                    if (this.portalImage == null) {
                        this.portalImage = loadImage("portal");
                    }
                    // For frames below 6 the portal opens through three stages, picked by frame /
                    // 2 % 3. For frames 6 to 16 it loops on frame % 3 while the player turns
                    // through the facings via frame % 4.
                    if (this.frame < 6) {
                        drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.playerColumn * 16, this.screenHeight - 153 + this.playerRow * 16 + 5, 48, this.frame / 2 % 3 * 32, 47, 31, 4, 3);
                        if (this.frame / 2 % 3 == 0) {
                            drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.playerColumn * 16, this.screenHeight - 153 + this.playerRow * 16 - 5, 38, 0, 9, 98, 4, 3);
                        } else if (this.frame / 2 % 3 == 1) {
                            drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.playerColumn * 16, this.screenHeight - 153 + this.playerRow * 16 - 5, 20, 0, 17, 98, 4, 3);
                        } else if (this.frame / 2 % 3 == 2) {
                            drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.playerColumn * 16, this.screenHeight - 153 + this.playerRow * 16 - 5, 0, 0, 19, 98, 4, 3);
                        }
                    } else {
                        drawImageClipped(g, this.portalImage, this.screenWidth / 2 - 70 + this.playerColumn * 16, this.screenHeight - 153 + this.playerRow * 16 + 5, 48, this.frame % 3 * 32, 47, 31, 4, 3);
                        drawWalkFrame(g, this.frame % 4, 0, this.playerColumn, this.playerRow);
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
                    if (this.stageKind == 1) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "在限定时间内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                    } else if (this.stageKind == 2) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "在限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                    } else if (this.stageKind == 3) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "不能使用 ", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "帮助", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                    } else if (this.stageKind == 1000) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2, this.screenHeight / 2 - 30, 72, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "Ｂ＋以上", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关时", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "加一次帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.stageKind == 21) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 14, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 14, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "限制时间和", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.stageKind == 301) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 14, this.screenHeight / 2 - 30, 0, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 14, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "限定时间内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "不能使用帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.stageKind == 320) {
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 - 14, this.screenHeight / 2 - 30, 24, 0, 23, 23, 3, 3);
                        drawImageClipped(g, this.noHelpImages[0], this.screenWidth / 2 + 14, this.screenHeight / 2 - 30, 48, 0, 23, 23, 3, 3);
                        drawTextAligned(g, "在限制的脚步内", this.screenWidth / 2, this.screenHeight / 2 - 12, 3);
                        drawTextAligned(g, "过关", this.screenWidth / 2, this.screenHeight / 2 + 3, 3);
                        drawTextAligned(g, "不能使用帮助", this.screenWidth / 2, this.screenHeight / 2 + 18, 3);
                    } else if (this.stageKind == 321) {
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
                // The fail banner is loaded on first use and stored in the failImage field.
                if (this.frame < 22) {
                    if (this.failImage == null) {
                        this.failImage = loadImage("fail");
                    }
                }
                if (this.frame < 23) {
                    drawAnchoredImage(g, this.characterImages[13 + this.frame / 2 % 2], this.screenWidth / 2 - 72 + this.playerColumn * 16, this.screenHeight - 155 + this.playerRow * 16, 4, 3);
                    // The banner slides left by (screenWidth + 107) / 20 px per frame. Example: at
                    // width 176 that is 14 px, so x falls from 176 at frame 0 to -104 at frame 20.
                    // It stops being drawn at frame 23.
                    drawImageClipped(g, this.failImage, this.screenWidth - (this.screenWidth + 107) / 20 * this.frame, this.screenHeight / 2 - 5, 0, 0, 107, 28, 3, 1);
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
                        if (this.helpPenalty < 10) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else if (this.helpPenalty < 100) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else if (this.helpPenalty < 1000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else if (this.helpPenalty < 10000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 15, this.screenHeight / 2 - 2, 38, 73, 5, 3, 3, 3);
                        } else {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 9, this.screenHeight / 2 - 5, 38, 73, 5, 3, 3, 3);
                        }

                        if (this.retryPenalty < 10) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else if (this.retryPenalty < 100) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else if (this.retryPenalty < 1000) {
                            drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 + 11, 38, 73, 5, 3, 3, 3);
                        } else if (this.retryPenalty < 10000) {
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
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 - 12, this.stageScore, 7, 0);
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 2, this.helpPenalty, 7, 0);
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 15, this.retryPenalty, 7, 0);
                        // gain is drawn as a magnitude. A separate minus mark is placed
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
                        drawDigits(g, this.screenWidth / 2 + 44, this.screenHeight / 2 + 42, Math.abs(this.score), 7, 0);
                        if (this.score < 0) {
                            if (Math.abs(this.score) < 10) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 33, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.score) < 100) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 27, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.score) < 1000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 21, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.score) < 10000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 15, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else if (Math.abs(this.score) < 100000) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 9, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            } else {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 3, this.screenHeight / 2 + 30, 38, 63, 5, 3, 3, 3);
                            }
                        }
                        // grade / 3 picks a 12 px column in the clear strip. Below 12, a
                        // residue of 0 or 2 adds a small extra mark and a residue of 1 adds none.
                        // Example: 7 gives column 2 (x 24) and no mark.
                        if (this.grade < 12) {
                            if (this.grade % 3 == 0) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 44, this.screenHeight / 2 - 44, 60, 32, 7, 7, 3, 3);
                            } else if (this.grade % 3 == 2) {
                                drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 44, this.screenHeight / 2 - 44, 60, 41, 7, 3, 3, 3);
                            }
                        }
                        drawImageClipped(g, this.clearImage, this.screenWidth / 2 + 37, this.screenHeight / 2 - 39, this.grade / 3 * 12, 32, 12, 12, 3, 3);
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
                    // With hints at 0 a fixed message is shown. Otherwise the remaining count is
                    // built into the second line.
                    if (this.hints == 0) {
                        drawInfoPanel(g, 4, 3, "向前", "应该你自己做", "乞求幸运吧");
                    } else {
                        drawInfoPanel(g, 4, 3, "看清楚了吗？", "现在剩了" + this.hints + "个提示了", "");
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

    // Draw
    public final void paint(Graphics g) {
        g.setFont(font);
        // The logo screen takes priority over sceneId while loading is set.
        if (loading) {
            drawLoadingScreen(g);
        } else if (sceneId == 0) {
            drawIntroScreen(g);
        } else if (sceneId == 1) {
            drawTitleScreen(g);
        } else if (sceneId == 2) {
            drawMenuScreen(g);
        } else if (sceneId == 3) {
            drawPaymentScreen(g);
        } else if (sceneId == 7) {
            drawOptionsScreen(g, 0);
        } else if (sceneId == 5) {
            drawHelpScreen(g, 0);
        } else if (sceneId == 4) {
            drawCredits(g);
        } else if (sceneId == 9) {
            drawStoryScene(g);
        } else {
            if (sceneId == 10) {
                drawKingdomMap(g);
            } else if (sceneId == 11) {
                drawKingScene(g);
            } else if (sceneId == 12) {
                drawComingSoon(g);
            } else if (sceneId == 6) {
                drawStage(g);
            } else if (sceneId == 13) {
                drawPauseText(g);
            }
        }
        System.out.println("stage=" + stage);
    }

    // Input
    private void returnToMenu() {
        // Images are released while sceneId still names the old scene and loaded after it names
        // the new one; scene switches below keep this order.
        unloadImages();
        menuIndex = 0;
        menuState = 0;
        sceneId = 2;
        loadImages();
    }

    private void handleMainKey() {
        if (menuState == 0) {
            if (pressedKey == Canvas.FIRE) {
                if (menuIndex == 0) {
                    // preselect "continue" when there is saved progress
                    if (savedStage == 0 && savedTotal == 0 && savedBonus == 0) {
                        menuIndex = 0;
                    } else {
                        menuIndex = 1;
                    }
                    menuState = 1;
                    return;
                }
                if (menuIndex == 1) {
                    cursor = 0;
                    sceneId = 5;
                    dialog.layout("\u667a\u95ef\u5192\u9669\u8c37(\u5c0f\u7f8e\u4e3d\u7248)\u662f\u4e00\u6b3e\u5192\u9669\u7c7b\u6e38\u620f\u3002\u7531\u516b\u5341\u4e2a\u8ff7\u8def\u6765\u6784\u6210\u7684\u3002",
                            screenWidth / 2 - 65, screenHeight / 2 - 57, 190, 150);
                    loadImages();
                    return;
                }
                if (menuIndex == 2) {
                    cursor = 0;
                    sceneId = 7;
                    loadImages();
                    return;
                }
                if (menuIndex == 3) {
                    sceneId = 4;
                    return;
                }
                if (menuIndex == 4) {
                    // MIDP expects the app to clean up itself before notifyDestroyed(), so
                    // destroyApp() is called first.
                    midlet.destroyApp(false);
                    midlet.notifyDestroyed();
                    return;
                }
                if (menuIndex == 5) {
                    sceneId = 3;
                    return;
                }
                if (menuIndex == 6) {
                    sceneId = 3;
                    return;
                }
            } else {
                // Up and down wrap menuIndex within 0..4.
                if (pressedKey == Canvas.UP) {
                    if (menuIndex == 0) {
                        menuIndex = 4;
                        return;
                    }
                    menuIndex--;
                    return;
                }
                if (pressedKey == Canvas.DOWN) {
                    if (menuIndex == 4) {
                        menuIndex = 0;
                        return;
                    }
                    menuIndex++;
                    return;
                }
            }
        } else if (menuState == 1) {
            if (choicePending) {
                // confirm overwriting the saved game
                if (pressedKey == Canvas.KEY_NUM1) {
                    choicePending = false;
                    // The saved fields are cleared before startNewGame() so that saveRecord(0)
                    // writes an empty record over the old save.
                    savedTotal = 0;
                    savedBonus = 0;
                    savedStage = 0;
                    savedHints = 0;
                    stage = 0;
                    startNewGame();
                    saveOptions(0);
                    return;
                }
                if (pressedKey == Canvas.KEY_NUM2) {
                    choicePending = false;
                    return;
                }
            } else {
                if (pressedKey == 92) {
                    menuIndex = 0;
                    menuState = 0;
                    return;
                }
                if (pressedKey == Canvas.FIRE) {
                    playSound(1);
                    if (menuIndex == 0) {
                        inMazeSelect = false;
                        // With no save there is nothing to overwrite, so the game starts at once;
                        // otherwise the overwrite prompt is raised.
                        if (savedStage == 0 && savedTotal == 0 && savedBonus == 0) {
                            stage = 0;
                            startNewGame();
                            return;
                        }
                        choicePending = true;
                        return;
                    }
                    if (menuIndex == 1) {
                        inMazeSelect = false;
                        // Restored before any branch so every continue path, including a fresh
                        // start, sees the saved values.
                        score = lastScore;
                        hints = savedHints;
                        stage = savedStage;
                        if (savedStage == 0 && savedTotal == 0 && savedBonus == 0) {
                            startNewGame();
                            return;
                        }
                        // Saves at 20, 40 or 60 sit on a boundary between the 20-level groups and
                        // resume through scene 11; 80 follows the last of the 80 levels and goes
                        // to scene 12.
                        if (savedStage != 20 && savedStage != 40 && savedStage != 60) {
                            if (savedStage == 80) {
                                unloadImages();
                                sceneId = 12;
                                loadImages();
                                frame = 0;
                                playSound(12);
                                return;
                            }
                            stopSound();
                            // Set again after prepareStage() so loadStage() starts from the saved
                            // stage.
                            stage = savedStage;
                            unloadImages();
                            sceneId = 6;
                            loadImages();
                            loadLevelData();
                            return;
                        }
                        unloadImages();
                        sceneId = 11;
                        loadImages();
                        playSound(3);
                        return;
                    }
                    if (menuIndex == 2) {
                        cursor = 0;
                        pageIndex = 0;
                        menuState = 2;
                        inMazeSelect = true;
                        return;
                    }
                } else {
                    // Up and down wrap menuIndex within 0..2 in the submenu.
                    if (pressedKey == Canvas.UP) {
                        if (menuIndex == 0) {
                            menuIndex = 2;
                            return;
                        }
                        menuIndex--;
                        return;
                    }
                    if (pressedKey == Canvas.DOWN) {
                        if (menuIndex == 2) {
                            menuIndex = 0;
                            return;
                        }
                        menuIndex++;
                        return;
                    }
                }
            }
        } else if (menuState == 2) {
            // level grid: 20 levels per page, 5 per row
            if (pressedKey == 92) {
                menuState = 1;
                cursor = 0;
                return;
            }
            if (pressedKey == Canvas.FIRE) {
                // With nothing unlocked the grid has no playable level, so confirm just goes back
                // to the submenu.
                if (unlockedLevels == 0) {
                    menuState = 1;
                    cursor = 0;
                    return;
                }
                stopSound();
                // Grid position to level number, e.g. page 2, cursor 7 gives stage 47.
                stage = pageIndex * 20 + cursor;
                loadLevelData();
                unloadImages();
                sceneId = 6;
                loadImages();
                frame = 0;
                return;
            }
            if (pressedKey == Canvas.UP) {
                // Up and down move a whole row of 5; the bounds keep cursor within 0..19.
                if (cursor > 4) {
                    cursor -= 5;
                }
            } else if (pressedKey == Canvas.DOWN) {
                // The target level index must be below unlockedLevels, e.g. with 23 unlocked on
                // page 1 only cursors 0..2 are reachable.
                if (cursor < 15 && unlockedLevels - 1 - pageIndex * 20 >= cursor + 5) {
                    cursor += 5;
                }
            } else if (pressedKey == Canvas.LEFT) {
                if (cursor > 0) {
                    cursor--;
                }
            } else if (pressedKey == Canvas.RIGHT) {
                // Same rule one step to the right: cursor + 1 must still be an unlocked level on
                // this page.
                if (cursor < 19 && unlockedLevels - 1 - pageIndex * 20 >= cursor + 1) {
                    cursor++;
                }
            } else if (pressedKey == Canvas.KEY_NUM1) {
                if (pageIndex > 0) {
                    cursor = 0;
                    pageIndex--;
                }
            } else if (pressedKey == Canvas.KEY_NUM3 && pageIndex < 3 && unlockedLevels - 1 - (pageIndex + 1) * 20 >= 0) {
                cursor = 0;
                pageIndex++;
            }
        }
    }

    // A new game opens the story scene (9) with the allowance of 5 hints and no score.
    private void startNewGame() {
        hints = 5;
        score = 0;
        unloadImages();
        sceneId = 9;
        loadImages();
        frame = 0;
        storyState = 0;
        playSound(2);
    }

    private void handleConfirmKey() {
        if (pressedKey == Canvas.KEY_NUM1) {
            if (menuIndex == 4) {
                return;
            }
            if (menuIndex == 5) {
                return;
            }
        } else if (pressedKey == Canvas.KEY_NUM2) {
            sceneId = 2;
        }
    }

    private void handleCreditsKey() {
        if (pressedKey == Canvas.FIRE) {
            sceneId = 2;
        }
    }

    private void handleHelpKey() {
        // 1 = turned back a topic, 2 = turned forward a topic
        int turn = 0;
        if (pressedKey == Canvas.LEFT) {
            // Pages run from 0 to pageCount inclusive; stepping back from page 0 moves to the
            // previous topic.
            if (TextPager.page > 0) {
                TextPager.page--;
            } else if (cursor > 0) {
                turn = 1;
                cursor--;
            }
        } else if (pressedKey == Canvas.RIGHT) {
            // Only on the last page does forward move to the next topic.
            if (TextPager.page == TextPager.pageCount) {
                if (cursor < 5) {
                    cursor++;
                    turn = 2;
                } else if (cursor == 5) {
                    TextPager.page = 0;
                    cursor++;
                }
            } else {
                TextPager.page++;
            }
        } else if (pressedKey == Canvas.FIRE || pressedKey == 92) {
            // From the main menu's help scene this returns to the menu; elsewhere it only closes
            // the help overlay.
            if (sceneId == 5) {
                sceneId = 2;
            } else {
                gameMenuPage = 0;
            }
        }
        if (turn > 0) {
            String text = null;
            // Default box; topics 2 and 3 use a lower, shorter box, e.g. with screenHeight 208 the
            // top moves from 47 to 94 and the height from 150 to 100.
            int top = screenHeight / 2 - 57;
            int height = 150;
            if (cursor == 0) {
                text = "\u667a\u95ef\u5192\u9669\u8c37(\u5c0f\u7f8e\u4e3d\u7248)\u662f\u4e00\u6b3e\u5192\u9669\u7c7b\u6e38\u620f\u3002\u7531\u516b\u5341\u4e2a\u8ff7\u8def\u6765\u6784\u6210\u7684\u3002";
            } else if (cursor == 1) {
                text = "\u8ff7\u8def\u65f6\uff0c\u5229\u7528\u597d\u969c\u788d\u7269\u5230\u8fbe\u76ee\u7684\u5730\uff0c\u53ef\u4ee5\u901a\u8fc7\u8ff7\u8def\u3002";
            } else if (cursor == 2) {
                text = "\u5f53\u5c0f\u7f8e\u4e3d\u63a8\u5f00\u7684\u79ef\u6728\u56de\u8f6c\u65b9\u5411\u4e0a\u6ca1\u6709\u969c\u788d\u7269\u65f6\uff0c\u79ef\u6728\u5c06\u4f1a\u56de\u8f6c90\u5ea6\u3002";
                top = screenHeight / 2 - 10;
                height = 100;
            } else if (cursor == 3) {
                text = "\u5f53\u5c0f\u7f8e\u4e3d\u63a8\u5f00\u7684\u65b9\u5411\u4e0a\u6ca1\u6709\u969c\u788d\u7269\u65f6\uff0c\u63a8\u5f00\u79fb\u52a8\u79ef\u6728\uff0c\u53ef\u4ee5\u586b\u8865\u9677\u9631\u3002";
                top = screenHeight / 2 - 10;
                height = 100;
            } else if (cursor == 4) {
                text = "\u5728\u7279\u5b9a\u7684\u5173\u5361\u91cc\uff0c\u6709\u65f6\u95f4\u9650\u5236\u3001\u811a\u6b65\u9650\u5236\u3001\u63d0\u793a\u4f7f\u7528\u9650\u5236\u7684\u5173\u5361\u5e94\u5728\u9650\u5b9a\u65f6\u95f4\u5185\u8fc7\u5173\u3002\u8fd8\u6709\u5728B+\u4ee5\u4e0a\u65f6\uff0c\u53ef\u4ee5\u589e\u52a0\u63d0\u793a\u7684\u4e2a\u6570\u3002";
            } else if (cursor == 5) {
                text = "\u5206\u6570\u662f\u628a\u76f8\u5e94\u7684\uff08\u8fc7\u5173\u5206\u6570\uff09\u3001\uff08\u91cd\u73a9\u65f6\uff0c\u51cf\u5206100\u5206\uff09\u3001\uff08\u4f7f\u7528\u5e2e\u52a9\u65f6\uff0c\u51cf200\u5206\uff09\u7b49\u5408\u7b97\u8d77\u6765\u3002";
            }
            if (text != null) {
                dialog.layout(text, screenWidth / 2 - 65, top, 190, height);
            }
            // when going back, show the last page of the previous topic
            if (turn == 1) {
                // Ordered after layout() so the page is set against the newly laid-out text.
                TextPager.page = TextPager.pageCount;
            }
            // Restarts the frame count on every topic change.
            animFrame = 0;
        }
    }

    private void handleOptionsKey() {
        if (choicePending) {
            // confirm erasing all saved data
            if (pressedKey == Canvas.KEY_NUM1) {
                savedStage = 0;
                savedHints = 0;
                lastScore = 0;
                stage = 0;
                // Erase leaves the starting allowance of 5 hints rather than zero.
                hints = 5;
                score = 0;
                unlockedLevels = 0;
                savedBonus = 0;
                savedTotal = 0;
                choicePending = false;
                return;
            }
            if (pressedKey == Canvas.KEY_NUM2) {
                choicePending = false;
                return;
            }
        } else {
            if (pressedKey == 92) {
                cursor = 0;
                unloadImages();
            } else {
                // row 2 is skipped when moving the cursor
                if (pressedKey == Canvas.UP) {
                    // Up wraps within 0..3 and then skips row 2, e.g. from row 3 up lands on 1.
                    if (cursor == 0) {
                        cursor = 3;
                    } else {
                        cursor--;
                    }
                    if (cursor == 2) {
                        cursor = 1;
                        return;
                    }
                    return;
                }
                if (pressedKey == Canvas.DOWN) {
                    if (cursor == 3) {
                        cursor = 0;
                    } else {
                        cursor++;
                    }
                    if (cursor == 2) {
                        cursor = 3;
                        return;
                    }
                    return;
                }
                if (pressedKey == Canvas.LEFT) {
                    if (cursor == 0) {
                        // Left and right both simply toggle sound; playSound(1) follows every
                        // toggle.
                        soundOn = soundOn == 0 ? 1 : 0;
                        playSound(1);
                        return;
                    }
                    if (cursor == 1) {
                        // Volume cycles through 0..2 in both directions.
                        if (speed == 0) {
                            speed = 2;
                            return;
                        }
                        speed--;
                        return;
                    }
                    if (cursor == 2) {
                        vibration = vibration == 0 ? 1 : 0;
                        if (vibration == 0) {
                            return;
                        }
                    }
                    return;
                }
                if (pressedKey == Canvas.RIGHT) {
                    if (cursor == 0) {
                        soundOn = soundOn == 0 ? 1 : 0;
                        playSound(1);
                        return;
                    }
                    if (cursor == 1) {
                        if (speed == 2) {
                            speed = 0;
                            return;
                        }
                        speed++;
                        return;
                    }
                    if (cursor == 2) {
                        vibration = vibration == 0 ? 1 : 0;
                        if (vibration == 0) {
                            return;
                        }
                        return;
                    }
                    if (cursor == 3 && pressedKey == Canvas.FIRE) {
                        choicePending = true;
                        return;
                    }
                    return;
                }
                if (pressedKey != Canvas.FIRE) {
                    return;
                }
                // Confirm on row 3 opens the erase prompt instead of leaving the screen.
                if (cursor == 3) {
                    if (pressedKey == Canvas.FIRE) {
                        choicePending = true;
                        return;
                    }
                    return;
                }
                cursor = 0;
            }
            // Both the back key and confirm on rows 0..2 leave options for the menu and store the
            // settings with saveRecord(1).
            sceneId = 2;
            saveOptions(1);
        }
    }

    private void handleStoryKey() {
        // States 0 and 1 wait for value 35 to start the conversation; a skip with 35 is only
        // checked once in state 2.
        if (storyState == 0 || storyState == 1) {
            if (pressedKey == Canvas.KEY_POUND) {
                storyState = 2;
                frame = 0;
                dialogLine = 0;
                // The box is 156 wide and centred (78 either side); its bottom edge sits at
                // screenHeight - 14.
                dialog.layout("\u554a\uff5e\uff01\u5934\u75bc\u554a\uff0c\u8fd9\u662f\u54ea\u91cc\u554a\uff1f\uff1f\u6211\u672c\u6765\u5728\u8239\u91cc\u7684...",
                        screenWidth / 2 - 78, 136, 156, screenHeight - 150);
            }
        } else if (storyState == 2) {
            int changed = 0;
            if (pressedKey == Canvas.FIRE) {
                // Remaining pages of the current line are shown before dialogLine moves to the next
                // line.
                if (TextPager.page == TextPager.pageCount) {
                    if (dialogLine < 17) {
                        dialogLine++;
                        changed = 1;
                    }
                } else {
                    TextPager.page++;
                }
                // dialogs has 17 lines (indices 0..16), so nothing is laid out once dialogLine
                // reaches 17.
                if (changed == 1 && dialogLine < 17) {
                    String[] dialogs = {"\u554a\uff5e\uff01\u5934\u75bc\u554a\uff0c\u8fd9\u662f\u54ea\u91cc\u554a\uff1f\uff1f\u6211\u672c\u6765\u5728\u8239\u91cc\u7684...",
                            "\u8fdf\u4e86\u3002\u592a\u8fdf\u4e86\u3002\u592a\u592a\u8fdf\u4e86\u3002",
                            "\u6253\u6270\u4e00\u4e0b\uff5e\uff01\u8fd9\u662f\u54ea\u91cc\u554a\uff1f",
                            "\u4e0d\u77e5\u9053\u4e0d\u77e5\u9053\u3002\u8fdf\u4e86\uff0c\u8fdf\u4e86\u3002\u5b8c\u86cb\u4e86\u3002",
                            "\u6c42\u6c42\u4f60\u544a\u8bc9\u6211\u8fd9\u91cc\u54ea\u91cc\uff5e\uff01\u8fd9\u662f\u54ea\u91cc\u554a\uff1f",
                            "\u521d\u6b21\u89c1\u4f60\u554a...\u81ea\u5df1\u4e00\u4e2a\u4eba\u5728\u8fd9\u91cc\u5e72\u4ec0\u4e48...\u662f\u5728\u65c5\u884c\u4e2d",
                            "\u4e0d\u662f\u554a\u3002\u6211\u4e0d\u77e5\u9053\u8fd9\u662f\u54ea\u91cc\u3002\u6211\u60f3\u56de\u5bb6\uff5e\uff01",
                            "\u597d\u5947\u602a\u554a...\u90a3\u4f60\u56de\u5bb6\u561b\u3002\u4e3a\u4ec0\u4e48\u8fd8\u95ee",
                            "\u4e0d\u77e5\u9053\u8fd9\u662f\u54ea\u91cc\uff0c\u4e5f\u4e0d\u77e5\u9053\u8be5\u600e\u4e48\u8d70\uff5e\uff01\u544a\u8bc9\u6211\u8fd9\u662f\u54ea\u91cc\uff0c\u56de\u5bb6\u7684\u8def\u8be5\u600e\u4e48\u8d70\uff01",
                            "\u6211\u600e\u4e48\u77e5\u9053\u554a\u3002\u6211\u5f88\u5fd9\uff0c\u4f60\u81ea\u5df1\u770b\u7740\u529e\u5427\u3002",
                            "\u6c42\u6c42\u4f60\uff0c\u5e2e\u5e2e\u6211\u597d\u5417\u3002\u771f\u7684\u5f88\u60f3\u56de\u5bb6\u3002",
                            "\u77e5\u9053\u4e86\u3002\u597d\u597d\u542c\u7740\u3002\u8fd9\u91cc\u662f\u6709\u7740\u4e09\u53f6\u8349\u3001\u7ea2\u5fc3\u3001\u65b9\u7247\u3001\u9ed1\u6843\u56db\u5927\u738b\u56fd\u7684\u7eb8\u724c\u4e16\u754c\u3002\u5728\u8fd9\u91cc\u80fd\u94bb\u51fa\u53bb\u7684\u552f\u4e00\u529e\u6cd5\u662f\u7ecf\u8fc7\u65b9\u7247\u738b\u56fd\uff0c\u901a\u8fc7\u7a7a\u95f4\u7684\u95e8\u3002\u8981\u60f3\u53bb\u90a3\u4e2a\u5730\u65b9\uff0c\u53ea\u6709\u5168\u90e8\u7ecf\u8fc7\u56db\u5927\u738b\u56fd\u3002\u4f46\u95ee\u9898\u662f\uff0c\u8981\u60f3\u901a\u8fc7\u738b\u56fd\uff0c\u5fc5\u987b\u5f97\u5404\u56fd\u56fd\u738b\u7684\u5141\u8bb8~\uff01\u4ed6\u4eec\u4e0d\u4f1a\u90a3\u4e48\u8f7b\u6613\u5730\u5141\u8bb8\u901a\u8fc7\u7684...\u4f60\u5934\u8111\u7075\u6d3b\u5417\uff1f",
                            "\u5b66\u4e86\u70b9\uff0c\u600e\u4e48\u4e86\uff1f\uff1f",
                            "\u6069...\u5934\u8111\u597d\u624d\u884c\u3002\u5404\u56fd\u56fd\u738b\u4e5f\u8bb8\u4f1a\u8ba9\u4f60\u4ece\u8ff7\u8def\u91cc\u94bb\u51fa\u53bb\u3002\u8981\u94bb\uff12\uff10\u4e2a\u5de6\u53f3\u7684\u8ff7\u8def\u624d\u80fd\u901a\u8fc7\u738b\u56fd\u3002\u4f60\u89c9\u5f97\u4f60\u80fd\u901a\u8fc7\u5417\uff1f",
                            "\u4e0d\u77e5\u9053\u3002\u4f46\u662f\u6211\u4e00\u5b9a\u80fd\u56de\u5230\u5bb6\u7684\u3002",
                            "\u90a3\u5e2e\u4f60\u5e26\u8def\u5230\u738b\u56fd\uff0c\u8ddf\u7740\u6765\u5427\uff5e\uff01",
                            "\u597d\u7684\uff0c\u8c22\u8c22\uff5e\uff01"};
                    dialog.layout(dialogs[dialogLine], screenWidth / 2 - 78, 136, 156, screenHeight - 150);
                }
            }
            // end of the conversation, or skipped
            if (dialogLine == 17 || pressedKey == Canvas.KEY_POUND) {
                // Reset so the next dialog indexed by dialogLine, such as showKingDialog(), starts at
                // its first line.
                dialogLine = 0;
                unloadImages();
                sceneId = 10;
                loadImages();
                frame = 0;
                playSound(11);
            }
        }
    }

    /**
     * dialogLine must be within 0..8 for the 9 lines; the box height is fixed at 50, unlike the story
     * dialog.
     */
    private void showKingDialog() {
        String[] dialogs = {"\u6709\u4ec0\u4e48\u4e8b\uff0c\u6765\u627e\u6715\u4e86\u5462\uff1f",
                "\u4e0d\u662f\u522b\u7684\u4e8b\u60c5\u3002\u8fd9\u4f4d\u5c11\u5973\u60f3\u53bb\u7a7a\u95f4\u7684\u95e8\uff0c\u6240\u4ee5\u6211\u5e26\u5979\u6765\u7684\u3002",
                "\u53eb\u4ec0\u4e48\u540d\u5b57\uff1f",
                "\u6211\u53eb\u5c0f\u7f8e\u4e3d\u3002\u8bf7\u5141\u8bb8\u6211\u5230\u7a7a\u95f4\u7684\u95e8\u5427\uff5e\uff01\u8bf7\u591a\u5173\u7167\u3002",
                "\u563f\u563f\u563f\uff5e\uff0c\u6715\u53ef\u4ee5\u8ba9\u4f60\u53bb\u7a7a\u95f4\u7684\u95e8\u3002\u4f46\u662f\uff0c\u4e07\u4e00\u4f60\u5931\u8d25\u4e86\uff0c\u5c31\u8981\u8ddf\u6211\u7ed3\u5a5a\u3002\u8fd9\u6837\u4f60\u4e5f\u60f3\u53bb\u7a7a\u95f4\u7684\u95e8\u5417\uff1f",
                "\u662f\u7684\u3002\u771f\u7684\u5f88\u60f3\u5230\u7a7a\u95f4\u7684\u95e8\u3002",
                "\u77e5\u9053\u4e86\u3002\u8ba9\u5979\u53bb\u4e09\u53f6\u8349\u8ff7\u8def\u5427\u3002\u8981\u662f\u901a\u8fc7\u4e0d\u4e86\uff0c\u8981\u6c38\u8fdc\u8ddf\u6211\u751f\u6d3b\u5728\u8fd9\u91cc\u3002\u5230\u90a3\u65f6\uff0c\u540e\u6094\u4e5f\u665a\u4e86\u3002\u536b\u5175\uff0c\u5e26\u5979\u53bb\u5f80\u8ff7\u8def\u3002\u7948\u7977\u4f60\u5931\u8d25\u3002\u54c8\u54c8\u54c8",
                "\u6211\u51b3\u4e0d\u4f1a\u5931\u8d25\u7684\u3002",
                "\u597d\u7684\uff0c\u90a3\u5f80\u8ff7\u8def\u91cc\u53bb\u5427\uff5e\uff01"};
        dialog.layout(dialogs[dialogLine], screenWidth / 2 - 78, 136, 156, 50);
    }

    private void showHeartsDialog() {
        String text[] = {
            "你竟然能来到红心王国。我叫love女王。即使你能顺利地通过三叶草王国，但到这里就是你的终点了。",
            "请允许我到空间的门吧～！",
            "不行～！从来没有让外部的人通过过。",
            "无论什么事，我都会去做。请让我通过吧。",
            "这是我们王国的传统，绝对不能通过。",
            "仙女，请说服一下女王吧，帮帮我。已经到这里了，不能就此放弃，求求你～！～！",
            "对不起。love女王一向是遵守原则的人，所以再怎么请求也没用的。",
            "怎么办啊～！呜呜...",
            "等一会~~！",
            "谁呀？谁敢在我的王宫里大喊大叫～！",
            "是我，女神。依然没有变化啊～！",
            "噢，是女神...快来吧～！",
            "听情况蛮可怜的。这次能不能通融一下，不守原则啊？讲究原则到什么时候啊？",
            "岂有此理！女神...你现在是训诫我吗？",
            "姐姐总是固守原则，让别人受苦。正是不喜欢这点，我才离开的。时间流逝，还是没变啊。",
            "哦......",
            "我求你也绝对不可能的吗？",
            "你要是能重新回到这里的话，我这次就允许她到空间的门。但是，即使在迷路里永远也钻不出来，也不要后悔～！",
            "恩，知道了～！谢谢您，女神～",
            "不用谢。要从迷路里钻出去，就得靠你自己了～那快往迷路里出发吧～！"       
            
        };
        
        // The box is 156 wide and starts 78 left of centre, so it is centred; a 176-pixel screen
        // puts it at x = 10.
        dialog.layout(text[dialogLine], screenWidth/2-78,136,156,50);
    }

    private void showDiamondsDialog() {
        String text[] = {
            "通过三叶草王国和红心王国，能到这里来，实在佩服。",
            "您也清楚我来这里的目的吧。请打开这里的通往空间的门的路吧。",
            "在纸牌世界里，各王国之前的通路是由迷路来形成的。我想放你走，但是不能通过迷路的话，还是出不去的。既然有着通过三叶草王国和红心王国的实力，那就相信你一次吧。但不会很容易的。",
            "好的，知道了。让我到迷路上吧。",
            "知道了。不能钻出迷路，你得要跟方片王子过一辈子。这就是我跟你谈的条件。",
            "什么？？？？",
            "对了，他就是方片国王。有其父必有其子啊～！怎么办呢？小美丽～～",
            "要是不能通过空间的门，就得留在这里和他儿子过一辈子...但为了回家，我还要试试！",
            "知道了。你的脾气也真固执啊。",
            "陛下，请把我移动到迷路上吧。不能通过的话，我会遵守诺言，跟格鲁扎尼共度余生。",
            "既然接受了我的条件。我就让你移动吧，走吧～！",
            
        };
        
        dialog.layout(text[dialogLine], screenWidth/2-78,136,156,50);
    }

    private void showSpadesDialog() {
        String text[] = {
            "哈哈哈...有多久没有人找到这里过了。下面王国的敌人们怎么这么容易地把人放走...蠢货们，我要把你们全干掉！",
            "仙女，这里好像跟别的王国不太一样，好害怕啊...",
            "我也是头一次来这里。传闻中，那位黑桃国王要统治整个世界。到这一看，果然不是传闻。要小心点才是啊。",
            "恩...幸亏你在旁边，给我很多帮助。",
            "两个人在谈论着什么呢？不想去空间的门吗？想放弃的话，现在就放弃吧。那我会带你到原来的地方。",
            "不是的～！一定要去空间的门。",
            "真是个顽固的家伙！不过你若能帮我统治世界的话，我可以从下面的王国中给你一个王国，让你去统治。但是，依旧想那样做，要是不能通过王国的话，我就让你的灵魂将会永远徘徊在黑暗当中的。好好给我想清楚！",
            "小美丽，帮他统治世界，放弃去空间的门吧，在这里统治着王国，舒服地生活不是很好吗？",
            "不行，不想当这种残酷的人的部下。我想回家。即使失败，永远徘徊在黑暗里，那我也愿意去尝试。",
            "你的执着我很欣赏，凭着你的力量向前吧。",
            "罗唆！决定了吗？快给我个答复！",
            "我宁愿失去灵魂，也要去空间的门。请把我带到迷路上吧。",
            "不识抬举的家伙。我统治这地方",
            "后，没有一个人通过过空间的门。",
            "你的灵魂将永远在黑暗中徘徊，哈哈哈哈～～。",
            
        };
        dialog.layout(text[dialogLine], screenWidth/2-78,136,156,50);
    }

    // stage / 20 selects the kingdom; each kingdom's dialog has its own number of lines
    private void advanceDialog() {
        boolean flag = false;
        // Only while pressedKey is 8, and only once frame * 5 passes half the width (frame 18 or more
        // on a 176-pixel screen).
        if (pressedKey == Canvas.FIRE && frame * 5 > screenWidth / 2) {
            // The remaining pages of the current line are shown before moving to the next line.
            if (TextPager.page == TextPager.pageCount) {
                // The limits 9, 20, 11 and 15 are each kingdom's line count, so dialogLine stops at
                // the last index + 1.
                if (((stage / 20 == 0) && (dialogLine < 9)) || ((stage / 20 == 1) && (dialogLine < 20)) || ((stage / 20 == 2) && (dialogLine < 11)) || ((stage / 20 == 3) && (dialogLine < 15))) {
                    dialogLine++;
                    flag = true;
                }

            } 
            else {
                TextPager.page++;
            }
            // This is re-checked after the increment so that text[dialogLine] is never read at the
            // count itself.
            if ((flag == true) && (((stage / 20 == 0) && (dialogLine < 9)) || ((stage / 20 == 1) && (dialogLine < 20)) || ((stage / 20 == 2) && (dialogLine < 11)) || ((stage / 20 == 3) && (dialogLine < 15)))) {
                if (stage / 20 == 0) {
                    showKingDialog();
                } else if (stage/20==1)
                {
                    showHeartsDialog();
                } else if (stage/20==2)
                {
                    showDiamondsDialog();
                } else if (stage / 20 == 3) {
                    showSpadesDialog();
                }
            }
        }
        // Reaching a kingdom's line count, or pressedKey 35, ends the dialog and switches to scene 6.
        if (((stage / 20 == 0) && (dialogLine == 9)) || ((stage / 20 == 1) && (dialogLine == 20)) || ((stage / 20 == 2) && (dialogLine == 11)) || ((stage / 20 == 3) && (dialogLine == 15)) ||(pressedKey==Canvas.KEY_POUND) ) 
        {
            stopSound();
            unloadImages();
            sceneId = 6;
            loadImages();
            loadLevelData();
            if (stage / 20 == 0) {
                // Only the first kingdom leaves a choice pending after its dialog.
                choicePending = true;
            }
        }
    }

    private void exitToMenu() {
        // This does nothing unless pressedKey is 8.
        if (pressedKey == Canvas.FIRE) {
            saveOptions(0);
            unloadImages();
            sceneId = 2;
            menuIndex = 0;
            cursor = 0;
            menuState = 0;
            loadImages();
            playSound(0x1);
        }
    }

    private void countStep() {
        if (gameState == 1) {
            stepCount ++;
            // The count is capped at 99999, so a stepLimit above that is never matched.
            if(stepCount > 99999){
                stepCount = 99999;
            }
            // This is true when the tens digit of stageKind is 2 (for example 25 or 120) or when
            // stageKind is exactly 2.
            if ((stageKind/10 % 10 == 2)||(stageKind == 2)) {
                // An exact match is used, so the goal is set only on the step where the count
                // equals stepLimit.
                if (stepLimit == stepCount) {
                    goalReached = true;
                }
            }
        }
    }

    // Handles the pressed key: moves the character, pushes fixed items or cards, or switches state.
    private void movePlayer() {
        // Key codes are MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6) or number keys as ASCII
        // codes (50 '2', 52 '4', 54 '6', 56 '8', 48 '0', 35 '#', 42 '*'). Each move returns right
        // after countStep, so one call makes at most one step or push. An unmatched key does
        // nothing.
        if (pressedKey != Canvas.UP && pressedKey != Canvas.KEY_NUM2) {
            if (pressedKey != Canvas.DOWN && pressedKey != Canvas.KEY_NUM8) {
                if (pressedKey != Canvas.LEFT && pressedKey != Canvas.KEY_NUM4) {
                    if (pressedKey != Canvas.RIGHT && pressedKey != Canvas.KEY_NUM6) {
                        if (pressedKey == Canvas.KEY_NUM0) {
                            // Key 0 is ignored when the hundreds digit of stageKind is 3, when
                            // stageKind is 3, or when it is 10000. Example: 1302 / 100 = 13 and 13
                            // % 10 = 3, so the key is ignored.
                            if (stageKind / 100 % 10 != 3 && stageKind != 3) {
                                if (stageKind == 10000) {
                                    return;
                                }
                                // State 4 opens only from gameState 1 with hints above 0,
                                // and it starts with its cursor and timer at 0.
                                if (gameState == 1 && hints > 0) {
                                    subState = 0;
                                    blinkCount = 0;
                                    gameState = 4;
                                    return;
                                }
                            }
                        } else if (pressedKey == Canvas.KEY_POUND) {
                            // '#' always opens state 2 with the first menu entry selected. Sound 9
                            // plays only when count is 0.
                            gameState = 2;
                            frame = 0;
                            if (count == 0) {
                                playSound(9);
                                return;
                            }
                        } else if (pressedKey == Canvas.KEY_STAR) {
                            // '*' switches to screen 13. The previous screen number is printed to
                            // the console first.
                            System.out.println("lcd 2  = " + sceneId);
                            sceneId = 13;
                        }
                    } else if (playerColumn + 1 + playerRow * 10 < 90 && playerColumn + 1 + playerRow * 10 > -1 && playerColumn + 1 < 10) {
                        // right
                        if ((cellLevels[playerColumn + 1 + playerRow * 10] == 6 || cellLevels[playerColumn + 1 + playerRow * 10] == 5) && board[playerColumn + 1 + playerRow * 10] == 10
                                && playerColumn + 1 < 10) {
                            // A plain step needs cellLevels 5 or 6 and board exactly 10. playerColumn
                            // + 1 < 10 stops a step from column 9 wrapping to column 0 of the next
                            // row, which the index range test alone would allow. Example: column
                            // 9, row 2 gives index 30, which is column 0 of row 3.
                            facing = 3;
                            playerColumn++;
                            moveType = 0;
                            moved = true;
                            countStep();
                            return;
                        }
                        // A cell from 51 to 59 holds a fixed item's number plus 50. The item
                        // number itself must sit on a neighbouring cell of the same item. That
                        // cell is looked for below or above when moving sideways, and left or
                        // right when moving vertically.
                        if (board[playerColumn + 1 + playerRow * 10] > 50 && board[playerColumn + 1 + playerRow * 10] < 60) {
                            if (!pushBlocked) {
                                // Example: facing 53 with 3 on the cell below selects item 3,
                                // which is stored at fixedItemIndex = 2.
                                if (board[playerColumn + 1 + (playerRow + 1) * 10] == board[playerColumn + 1 + playerRow * 10] - 50) {
                                    fixedItemIndex = board[playerColumn + 1 + (playerRow + 1) * 10] - 1;
                                    partnerSide = 1;
                                    // Item i counted from 0 occupies fixedItems[1 + 4i] to
                                    // fixedItems[3 + 4i]. For fixedItemIndex 2 that is entries 9, 10
                                    // and 11.
                                    pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                                    pushRow = fixedItems[2 + 4 * fixedItemIndex];
                                    // Destination rule for a fixed item: every cell it would move
                                    // into needs board from 10 to 49, which excludes item
                                    // markers and cards, and cellLevels 5 or more. The last cell
                                    // named must also have cellLevels below 7. Kind 0 checks two
                                    // cells.
                                    if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                                        if (board[pushColumn + 1 + pushRow * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                && board[pushColumn + 1 + pushRow * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                && cellLevels[pushColumn + 1 + pushRow * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] < 7) {
                                            canMove = 1;
                                        }
                                    } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                                        if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                            // Kind 2 checks four cells, two in the column left of
                                            // its anchor and two in the column right of it.
                                            if (board[pushColumn - 1 + pushRow * 10] > 9 && board[pushColumn - 1 + (pushRow + 1) * 10] > 9
                                                    && board[pushColumn + 1 + pushRow * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                    && board[pushColumn - 1 + pushRow * 10] < 50 && board[pushColumn - 1 + (pushRow + 1) * 10] < 50
                                                    && board[pushColumn + 1 + pushRow * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                    && cellLevels[pushColumn - 1 + pushRow * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4
                                                    && cellLevels[pushColumn + 1 + pushRow * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                    && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] < 7) {
                                                canMove = 1;
                                            }
                                        } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                            // Kind 3 checks the four diagonal neighbours of its
                                            // anchor, the same four cells in every direction and
                                            // on both sides.
                                            if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                    && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                    && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                    && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                    && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                    && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                    && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                                canMove = 1;
                                            }
                                        } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                            // Kind 4 is judged by checkCard, like kind 1 below.
                                            // Any other kind sets nothing here, so canMove stays
                                            // as it was.
                                            checkCard();
                                        }
                                    } else {
                                        checkCard();
                                    }
                                } else if (playerColumn + 1 + (playerRow - 1) * 10 > 0
                                        && board[playerColumn + 1 + (playerRow - 1) * 10] == board[playerColumn + 1 + playerRow * 10] - 50) {
                                    // Here partnerSide 2 means the item number was found on the row
                                    // above the faced cell.
                                    fixedItemIndex = board[playerColumn + 1 + (playerRow - 1) * 10] - 1;
                                    partnerSide = 2;
                                    pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                                    pushRow = fixedItems[2 + 4 * fixedItemIndex];
                                    if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                                        if (board[pushColumn + 1 + pushRow * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                && board[pushColumn + 1 + pushRow * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                && cellLevels[pushColumn + 1 + pushRow * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                            canMove = 1;
                                        }
                                    } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                                        if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                            if (board[pushColumn - 1 + pushRow * 10] > 9 && board[pushColumn - 1 + (pushRow - 1) * 10] > 9
                                                    && board[pushColumn + 1 + pushRow * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                    && board[pushColumn - 1 + pushRow * 10] < 50 && board[pushColumn - 1 + (pushRow - 1) * 10] < 50
                                                    && board[pushColumn + 1 + pushRow * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                    && cellLevels[pushColumn - 1 + pushRow * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4
                                                    && cellLevels[pushColumn + 1 + pushRow * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                    && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                                canMove = 1;
                                            }
                                        } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                            if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                    && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                    && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                    && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                    && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                    && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                    && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                                canMove = 1;
                                            }
                                        } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                            checkCard();
                                        }
                                    } else {
                                        checkCard();
                                    }
                                }
                                // The character steps into the marker cell only after a side
                                // matched and the destination check passed. canMove is cleared
                                // at once so it cannot carry over into the next key press.
                                if (partnerSide > 0 && canMove == 1) {
                                    playSound(8);
                                    canMove = 0;
                                    facing = 3;
                                    playerColumn++;
                                    moved = true;
                                    moveType = 1;
                                    countStep();
                                    return;
                                }
                            }
                        } else if (board[playerColumn + 1 + playerRow * 10] > 60 && board[playerColumn + 1 + playerRow * 10] < 90 && !pushBlocked) {
                            // Card cells hold 60 plus the card number. Numbers above 26 fold back
                            // by 26 because cardRecords only has room for cards 1 to 26. Example: 62
                            // gives card 2, and 88 gives 28, which folds to card 2 as well.
                            cardIndex = board[playerColumn + 1 + playerRow * 10] - 60;
                            if (cardIndex > 26) {
                                cardIndex -= 26;
                            }
                            pushColumn = cardRecords[1 + (cardIndex - 1) * 3];
                            pushRow = cardRecords[2 + (cardIndex - 1) * 3];
                            // Each kind test below either breaks out of this block, which leaves
                            // canMove as it was, or reaches the end of the block and sets
                            // canMove to 1. For every row the card covers, it checks the cell in
                            // the column just past its right edge.
                            rightCard: {
                                // Judging by the cells checked in all four directions, kind 0
                                // covers one cell. Kinds 1 to 4 are one column wide and 2 to 5
                                // rows tall. Kinds 5 and 6 are one row high and 2 or 3 columns
                                // wide. Kind 9 is 2 by 2, kind 11 is 3 by 3 and kind 12 is 2
                                // columns by 3 rows. All are anchored with pushColumn, pushRow as the
                                // top-left cell.
                                if (cardRecords[3 + (cardIndex - 1) * 3] == 0) {
                                    // (pushColumn + 1) % 10 <= 0 holds for column 9, so such a card
                                    // never moves right. Example: pushColumn 9 gives 10 % 10 = 0. A
                                    // card may only move onto cellLevels 6 with board 10 or
                                    // 11.
                                    if ((pushColumn + 1) % 10 <= 0 || cellLevels[pushColumn + 1 + pushRow * 10] != 6
                                            || board[pushColumn + 1 + pushRow * 10] != 10 && board[pushColumn + 1 + pushRow * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 1) {
                                    if ((pushColumn + 1) % 10 <= 0 || cellLevels[pushColumn + 1 + pushRow * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 1) * 10] != 6
                                            || board[pushColumn + 1 + pushRow * 10] != 10 && board[pushColumn + 1 + pushRow * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 1) * 10] != 10 && board[pushColumn + 1 + (pushRow + 1) * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
                                    if ((pushColumn + 1) % 10 <= 0 || cellLevels[pushColumn + 1 + pushRow * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 1) * 10] != 6
                                            || cellLevels[pushColumn + 1 + (pushRow + 2) * 10] != 6
                                            || board[pushColumn + 1 + pushRow * 10] != 10 && board[pushColumn + 1 + pushRow * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 1) * 10] != 10 && board[pushColumn + 1 + (pushRow + 1) * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 2) * 10] != 10 && board[pushColumn + 1 + (pushRow + 2) * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
                                    if ((pushColumn + 1) % 10 <= 0 || cellLevels[pushColumn + 1 + pushRow * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 1) * 10] != 6
                                            || cellLevels[pushColumn + 1 + (pushRow + 2) * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 3) * 10] != 6
                                            || board[pushColumn + 1 + pushRow * 10] != 10 && board[pushColumn + 1 + pushRow * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 1) * 10] != 10 && board[pushColumn + 1 + (pushRow + 1) * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 2) * 10] != 10 && board[pushColumn + 1 + (pushRow + 2) * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 3) * 10] != 10 && board[pushColumn + 1 + (pushRow + 3) * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
                                    if ((pushColumn + 1) % 10 <= 0 || cellLevels[pushColumn + 1 + pushRow * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 1) * 10] != 6
                                            || cellLevels[pushColumn + 1 + (pushRow + 2) * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 3) * 10] != 6
                                            || cellLevels[pushColumn + 1 + (pushRow + 4) * 10] != 6
                                            || board[pushColumn + 1 + pushRow * 10] != 10 && board[pushColumn + 1 + pushRow * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 1) * 10] != 10 && board[pushColumn + 1 + (pushRow + 1) * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 2) * 10] != 10 && board[pushColumn + 1 + (pushRow + 2) * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 3) * 10] != 10 && board[pushColumn + 1 + (pushRow + 3) * 10] != 11
                                            || board[pushColumn + 1 + (pushRow + 4) * 10] != 10 && board[pushColumn + 1 + (pushRow + 4) * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
                                    if ((pushColumn + 2) % 10 <= 0 || cellLevels[pushColumn + 2 + pushRow * 10] != 6
                                            || board[pushColumn + 2 + pushRow * 10] != 10 && board[pushColumn + 2 + pushRow * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
                                    if ((pushColumn + 3) % 10 <= 0 || cellLevels[pushColumn + 3 + pushRow * 10] != 6
                                            || board[pushColumn + 3 + pushRow * 10] != 10 && board[pushColumn + 3 + pushRow * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
                                    if ((pushColumn + 2) % 10 <= 0 || cellLevels[pushColumn + 2 + pushRow * 10] != 6 || cellLevels[pushColumn + 2 + (pushRow + 1) * 10] != 6
                                            || board[pushColumn + 2 + pushRow * 10] != 10 && board[pushColumn + 2 + pushRow * 10] != 11
                                            || board[pushColumn + 2 + (pushRow + 1) * 10] != 10 && board[pushColumn + 2 + (pushRow + 1) * 10] != 11) {
                                        break rightCard;
                                    }
                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 11) {
                                    if ((pushColumn + 3) % 10 <= 0 || cellLevels[pushColumn + 3 + pushRow * 10] != 6 || cellLevels[pushColumn + 3 + (pushRow + 1) * 10] != 6
                                            || cellLevels[pushColumn + 3 + (pushRow + 2) * 10] != 6
                                            || board[pushColumn + 3 + pushRow * 10] != 10 && board[pushColumn + 3 + pushRow * 10] != 11
                                            || board[pushColumn + 3 + (pushRow + 1) * 10] != 10 && board[pushColumn + 3 + (pushRow + 1) * 10] != 11
                                            || board[pushColumn + 3 + (pushRow + 2) * 10] != 10 && board[pushColumn + 3 + (pushRow + 2) * 10] != 11) {
                                        break rightCard;
                                    }
                                } else {
                                    // The last branch also carries the kind test. Any kind other
                                    // than 12 breaks out, so kinds not handled above (7, 8, 10, 13
                                    // and higher) never move right.
                                    if (cardRecords[3 + (cardIndex - 1) * 3] != 12 || (pushColumn + 2) % 10 <= 0 || cellLevels[pushColumn + 2 + pushRow * 10] != 6
                                            || cellLevels[pushColumn + 2 + (pushRow + 1) * 10] != 6 || cellLevels[pushColumn + 2 + (pushRow + 2) * 10] != 6
                                            || board[pushColumn + 2 + pushRow * 10] != 10 && board[pushColumn + 2 + pushRow * 10] != 11
                                            || board[pushColumn + 2 + (pushRow + 1) * 10] != 10 && board[pushColumn + 2 + (pushRow + 1) * 10] != 11
                                            || board[pushColumn + 2 + (pushRow + 2) * 10] != 10 && board[pushColumn + 2 + (pushRow + 2) * 10] != 11) {
                                        break rightCard;
                                    }
                                }
                                canMove = 1;
                            }
                            // canMove is 1 only when the labelled block ran to its end. Sound 7
                            // and moveType 2 mark a card push, as opposed to 8 and 1 for a fixed
                            // item.
                            if (canMove == 1) {
                                playSound(7);
                                canMove = 0;
                                facing = 3;
                                playerColumn++;
                                moved = true;
                                moveType = 2;
                                countStep();
                                return;
                            }
                        }
                    }
                } else if (playerColumn - 1 + playerRow * 10 < 90 && playerColumn - 1 + playerRow * 10 > -1 && playerColumn - 1 > -1) {
                    // left
                    if ((cellLevels[playerColumn - 1 + playerRow * 10] == 6 || cellLevels[playerColumn - 1 + playerRow * 10] == 5) && board[playerColumn - 1 + playerRow * 10] == 10
                            && playerColumn - 1 > -1) {
                        // A step left follows the same cell rule. playerColumn - 1 > -1 stops column 0 from
                        // wrapping to column 9 of the row above.
                        facing = 2;
                        playerColumn--;
                        moved = true;
                        moveType = 0;
                        countStep();
                        return;
                    }
                    if (board[playerColumn - 1 + playerRow * 10] > 50 && board[playerColumn - 1 + playerRow * 10] < 60) {
                        if (!pushBlocked) {
                            // For left pushes the sides are swapped compared with right pushes:
                            // the row below gives partnerSide 2 and the row above gives partnerSide 1.
                            if (board[playerColumn - 1 + (playerRow + 1) * 10] == board[playerColumn - 1 + playerRow * 10] - 50) {
                                fixedItemIndex = board[playerColumn - 1 + (playerRow + 1) * 10] - 1;
                                partnerSide = 2;
                                pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                                pushRow = fixedItems[2 + 4 * fixedItemIndex];
                                if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                                    if (board[pushColumn - 1 + pushRow * 10] > 9 && board[pushColumn - 1 + (pushRow - 1) * 10] > 9
                                            && board[pushColumn - 1 + pushRow * 10] < 50 && board[pushColumn - 1 + (pushRow - 1) * 10] < 50
                                            && cellLevels[pushColumn - 1 + pushRow * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4
                                            && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] < 7) {
                                        canMove = 1;
                                    }
                                } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                                    if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                        if (board[pushColumn - 1 + pushRow * 10] > 9 && board[pushColumn - 1 + (pushRow - 1) * 10] > 9
                                                && board[pushColumn + 1 + pushRow * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                && board[pushColumn - 1 + pushRow * 10] < 50 && board[pushColumn - 1 + (pushRow - 1) * 10] < 50
                                                && board[pushColumn + 1 + pushRow * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                && cellLevels[pushColumn - 1 + pushRow * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + pushRow * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                            canMove = 1;
                                        }
                                    } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                        if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                            canMove = 1;
                                        }
                                    } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                        checkCard();
                                    }
                                } else {
                                    checkCard();
                                }
                            } else if (playerRow > 0 && board[playerColumn - 1 + (playerRow - 1) * 10] == board[playerColumn - 1 + playerRow * 10] - 50) {
                                fixedItemIndex = board[playerColumn - 1 + (playerRow - 1) * 10] - 1;
                                partnerSide = 1;
                                pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                                pushRow = fixedItems[2 + 4 * fixedItemIndex];
                                if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                                    if (board[pushColumn - 1 + pushRow * 10] > 9 && board[pushColumn - 1 + (pushRow + 1) * 10] > 9
                                            && board[pushColumn - 1 + pushRow * 10] < 50 && board[pushColumn - 1 + (pushRow + 1) * 10] < 50
                                            && cellLevels[pushColumn - 1 + pushRow * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4
                                            && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] < 7) {
                                        canMove = 1;
                                    }
                                } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                                    if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                        if (board[pushColumn - 1 + pushRow * 10] > 9 && board[pushColumn - 1 + (pushRow + 1) * 10] > 9
                                                && board[pushColumn + 1 + pushRow * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                && board[pushColumn - 1 + pushRow * 10] < 50 && board[pushColumn - 1 + (pushRow + 1) * 10] < 50
                                                && board[pushColumn + 1 + pushRow * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                && cellLevels[pushColumn - 1 + pushRow * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + pushRow * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] < 7) {
                                            canMove = 1;
                                        }
                                    } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                        if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                                && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                                && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                                && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                                && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                                && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                                && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                            canMove = 1;
                                        }
                                    } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                        checkCard();
                                    }
                                } else {
                                    checkCard();
                                }
                            }
                            // Same commit as the rightward push. Sound 8 and moveType 1 mark a
                            // fixed-item push.
                            if (partnerSide > 0 && canMove == 1) {
                                playSound(8);
                                canMove = 0;
                                facing = 2;
                                playerColumn--;
                                moved = true;
                                moveType = 1;
                                countStep();
                                return;
                            }
                        }
                    } else if (board[playerColumn - 1 + playerRow * 10] > 60 && board[playerColumn - 1 + playerRow * 10] < 90 && !pushBlocked) {
                        // Same folding as the rightward push: values 61 to 86 give cards 1 to 26,
                        // and 87 to 89 give cards 1 to 3 again.
                        cardIndex = board[playerColumn - 1 + playerRow * 10] - 60;
                        if (cardIndex > 26) {
                            cardIndex -= 26;
                        }
                        pushColumn = cardRecords[1 + (cardIndex - 1) * 3];
                        pushRow = cardRecords[2 + (cardIndex - 1) * 3];
                        // A left push only needs pushColumn - 1 > -1, because every kind moves into
                        // column pushColumn - 1 whatever its width. A card in column 0 skips this block
                        // and canMove stays unchanged.
                        leftCard: {
                            if (pushColumn - 1 > -1) {
                                // Kinds 0, 5 and 6 are one row high, so only one cell is checked.
                                // The branches below group the kinds by height: 2 and 12 have
                                // three rows, 3 has four, 4 has five, 1 and 9 have two, and 11 has
                                // three.
                                if (cardRecords[3 + (cardIndex - 1) * 3] != 0 && cardRecords[3 + (cardIndex - 1) * 3] != 5 && cardRecords[3 + (cardIndex - 1) * 3] != 6) {
                                    if (cardRecords[3 + (cardIndex - 1) * 3] != 2 && cardRecords[3 + (cardIndex - 1) * 3] != 12) {
                                        if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
                                            if (cellLevels[pushColumn - 1 + pushRow * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 1) * 10] != 6
                                                    || cellLevels[pushColumn - 1 + (pushRow + 2) * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 3) * 10] != 6
                                                    || board[pushColumn - 1 + pushRow * 10] != 10 && board[pushColumn - 1 + pushRow * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 1) * 10] != 10 && board[pushColumn - 1 + (pushRow + 1) * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 2) * 10] != 10
                                                    && board[pushColumn - 1 + (pushRow + 2) * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 3) * 10] != 10
                                                    && board[pushColumn - 1 + (pushRow + 3) * 10] != 11) {
                                                break leftCard;
                                            }
                                                } else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
                                            if (cellLevels[pushColumn - 1 + pushRow * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 1) * 10] != 6
                                                    || cellLevels[pushColumn - 1 + (pushRow + 2) * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 3) * 10] != 6
                                                    || cellLevels[pushColumn - 1 + (pushRow + 4) * 10] != 6
                                                    || board[pushColumn - 1 + pushRow * 10] != 10 && board[pushColumn - 1 + pushRow * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 1) * 10] != 10 && board[pushColumn - 1 + (pushRow + 1) * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 2) * 10] != 10
                                                    && board[pushColumn - 1 + (pushRow + 2) * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 3) * 10] != 10
                                                    && board[pushColumn - 1 + (pushRow + 3) * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 4) * 10] != 10
                                                    && board[pushColumn - 1 + (pushRow + 4) * 10] != 11) {
                                                break leftCard;
                                            }
                                                } else if (cardRecords[3 + (cardIndex - 1) * 3] != 1 && cardRecords[3 + (cardIndex - 1) * 3] != 9) {
                                            // Reached for kinds outside 0 to 6, 9 and 12. Only
                                            // kind 11 can pass here; any other kind breaks out and
                                            // is never pushed left.
                                            if (cardRecords[3 + (cardIndex - 1) * 3] != 11 || cellLevels[pushColumn - 1 + pushRow * 10] != 6
                                                    || cellLevels[pushColumn - 1 + (pushRow + 1) * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 2) * 10] != 6
                                                    || board[pushColumn - 1 + pushRow * 10] != 10 && board[pushColumn - 1 + pushRow * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 1) * 10] != 10 && board[pushColumn - 1 + (pushRow + 1) * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 2) * 10] != 10
                                                    && board[pushColumn - 1 + (pushRow + 2) * 10] != 11) {
                                                break leftCard;
                                            }
                                                } else {
                                            // Kinds 1 and 9 both cover two rows, so both cells in
                                            // column pushColumn - 1 must be free.
                                            if (cellLevels[pushColumn - 1 + pushRow * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 1) * 10] != 6
                                                    || board[pushColumn - 1 + pushRow * 10] != 10 && board[pushColumn - 1 + pushRow * 10] != 11
                                                    || board[pushColumn - 1 + (pushRow + 1) * 10] != 10 && board[pushColumn - 1 + (pushRow + 1) * 10] != 11) {
                                                break leftCard;
                                            }
                                                }
                                    } else {
                                        // Kinds 2 and 12 both cover three rows.
                                        if (cellLevels[pushColumn - 1 + pushRow * 10] != 6 || cellLevels[pushColumn - 1 + (pushRow + 1) * 10] != 6
                                                || cellLevels[pushColumn - 1 + (pushRow + 2) * 10] != 6
                                                || board[pushColumn - 1 + pushRow * 10] != 10 && board[pushColumn - 1 + pushRow * 10] != 11
                                                || board[pushColumn - 1 + (pushRow + 1) * 10] != 10 && board[pushColumn - 1 + (pushRow + 1) * 10] != 11
                                                || board[pushColumn - 1 + (pushRow + 2) * 10] != 10 && board[pushColumn - 1 + (pushRow + 2) * 10] != 11) {
                                            break leftCard;
                                        }
                                        }
                                } else {
                                    if (cellLevels[pushColumn - 1 + pushRow * 10] != 6
                                            || board[pushColumn - 1 + pushRow * 10] != 10 && board[pushColumn - 1 + pushRow * 10] != 11) {
                                        break leftCard;
                                    }
                                }
                                canMove = 1;
                            }
                        }
                        if (canMove == 1) {
                            playSound(7);
                            canMove = 0;
                            facing = 2;
                            playerColumn--;
                            moved = true;
                            moveType = 2;
                            countStep();
                            return;
                        }
                    }
                }
            } else if (playerColumn + (playerRow + 1) * 10 < 90 && playerColumn + (playerRow + 1) * 10 > -1) {
                // down
                if ((cellLevels[playerColumn + (playerRow + 1) * 10] == 6 || cellLevels[playerColumn + (playerRow + 1) * 10] == 5) && board[playerColumn + (playerRow + 1) * 10] == 10
                        && playerRow + 1 < 9) {
                    // playerRow + 1 < 9 keeps a downward step inside rows 0 to 8.
                    facing = 1;
                    playerRow++;
                    moved = true;
                    moveType = 0;
                    countStep();
                    return;
                }
                if (board[playerColumn + (playerRow + 1) * 10] > 50 && board[playerColumn + (playerRow + 1) * 10] < 60) {
                    if (!pushBlocked) {
                        // Moving down, the item number is looked for on the cell right of the
                        // faced cell, which gives partnerSide 2, and then on the cell to its left,
                        // which gives partnerSide 1.
                        if (board[playerColumn + 1 + (playerRow + 1) * 10] == board[playerColumn + (playerRow + 1) * 10] - 50) {
                            fixedItemIndex = board[playerColumn + 1 + (playerRow + 1) * 10] - 1;
                            partnerSide = 2;
                            pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                            pushRow = fixedItems[2 + 4 * fixedItemIndex];
                            if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                                if (board[pushColumn + (pushRow + 1) * 10] > 9 && board[pushColumn - 1 + (pushRow + 1) * 10] > 9
                                        && board[pushColumn + (pushRow + 1) * 10] < 50 && board[pushColumn - 1 + (pushRow + 1) * 10] < 50
                                        && cellLevels[pushColumn + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4
                                        && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] < 7) {
                                    canMove = 1;
                                }
                            } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                                if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                    if (board[pushColumn + 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + (pushRow - 1) * 10] > 9
                                            && board[pushColumn + (pushRow + 1) * 10] > 9 && board[pushColumn - 1 + (pushRow + 1) * 10] > 9
                                            && board[pushColumn + 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + (pushRow - 1) * 10] < 50
                                            && board[pushColumn + (pushRow + 1) * 10] < 50 && board[pushColumn - 1 + (pushRow + 1) * 10] < 50
                                            && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + (pushRow - 1) * 10] > 4
                                            && cellLevels[pushColumn + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4
                                            && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] < 7) {
                                        canMove = 1;
                                    }
                                } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                    if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                            && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                            && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                            && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                            && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                            && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                            && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                        canMove = 1;
                                    }
                                } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                    checkCard();
                                }
                            } else {
                                checkCard();
                            }
                        } else if (board[playerColumn - 1 + (playerRow + 1) * 10] == board[playerColumn + (playerRow + 1) * 10] - 50) {
                            fixedItemIndex = board[playerColumn - 1 + (playerRow + 1) * 10] - 1;
                            partnerSide = 1;
                            pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                            pushRow = fixedItems[2 + 4 * fixedItemIndex];
                            if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                                if (board[pushColumn + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                        && board[pushColumn + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                        && cellLevels[pushColumn + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                        && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                    canMove = 1;
                                }
                            } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                                if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                    if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + (pushRow - 1) * 10] > 9
                                            && board[pushColumn + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                            && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + (pushRow - 1) * 10] < 50
                                            && board[pushColumn + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                            && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + (pushRow - 1) * 10] > 4
                                            && cellLevels[pushColumn + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                            && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                        canMove = 1;
                                    }
                                } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                    if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                            && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                            && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                            && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                            && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                            && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                            && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                        canMove = 1;
                                    }
                                } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                    checkCard();
                                }
                            } else {
                                checkCard();
                            }
                        }
                        if (partnerSide > 0 && canMove == 1) {
                            playSound(8);
                            canMove = 0;
                            facing = 1;
                            playerRow++;
                            moved = true;
                            moveType = 1;
                            countStep();
                            return;
                        }
                    }
                } else if (board[playerColumn + (playerRow + 1) * 10] > 60 && board[playerColumn + (playerRow + 1) * 10] < 90 && !pushBlocked) {
                    // Same folding as the other directions, so that cardRecords is indexed only for
                    // cards 1 to 26.
                    cardIndex = board[playerColumn + (playerRow + 1) * 10] - 60;
                    if (cardIndex > 26) {
                        cardIndex -= 26;
                    }
                    pushColumn = cardRecords[1 + (cardIndex - 1) * 3];
                    pushRow = cardRecords[2 + (cardIndex - 1) * 3];
                    // Downward checks use the row just below the card's bottom edge. They compare
                    // the flat index against 90 so a card stops at the last row. Example: kind 1
                    // at row 7 checks row 9, whose index is 90 or more, so it cannot move.
                    downCard: {
                        if (cardRecords[3 + (cardIndex - 1) * 3] == 0) {
                            if (pushColumn + (pushRow + 1) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 1) * 10] != 6
                                    || board[pushColumn + (pushRow + 1) * 10] != 10 && board[pushColumn + (pushRow + 1) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 1) {
                            if (pushColumn + (pushRow + 2) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 2) * 10] != 6
                                    || board[pushColumn + (pushRow + 2) * 10] != 10 && board[pushColumn + (pushRow + 2) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
                            if (pushColumn + (pushRow + 3) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 3) * 10] != 6
                                    || board[pushColumn + (pushRow + 3) * 10] != 10 && board[pushColumn + (pushRow + 3) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
                            if (pushColumn + (pushRow + 4) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 4) * 10] != 6
                                    || board[pushColumn + (pushRow + 4) * 10] != 10 && board[pushColumn + (pushRow + 4) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
                            if (pushColumn + (pushRow + 5) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 5) * 10] != 6
                                    || board[pushColumn + (pushRow + 5) * 10] != 10 && board[pushColumn + (pushRow + 5) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
                            // Kinds 5 and 6 check one cell per column in the row below. Kinds 9,
                            // 11 and 12 do the same two or three rows further down.
                            if (pushColumn + (pushRow + 1) * 10 >= 90 || pushColumn + 1 + (pushRow + 1) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 1) * 10] != 6
                                    || cellLevels[pushColumn + 1 + (pushRow + 1) * 10] != 6
                                    || board[pushColumn + (pushRow + 1) * 10] != 10 && board[pushColumn + (pushRow + 1) * 10] != 11
                                    || board[pushColumn + 1 + (pushRow + 1) * 10] != 10 && board[pushColumn + 1 + (pushRow + 1) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
                            if (pushColumn + (pushRow + 1) * 10 >= 90 || pushColumn + 1 + (pushRow + 1) * 10 >= 90 || pushColumn + 2 + (pushRow + 1) * 10 >= 90
                                    || cellLevels[pushColumn + (pushRow + 1) * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 1) * 10] != 6
                                    || cellLevels[pushColumn + 2 + (pushRow + 1) * 10] != 6
                                    || board[pushColumn + (pushRow + 1) * 10] != 10 && board[pushColumn + (pushRow + 1) * 10] != 11
                                    || board[pushColumn + 1 + (pushRow + 1) * 10] != 10 && board[pushColumn + 1 + (pushRow + 1) * 10] != 11
                                    || board[pushColumn + 2 + (pushRow + 1) * 10] != 10 && board[pushColumn + 2 + (pushRow + 1) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
                            if (pushColumn + (pushRow + 2) * 10 >= 90 || pushColumn + 1 + (pushRow + 2) * 10 >= 90 || cellLevels[pushColumn + (pushRow + 2) * 10] != 6
                                    || cellLevels[pushColumn + 1 + (pushRow + 2) * 10] != 6
                                    || board[pushColumn + (pushRow + 2) * 10] != 10 && board[pushColumn + (pushRow + 2) * 10] != 11
                                    || board[pushColumn + 1 + (pushRow + 2) * 10] != 10 && board[pushColumn + 1 + (pushRow + 2) * 10] != 11) {
                                break downCard;
                            }
                        } else if (cardRecords[3 + (cardIndex - 1) * 3] == 11) {
                            if (pushColumn + (pushRow + 3) * 10 >= 90 || pushColumn + 1 + (pushRow + 3) * 10 >= 90 || pushColumn + 2 + (pushRow + 3) * 10 >= 90
                                    || cellLevels[pushColumn + (pushRow + 3) * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 3) * 10] != 6
                                    || cellLevels[pushColumn + 2 + (pushRow + 3) * 10] != 6
                                    || board[pushColumn + (pushRow + 3) * 10] != 10 && board[pushColumn + (pushRow + 3) * 10] != 11
                                    || board[pushColumn + 1 + (pushRow + 3) * 10] != 10 && board[pushColumn + 1 + (pushRow + 3) * 10] != 11
                                    || board[pushColumn + 2 + (pushRow + 3) * 10] != 10 && board[pushColumn + 2 + (pushRow + 3) * 10] != 11) {
                                break downCard;
                            }
                        } else {
                            // Here too the last branch holds the kind test, so kinds outside 0 to
                            // 6, 9, 11 and 12 never move down.
                            if (cardRecords[3 + (cardIndex - 1) * 3] != 12 || pushColumn + (pushRow + 3) * 10 >= 90 || pushColumn + 1 + (pushRow + 3) * 10 >= 90
                                    || cellLevels[pushColumn + (pushRow + 3) * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow + 3) * 10] != 6
                                    || board[pushColumn + (pushRow + 3) * 10] != 10 && board[pushColumn + (pushRow + 3) * 10] != 11
                                    || board[pushColumn + 1 + (pushRow + 3) * 10] != 10 && board[pushColumn + 1 + (pushRow + 3) * 10] != 11) {
                                break downCard;
                            }
                        }
                        canMove = 1;
                    }
                    if (canMove == 1) {
                        playSound(7);
                        canMove = 0;
                        facing = 1;
                        playerRow++;
                        moved = true;
                        moveType = 2;
                        countStep();
                        return;
                    }
                }
            }
        } else if (playerColumn + (playerRow - 1) * 10 < 90 && playerColumn + (playerRow - 1) * 10 > -1) {
            // up
            if ((cellLevels[playerColumn + (playerRow - 1) * 10] == 5 || cellLevels[playerColumn + (playerRow - 1) * 10] == 6) && board[playerColumn + (playerRow - 1) * 10] == 10 && playerRow - 1 > -1) {
                // Walking up uses the same cell rule. A value of 11 blocks a step even though it
                // accepts a pushed card.
                facing = 0;
                playerRow--;
                moveType = 0;
                moved = true;
                countStep();
                return;
            }
            // An arm in row 0 would turn out of the board, so it is not pushed up.
            if (board[playerColumn + (playerRow - 1) * 10] > 50 && board[playerColumn + (playerRow - 1) * 10] < 60 && playerRow - 1 > 0) {
                if (!pushBlocked) {
                    // Moving up, the left neighbour gives partnerSide 2 and the right neighbour gives
                    // partnerSide 1, the reverse of moving down.
                    if (board[playerColumn - 1 + (playerRow - 1) * 10] == board[playerColumn + (playerRow - 1) * 10] - 50) {
                        fixedItemIndex = board[playerColumn - 1 + (playerRow - 1) * 10] - 1;
                        partnerSide = 2;
                        pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                        pushRow = fixedItems[2 + 4 * fixedItemIndex];
                        if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                            if (board[pushColumn + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + (pushRow - 1) * 10] < 50
                                    && board[pushColumn + 1 + (pushRow - 1) * 10] < 50 && cellLevels[pushColumn + (pushRow - 1) * 10] > 4
                                    && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] < 7) {
                                canMove = 1;
                            }
                        } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                            if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                if (board[pushColumn + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                        && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + (pushRow + 1) * 10] > 9
                                        && board[pushColumn + 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + (pushRow - 1) * 10] < 50
                                        && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + (pushRow + 1) * 10] < 50
                                        && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + (pushRow - 1) * 10] > 4
                                        && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + (pushRow + 1) * 10] > 4
                                        && cellLevels[pushColumn + (pushRow + 1) * 10] < 7) {
                                    canMove = 1;
                                }
                            } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                        && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                        && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                        && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                        && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                        && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                        && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                    canMove = 1;
                                }
                            } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                checkCard();
                            }
                        } else {
                            checkCard();
                        }
                    } else if (board[playerColumn + 1 + (playerRow - 1) * 10] == board[playerColumn + (playerRow - 1) * 10] - 50) {
                        fixedItemIndex = board[playerColumn + 1 + (playerRow - 1) * 10] - 1;
                        partnerSide = 1;
                        pushColumn = fixedItems[1 + 4 * fixedItemIndex];
                        pushRow = fixedItems[2 + 4 * fixedItemIndex];
                        if (fixedItems[3 + fixedItemIndex * 4] == 0) {
                            if (board[pushColumn + (pushRow - 1) * 10] > 9 && board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + (pushRow - 1) * 10] < 50
                                    && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && cellLevels[pushColumn + (pushRow - 1) * 10] > 4
                                    && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] < 7) {
                                canMove = 1;
                            }
                        } else if (fixedItems[3 + fixedItemIndex * 4] != 1) {
                            if (fixedItems[3 + fixedItemIndex * 4] == 2) {
                                if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + (pushRow - 1) * 10] > 9
                                        && board[pushColumn + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                        && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + (pushRow - 1) * 10] < 50
                                        && board[pushColumn + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                        && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + (pushRow - 1) * 10] > 4
                                        && cellLevels[pushColumn + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                        && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                    canMove = 1;
                                }
                            } else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
                                if (board[pushColumn - 1 + (pushRow - 1) * 10] > 9 && board[pushColumn + 1 + (pushRow - 1) * 10] > 9
                                        && board[pushColumn - 1 + (pushRow + 1) * 10] > 9 && board[pushColumn + 1 + (pushRow + 1) * 10] > 9
                                        && board[pushColumn - 1 + (pushRow - 1) * 10] < 50 && board[pushColumn + 1 + (pushRow - 1) * 10] < 50
                                        && board[pushColumn - 1 + (pushRow + 1) * 10] < 50 && board[pushColumn + 1 + (pushRow + 1) * 10] < 50
                                        && cellLevels[pushColumn - 1 + (pushRow - 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow - 1) * 10] > 4
                                        && cellLevels[pushColumn - 1 + (pushRow + 1) * 10] > 4 && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] > 4
                                        && cellLevels[pushColumn + 1 + (pushRow + 1) * 10] < 7) {
                                    canMove = 1;
                                }
                            } else if (fixedItems[3 + fixedItemIndex * 4] == 4) {
                                checkCard();
                            }
                        } else {
                            checkCard();
                        }
                    }
                    if (partnerSide > 0 && canMove == 1) {
                        playSound(8);
                        canMove = 0;
                        facing = 0;
                        playerRow--;
                        moved = true;
                        moveType = 1;
                        countStep();
                        return;
                    }
                }
            } else if (board[playerColumn + (playerRow - 1) * 10] > 60 && board[playerColumn + (playerRow - 1) * 10] < 90 && !pushBlocked) {
                // Same folding as the other directions, so that cardRecords is indexed only for
                // cards 1 to 26.
                cardIndex = board[playerColumn + (playerRow - 1) * 10] - 60;
                if (cardIndex > 26) {
                    cardIndex -= 26;
                }
                pushColumn = cardRecords[1 + (cardIndex - 1) * 3];
                pushRow = cardRecords[2 + (cardIndex - 1) * 3];
                // Upward checks look at row pushRow - 1 for each column the card covers. A negative
                // flat index means the card is already in row 0. Example: column 4, row 0 gives 4
                // - 10 = -6.
                upCard: {
                    // Kinds 0 to 4 are one column wide, so a single cell is checked whatever their
                    // height.
                    if (cardRecords[3 + (cardIndex - 1) * 3] < 5) {
                        if (pushColumn + (pushRow - 1) * 10 <= -1 || cellLevels[pushColumn + (pushRow - 1) * 10] != 6
                                || board[pushColumn + (pushRow - 1) * 10] != 10 && board[pushColumn + (pushRow - 1) * 10] != 11) {
                            break upCard;
                        }
                    } else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
                        if (pushColumn + (pushRow - 1) * 10 <= -1 || pushColumn + 1 + (pushRow - 1) * 10 <= -1 || cellLevels[pushColumn + (pushRow - 1) * 10] != 6
                                || cellLevels[pushColumn + 1 + (pushRow - 1) * 10] != 6
                                || board[pushColumn + (pushRow - 1) * 10] != 10 && board[pushColumn + (pushRow - 1) * 10] != 11
                                || board[pushColumn + 1 + (pushRow - 1) * 10] != 10 && board[pushColumn + 1 + (pushRow - 1) * 10] != 11) {
                            break upCard;
                        }
                    } else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
                        if (pushColumn + (pushRow - 1) * 10 <= -1 || pushColumn + 1 + (pushRow - 1) * 10 <= -1 || pushColumn + 2 + (pushRow - 1) * 10 <= -1
                                || cellLevels[pushColumn + (pushRow - 1) * 10] != 6 || cellLevels[pushColumn + 1 + (pushRow - 1) * 10] != 6
                                || cellLevels[pushColumn + 2 + (pushRow - 1) * 10] != 6
                                || board[pushColumn + (pushRow - 1) * 10] != 10 && board[pushColumn + (pushRow - 1) * 10] != 11
                                || board[pushColumn + 1 + (pushRow - 1) * 10] != 10 && board[pushColumn + 1 + (pushRow - 1) * 10] != 11
                                || board[pushColumn + 2 + (pushRow - 1) * 10] != 10 && board[pushColumn + 2 + (pushRow - 1) * 10] != 11) {
                            break upCard;
                        }
                    } else if (cardRecords[3 + (cardIndex - 1) * 3] != 9 && cardRecords[3 + (cardIndex - 1) * 3] != 12) {
                        // Only kind 11, three columns wide, can pass here. Kinds 9 and 12 go to
                        // the two-column check below, and any other kind breaks out.
                        if (cardRecords[3 + (cardIndex - 1) * 3] != 11 || pushColumn + (pushRow - 1) * 10 <= -1 || pushColumn + 1 + (pushRow - 1) * 10 <= -1
                                || pushColumn + 2 + (pushRow - 1) * 10 <= -1 || cellLevels[pushColumn + (pushRow - 1) * 10] != 6
                                || cellLevels[pushColumn + 1 + (pushRow - 1) * 10] != 6 || cellLevels[pushColumn + 2 + (pushRow - 1) * 10] != 6
                                || board[pushColumn + (pushRow - 1) * 10] != 10 && board[pushColumn + (pushRow - 1) * 10] != 11
                                || board[pushColumn + 1 + (pushRow - 1) * 10] != 10 && board[pushColumn + 1 + (pushRow - 1) * 10] != 11
                                || board[pushColumn + 2 + (pushRow - 1) * 10] != 10 && board[pushColumn + 2 + (pushRow - 1) * 10] != 11) {
                            break upCard;
                        }
                    } else {
                        // Kinds 9 and 12 both cover two columns.
                        if (pushColumn + (pushRow - 1) * 10 <= -1 || pushColumn + 1 + (pushRow - 1) * 10 <= -1 || cellLevels[pushColumn + (pushRow - 1) * 10] != 6
                                || cellLevels[pushColumn + 1 + (pushRow - 1) * 10] != 6
                                || board[pushColumn + (pushRow - 1) * 10] != 10 && board[pushColumn + (pushRow - 1) * 10] != 11
                                || board[pushColumn + 1 + (pushRow - 1) * 10] != 10 && board[pushColumn + 1 + (pushRow - 1) * 10] != 11) {
                            break upCard;
                        }
                    }
                    canMove = 1;
                }
                if (canMove == 1) {
                    playSound(7);
                    canMove = 0;
                    facing = 0;
                    playerRow--;
                    moved = true;
                    moveType = 2;
                    countStep();
                    return;
                }
            }
        }
    }

    public final void keyPressed(int key) {
        mappedKey = translateKey(key);
        System.out.println("keySave = " + mappedKey);
        // Only an empty slot (-999) takes the new key, so a second press before the loop consumes
        // the first is dropped from pressedKey and lastKey, while mappedKey still records it.
        if (pressedKey == -999) {
            pressedKey = mappedKey;
            lastKey = pressedKey;
        }
        keyHeld = true;
        repeatCount = 0;
    }

    public final void keyReleased(int key) {
        // Releasing any key ends both hold and repeat, so auto-repeat stops at once.
        keyHeld = false;
        keyRepeat = false;
    }

    /* Keys listed in the first row of the table map to 92 or 90; other keys fall back to their game action */
    private int translateKey(int key) {
        int index;
        // Leaves index equal to the row length when the key is not listed, which the next test
        // uses as "not found". Precondition: softKeyTable[0] holds at least three entries.
        for (index = 0; index < softKeyTable[0].length; index++) {
            if (key == softKeyTable[0][index]) {
                break;
            }
        }
        if (index >= softKeyTable[0].length) {
            int action = getGameAction(key);
            // The numeric key codes 50, 52, 53, 54 and 56 (KEY_NUM2, 4, 5, 6, 8 in MIDP) keep
            // their own codes even when the device maps them to a game action, so handlers can
            // test for digits and actions separately.
            if ((action == Canvas.FIRE || action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP
                    || action == Canvas.DOWN)
                    && key != Canvas.KEY_NUM2 && key != Canvas.KEY_NUM4 && key != Canvas.KEY_NUM5 && key != Canvas.KEY_NUM6 && key != Canvas.KEY_NUM8)
                key = action;
        }
        // This test runs after any game-action substitution, so a table entry that equals an
        // action code also catches keys mapped to that action. Entries 0 and 2 both yield 92.
        if (softKeyTable[0][0] == key) {
            key = 92;
        } else if (softKeyTable[0][1] == key) {
            key = 90;
        } else if (softKeyTable[0][2] == key) {
            key = 92;
        }

        return key;
    }

    private void handleKey() {
        if (sceneId == 1) {
            returnToMenu();
        } else if (sceneId == 2) {
            handleMainKey();
        } else if (sceneId == 3) {
            handleConfirmKey();
        } else if (sceneId == 4) {
            handleCreditsKey();
        } else if (sceneId == 5) {
            handleHelpKey();
        } else if (sceneId == 7) {
            handleOptionsKey();
        } else if (sceneId == 9) {
            handleStoryKey();
        } else if (sceneId == 11) {
            advanceDialog();
        } else if (sceneId == 12) {
            exitToMenu();
        } else if (sceneId == 6) {
            handlePlayKey();
        } else if (sceneId == 13) {
            handlePauseKey();
        }
        // Clearing the slot after every dispatch means each pending key is handled exactly once,
        // whichever handler ran or if none matched.
        pressedKey = -999;
    }

    private void handlePlayKey() {
        if (gameMenuOpen) {
            if (gameMenuPage == 0) {
                // 92 and "resume" (item 0) both close the in-game menu the same way.
                if (pressedKey == 92) {
                    stopSound();
                    needInit = true;
                    gameMenuOpen = false;
                    return;
                }
                if (pressedKey == Canvas.UP) {
                    // The menu has four items, 0..3, and UP and DOWN wrap at both ends.
                    if (menuIndex == 0) {
                        menuIndex = 3;
                    } else {
                        menuIndex--;
                    }
                    return;
                }
                if (pressedKey == Canvas.DOWN) {
                    if (menuIndex == 3) {
                        menuIndex = 0;
                    } else {
                        menuIndex++;
                    }
                    return;
                }
                if (pressedKey == Canvas.FIRE) {
                    if (menuIndex == 0) {
                        stopSound();
                        needInit = true;
                        gameMenuOpen = false;
                        return;
                    }
                    if (menuIndex == 1) {
                        cursor = 0;
                        gameMenuPage = 1;
                        dialog.layout(
                                "\u667a\u95ef\u5192\u9669\u8c37(\u5c0f\u7f8e\u4e3d\u7248)\u662f\u4e00\u6b3e\u5192\u9669\u7c7b\u6e38\u620f\u3002\u7531\u516b\u5341\u4e2a\u8ff7\u8def\u6765\u6784\u6210\u7684\u3002",
                                screenWidth / 2 - 65, screenHeight / 2 - 57, 190, 150);
                    } else if (menuIndex == 2) {
                        opStrImage = loadImage("opstr");
                        opSoundImage = loadImage("opsound");
                        cursor = 0;
                        gameMenuPage = 2;
                    } else if (menuIndex == 3) {
                        gameMenuOpen = false;
                        menuIndex = 0;
                        cursor = 0;
                        menuState = 0;
                        unloadImages();
                        sceneId = 2;
                        loadImages();
                    }
                }
            } else if (gameMenuPage == 1) {
                handleHelpKey();
            } else if (gameMenuPage == 2) {
                // Leaving the options page by 92 or FIRE saves them with saveOptions(1) and
                // returns to the menu list.
                if (pressedKey == 92) {
                    cursor = 0;
                    gameMenuPage = 0;
                    saveOptions(1);
                    return;
                }
                if (pressedKey == Canvas.UP) {
                    if (cursor == 0) {
                        cursor = 1;
                    } else {
                        cursor--;
                    }
                    return;
                }
                if (pressedKey == Canvas.DOWN) {
                    if (cursor == 1) {
                        cursor = 0;
                    } else {
                        cursor++;
                    }
                    return;
                }
                if (pressedKey == Canvas.LEFT) {
                    if (cursor == 0) {
                        // Toggling soundOn restarts the music at once through playSound(1).
                        soundOn = (soundOn == 0) ? 1 : 0;
                        playSound(1);
                        return;
                    }
                    if (cursor == 1) {
                        // speed cycles through 0..2 in both directions.
                        if (speed == 0) {
                            speed = 2;
                        } else {
                            speed--;
                        }
                        return;
                    }
                    if (cursor == 2) {
                        count = (count == 0) ? 1 : 0;
                        if (count == 0) {
                            return;
                        }
                    }
                } else if (pressedKey == Canvas.RIGHT) {
                    if (cursor == 0) {
                        soundOn = (soundOn == 0) ? 1 : 0;
                        playSound(1);
                        return;
                    }
                    if (cursor == 1) {
                        if (speed == 2) {
                            speed = 0;
                        } else {
                            speed++;
                        }
                        return;
                    }
                    if (cursor == 2) {
                        count = (count == 0) ? 1 : 0;
                        if (count == 0) {
                            return;
                        }
                    }
                } else if (pressedKey == Canvas.FIRE) {
                    cursor = 0;
                    gameMenuPage = 0;
                    saveOptions(1);
                    return;
                }
            }
        } else if (choicePending && gameState == 1) {
            // Codes 49 and 50 answer the pending question: 49 starts the walkthrough (gameState 5)
            // and 50 dismisses it.
            if (pressedKey == Canvas.KEY_NUM1) {
                choicePending = false;
                gameState = 5;
                textIndex = 0;
                // A help replay earlier in this run left hintStep at its end: the script starts again.
                hintStep = 0;
                showMessage = true;
                aliceImage = loadImage("alice");
                dialog.layout(
                        "\u505a\u4e00\u4e0b\u73a9\u6cd5\u6f14\u793a\uff0c\u8bf7\u4ed4\u7ec6\u770b\u770b\u5427\u3002",
                        screenWidth / 2 - 78, screenHeight - 60, 156, 50);
            } else if (pressedKey == Canvas.KEY_NUM2) {
                choicePending = false;
            }
        } else {
            // Key 92 opens the in-game menu except in states 0, 3 and 4. The menu images are
            // loaded only at this point.
            if (pressedKey == 92 && gameState != 3) {
                if (gameState == 4 || gameState == 0) {
                    return;
                }
                gameMenuPage = 0;
                gameMenuOpen = true;
                menuIndex = 0;
                menuTitleImage = loadImage("menutitle");
                alternateTitle = loadImage("submenu");
                menuPosImage = loadImage("menupos");
                for (int index = 0; index < 2; index++) {
                    menuManImages[index] = loadImage("menuman" + index);
                }
                playSound(1);
                return;
            }
            if (gameState == 0) {
                // frame > 20 keeps a press made during the intro from starting play at once.
                if ((pressedKey == Canvas.FIRE || pressedKey == Canvas.KEY_NUM5) && frame > 20) {
                    gameState = 1;
                }
            } else if (gameState == 3) {
                // Any key ends the clear screen, but only after 20 ticks.
                if (frame > 20) {
                    goalReached = false;
                    stepCount = 0;
                    stopSound();
                    helpPenalty = 0;
                    retryPenalty = 0;
                    if (inMazeSelect) {
                        unloadImages();
                        sceneId = 2;
                        loadImages();
                        playSound(1);
                        return;
                    }
                    stage++;
                    // Any stage from 8 upward is set to 80, which leads to the ending scene
                    // instead of another level.
                    if (stage >= 8) {
                        stage = 80;
                    }
                    if (stage == 80) {
                        saveOptions(0);
                        unloadImages();
                        sceneId = 12;
                        loadImages();
                        frame = 0;
                        playSound(12);
                        return;
                    }
                    loadLevelData();
                    saveOptions(0);
                    // Every twentieth stage shows a story scene before play resumes.
                    if (stage % 20 == 0) {
                        unloadImages();
                        sceneId = 10;
                        loadImages();
                        frame = 0;
                        playSound(11);
                        return;
                    }
                }
            } else if (gameState == 5) {
                if (showMessage) {
                    if (pressedKey == Canvas.KEY_NUM5 || pressedKey == Canvas.FIRE) {
                        // On the last page a key closes the box. After step 20 it reloads level
                        // data and leaves the walkthrough. On any earlier step it only advances
                        // textIndex.
                        if (TextPager.page == TextPager.pageCount) {
                            if (hintStep == 20) {
                                loadLevelData();
                                showMessage = false;
                            } else {
                                showMessage = false;
                                textIndex++;
                            }
                        } else {
                            TextPager.page++;
                        }
                    }
                } else {
                    movePlayer();
                }
            } else if (gameState == 1 || gameState == 4) {
                movePlayer();
            }
        }
    }

    private void updateIdleScene() {
        // A tick that handles a key skips animation and repaint.
        if (pressedKey != -999) {
            handleKey();
        } else {
            frame++;
            animFrame++;
            sleepMillis = 10;
            // Every scene repaints only a strip 208 px wide.
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateSplashScene() {
        frame++;
        // Resetting frame to 0 here makes the checks below see frame 0, so the first tick of the
        // next scene sleeps 100 ms.
        if (frame == 12) {
            pressedKey = -999;
            unloadImages();
            sceneId = 1;
            loadImages();
            frame = 0;
            sleepMillis = 0;
            playSound(1);
        }
        repaint(0, 0, 208, screenHeight);
        serviceRepaints();
        // Options are loaded on frame 1, after the first splash paint, and that frame then sleeps
        // 250 ms.
        if (frame == 1) {
            loadOptions(0);
            sleepMillis = 250;
        } else if (frame == 12) {
            playSound(0);
            sleepMillis = 1000;
        } else if (frame < 20) {
            sleepMillis = 100;
        }
    }

    private void updateKingdomMapScene() {
        if (pressedKey != -999) {
            handleKey();
        } else {
            frame++;
            sleepMillis = 30;
            // Compared with ==, so each of stages 0, 20, 40 and 60 leaves for scene 11 exactly
            // once, on tick 30.
            if ((stage == 0 && frame == 30) || (stage == 20 && frame == 30) || (stage == 40 && frame == 30)
                    || (stage == 60 && frame == 30)) {
                unloadImages();
                sceneId = 11;
                loadImages();
                playSound(3);
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateEndingScene() {
        if (pressedKey != -999) {
            handleKey();
        } else {
            frame++;
            sleepMillis = 30;
            // Simplifies to frame > 266 whatever the screen height, so after 267 ticks frame jumps
            // to 1000. The frame < 1000 guard makes the jump happen once.
            if ((screenHeight / 2 - 40 > screenHeight / 2 + 76 + 150 - frame * 1) && frame < 1000) {
                frame = 1000;
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateStoryScene() {
        if (pressedKey != -999) {
            handleKey();
        } else {
            frame++;
            sleepMillis = 30;
            if (storyState == 0 || storyState == 1) {
                for (int index = 0; index < 2; index++) {
                    scrollPos[index] -= 2;
                    // Each scroll position wraps inside a 176 px band around the screen centre,
                    // from centre - 88 back to centre + 88.
                    if (scrollPos[index] < screenWidth / 2 - 88) {
                        scrollPos[index] = screenWidth / 2 + 88;
                    }
                }
                // Simplifies to frame > screenHeight / 2 + 75. With screenHeight 208 the scene
                // moves to storyState 2 on frame 180.
                if (136 > screenHeight / 2 + 76 + 135 - frame * 1) {
                    storyState = 2;
                    frame = 0;
                    dialogLine = 0;
                    dialog.layout(
                            "\u554a\uff5e\uff01\u5934\u75bc\u554a\uff0c\u8fd9\u662f\u54ea\u91cc\u554a\uff1f\uff1f\u6211\u672c\u6765\u5728\u8239\u91cc\u7684...",
                            screenWidth / 2 - 78, 136, 156, screenHeight - 150);
                }
            }
            if (skipPointerBack == 0) {
                skipPointerX++;
                // The bounds are matched with ==, and skipPointerX moves by 1 per tick. It must start
                // between centre - 71 and centre + 71, or it never turns around.
                if (skipPointerX == screenWidth / 2 + 88 - 17)
                    skipPointerBack = 1;
            } else if (skipPointerBack == 1) {
                skipPointerX--;
                if (skipPointerX == screenWidth / 2 - 88 + 17)
                    skipPointerBack = 0;
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateKingScene() {
        if (pressedKey != -999) {
            handleKey();
        } else {
            frame++;
            sleepMillis = 30;
            if (skipPointerBack == 0) {
                skipPointerX++;
                if (skipPointerX == screenWidth / 2 + 88 - 17)
                    skipPointerBack = 1;
            } else if (skipPointerBack == 1) {
                skipPointerX--;
                if (skipPointerX == screenWidth / 2 - 88 + 17)
                    skipPointerBack = 0;
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateGameLoop() {
        // While the in-game menu is open, only keys are handled and the board does not advance.
        if (gameMenuOpen) {
            if (pressedKey != -999) {
                handleKey();
                return;
            }
            animFrame++;
            sleepMillis = 10;
        } else {
            frame++;
            if (gameState == 0) {
                sleepMillis = 20;
                if (pressedKey != -999) {
                    handleKey();
                }
                if (frame > 16 && easyMode) {
                    gameState = 1;
                }
            } else if (gameState == 2) {
                sleepMillis = 20;
                // On tick 22 of state 2 the next level data is loaded. Progress is not saved while
                // in maze select.
                if (frame == 22) {
                    if (!inMazeSelect)
                        saveOptions(0);
                    loadLevelData();
                    easyMode = true;
                    retryPenalty += 100;
                }
            } else if (gameState == 3) {
                if (pressedKey != -999) {
                    handleKey();
                    return;
                }
                sleepMillis = 20;
                // The clear image is loaded once, on tick 20 of state 3.
                if (frame == 20) {
                    playSound(6);
                    clearImage = loadImage("clear");
                }
            } else if (gameState == 5) {
                sleepMillis = 100;
                if (showMessage) {
                    if (pressedKey != -999) {
                        handleKey();
                        return;
                    }
                } else if (moved) {
                    moved = false;
                    updateFrame();
                    // At script steps 6..9, 11, 12 and 20 the replay stops behind a message.
                    // showMessage then blocks the next scripted move until a key dismisses it.
                    if (hintStep > 5 && hintStep < 10) {
                        showMessage = true;
                        if (hintStep == 6) {
                            dialog.layout(
                                    "\u6321\u5728\u4e0b\u53bb\u7684\u8def\u7684\u56de\u8f6c\u79ef\u6728\u5728\u5411\u63a8\u5f00\u7684\u56de\u8f6c\u534a\u5f84\u5185\u6ca1\u6709\u969c\u788d\u7269\u65f6\uff0c\u56de\u8f6c90\u5ea6\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (hintStep == 7) {
                            dialog.layout(
                                    "\u56de\u8f6c\u5708\u56de\u8f6c\uff19\uff10\u5ea6\uff0c\u6240\u4ee5\u53ef\u4ee5\u79fb\u52a8\u4e86\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (hintStep == 8) {
                            dialog.layout(
                                    "\u6321\u5728\u4e0a\u53bb\u7684\u8def\u7684\u79fb\u52a8\u79ef\u6728\u5728\u5411\u63a8\u5f00\u65b9\u5411\u4e0a\u6ca1\u6709\u969c\u788d\u7269\u65f6\uff0c\u53ef\u4ee5\u79fb\u52a8\u4e00\u95f4\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (hintStep == 9) {
                            dialog.layout(
                                    "\u73b0\u5728\u5f00\u59cb\uff0c\u53ef\u4ee5\u4e0a\u79fb\u4e00\u95f4\u5708\u79fb\u52a8\u4e86\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        }
                    } else if (hintStep == 11 || hintStep == 12 || hintStep == 20) {
                        showMessage = true;
                        if (hintStep == 11) {
                            dialog.layout(
                                    "\u8981\u91cd\u65b0\u4e0a\u53bb\u7684\u60c5\u51b5\u4e0b\uff0c\u53ef\u4ee5\u56de\u8f6c\u56de\u8f6c\u79ef\u6728\uff0c\u5f80\u4e0a\u9762\u4e0a\u53bb\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (hintStep == 12) {
                            dialog.layout(
                                    "\u63a8\u5f00\u4e00\u95f4\u53f3\u8fb9\u7684\u79fb\u52a8\u79ef\u6728\uff0c\u5f80\u4e0b\u9762\u4e0b\u53bb\u3002\u63a8\u5f00\u53f3\u8fb9\u7684\u79fb\u52a8\u79ef\u6728\uff0c\u5f80\u4e0b\u9762\u4e0b\u53bb\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (hintStep == 20) {
                            dialog.layout(
                                    "\u83b7\u5f97\u4e09\u53f6\u8349\u5b9d\u77f3\uff0c\u53ef\u4ee5\u8fc7\u76f8\u5e94\u7684\u5173\u3002\u8d76\u5feb\u5f80\u738b\u56fd\u51fa\u53d1\u5427\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        }
                    }
                } else {
                    // Replays a scripted move. Entries 1..4 become UP, DOWN, LEFT or RIGHT, and
                    // any other value leaves pressedKey as it is. hintStep must stay below 140, the
                    // size of hintMoves.
                    if (hintMoves[hintStep] == 1) {
                        pressedKey = Canvas.UP;
                    } else if (hintMoves[hintStep] == 2) {
                        pressedKey = Canvas.DOWN;
                    } else if (hintMoves[hintStep] == 3) {
                        pressedKey = Canvas.LEFT;
                    } else if (hintMoves[hintStep] == 4) {
                        pressedKey = Canvas.RIGHT;
                    }
                    handleKey();
                    hintStep++;
                    updateBoard();
                }
            } else if (gameState == 4) {
                // speed runs 0..2, so a tick sleeps 170, 120 or 70 ms. Higher speed means faster
                // play.
                sleepMillis = 170 - speed * 50;
                if (subState == 0) {
                    blinkCount++;
                    // With no hints left, any key returns to play. Otherwise 49 starts the replay
                    // and 50 returns to play.
                    if (hints == 0) {
                        if (pressedKey != -999) {
                            subState = 0;
                            gameState = 1;
                        }
                    } else if (pressedKey == Canvas.KEY_NUM1) {
                        subState = 1;
                        blinkCount = 0;
                        hintStep = 0;
                    } else if (pressedKey == Canvas.KEY_NUM2) {
                        keyHeld = false;
                        keyRepeat = false;
                        subState = 0;
                        gameState = 1;
                    }
                    pressedKey = -999;
                    repaint(0, 0, 208, screenHeight);
                    serviceRepaints();
                } else if (subState == 1) {
                    blinkCount++;
                    // The replay level is loaded on tick 10 and the replay starts on tick 20
                    // (subState 2).
                    if (blinkCount == 10) {
                        loadLevelData();
                        gameState = 4;
                        needInit = false;
                        for (int index = 0; index < 10; index++) {
                            characterImages[index] = loadImage(
                                    "cter1" + index);
                        }
                        helpPenalty += 200;
                    } else if (blinkCount == 20) {
                        subState = 2;
                    }
                } else if (subState == 2) {
                    if (moved) {
                        moved = false;
                        updateFrame();
                    } else {
                        if (hintMoves[hintStep] == 1) {
                            pressedKey = Canvas.UP;
                        } else if (hintMoves[hintStep] == 2) {
                            pressedKey = Canvas.DOWN;
                        } else if (hintMoves[hintStep] == 3) {
                            pressedKey = Canvas.LEFT;
                        } else if (hintMoves[hintStep] == 4) {
                            pressedKey = Canvas.RIGHT;
                        }
                        handleKey();
                        hintStep++;
                        updateBoard();
                    }
                } else if (subState == 3) {
                    blinkCount++;
                    // Any key ends the replay, reloads level data, restores the 15 normal
                    // character images and saves progress.
                    if (pressedKey != -999) {
                        loadLevelData();
                        gameState = 1;
                        for (int index = 0; index < 15; index++) {
                            characterImages[index] = loadImage(
                                    "cter0" + index);
                        }
                        pressedKey = -999;
                        saveOptions(0);
                    }
                }
            } else {
                if (!goalReached)
                    elapsedFrames++;
                sleepMillis = 170 - speed * 50;
                if (moved) {
                    moved = false;
                    updateFrame();
                } else {
                    // Auto-repeat covers directions and digits 2, 4, 6 and 8 only. keyPressed
                    // resets repeatCount, so the first tick of a hold gives keyRepeat false and
                    // later ticks give true.
                    if (keyHeld && (lastKey == Canvas.UP || lastKey == Canvas.KEY_NUM2 || lastKey == Canvas.DOWN || lastKey == Canvas.KEY_NUM4
                            || lastKey == Canvas.LEFT || lastKey == Canvas.KEY_NUM6 || lastKey == Canvas.RIGHT || lastKey == Canvas.KEY_NUM8))
                    {
                        pressedKey = lastKey;
                        if (repeatCount > 0)
                            keyRepeat = true;
                        repeatCount++;
                        handleKey();
                    }
                    // The held-key dispatch above has already cleared pressedKey, so this fires only
                    // for a key that did not go through the repeat path. There is at most one
                    // dispatch per tick.
                    if (pressedKey != -999)
                        handleKey();
                    updateBoard();
                }
                // For a stageKind ending in 1 the goal counts as reached once elapsedFrames
                // passes timeLimit. elapsedFrames stops counting once goalReached is set.
                if ((stageKind % 10 == 1 || stageKind == 1) && timeLimit < elapsedFrames)
                    goalReached = true;
                // Waits until no move is in progress (!moved) so the level ends on a finished
                // frame.
                if (goalReached && gameState != 3 && !moved) {
                    gameState = 2;
                    frame = 0;
                    if (count == 0)
                        playSound(9);
                    goalReached = false;
                }
            }
        }
        repaint(0, 0, 208, screenHeight);
        serviceRepaints();
    }

    public final void run() {
        // Each tick first yields, then sleeps sleepMillis, which the handler of the previous tick
        // chose. Interrupts during sleep are ignored.
        while (threadRunning) {
            Thread.yield();
            try {
                Thread.sleep(sleepMillis);
            } catch (Exception ignored) {
            }
            // While paused the loop keeps sleeping but runs no scene update.
            if (paused) {
                continue;
            }
            switch (sceneId) {
                case 6: {
                    updateGameLoop();
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7: {
                    updateIdleScene();
                    break;
                }
                case 0: {
                    updateSplashScene();
                    break;
                }
                case 9: {
                    updateStoryScene();
                    break;
                }
                case 11: {
                    updateKingScene();
                    break;
                }
                case 10: {
                    updateKingdomMapScene();
                    break;
                }
                case 12: {
                    updateEndingScene();
                    break;
                }
                case 13: {
                    updatePauseScene();
                    break;
                }
            }
        }
    }

    private void startThread(int interval) {
        // The threadRunning guard keeps a second loop thread from starting.
        if (!threadRunning) {
            threadRunning = true;
            sleepMillis = interval;
            new Thread(this).start();
        }
    }

    private void stopThread() {
        // The loop checks threadRunning only after its current sleep, so it ends after this flag is
        // cleared. The 300 ms pause gives it time to see the flag.
        threadRunning = false;
        try {
            Thread.sleep(300L);
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns the piece selected by fixedItemIndex one step and rewrites two or four of its neighbour cells.
     * Nothing happens unless moved is true and moveType is exactly 1. A partnerSide other than 1 or
     * 2 changes nothing.
     */
    private void updateBoard(){
        if(moved && moveType==1){
            // turn the selected piece: fixedItems holds [1]=column, [2]=row, [3]=type, [4]=rotation per piece
            if(partnerSide==1){      
            // Types 0, 1 and 4 count down through 0..7, and 0 wraps to 7.
            if(fixedItems[3+fixedItemIndex*4]==0 || fixedItems[3+fixedItemIndex*4]==1 || fixedItems[3+fixedItemIndex*4]==4){
                if(fixedItems[4+fixedItemIndex*4]==0){
                    fixedItems[4+fixedItemIndex*4]=7;} else {
                    fixedItems[4+fixedItemIndex*4]=fixedItems[4+fixedItemIndex*4]-1;
                }
           } else 
               if(fixedItems[3+fixedItemIndex*4]==2){
                   // Type 2 has only four steps, so 0 wraps to 3.
                   if(fixedItems[4+fixedItemIndex*4]==0){
                       fixedItems[4+fixedItemIndex*4]=3;} else {
                       fixedItems[4+fixedItemIndex*4]=fixedItems[4+fixedItemIndex*4]-1;
                   }
               } else 
                   if(fixedItems[3+fixedItemIndex*4]==3) {
                       // Type 3 is set straight to 1. No board branch below handles type 3, so its
                       // cells never change here.
                       fixedItems[4+fixedItemIndex*4]=1;
                   }
            } else
                if(partnerSide==2){
                    // Direction 2 counts up with no wrap, so the value can pass 7 (or 3 for type
                    // 2). Such values, like every even one, match no board branch below.
                    fixedItems[4+fixedItemIndex*4]=fixedItems[4+fixedItemIndex*4]+1;
                }
     
            // rewrite the board cells around the piece (row*10+column) for its new rotation
            if(fixedItems[3+fixedItemIndex*4]==0){
                // Only odd rotations 1, 3, 5 and 7 rewrite cells. Landing on an even rotation
                // leaves the board as it was.
                if(fixedItems[4+fixedItemIndex*4]==1){
                    if(partnerSide==1){
                    // Each case swaps two neighbours of the centre cell. One becomes 10 and the
                    // other becomes 50 plus the centre value, e.g. centre 3 gives 53. Direction 2
                    // at the same rotation swaps the same pair the other way round. The centre
                    // cell itself is never written, so the order of the writes does not change the
                    // result.
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;             
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                } else 
                    if(partnerSide==2){
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];
                    } 
                } else
                if(fixedItems[4+fixedItemIndex*4]==3){
                    if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                } else
                    if(partnerSide==2){   
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    }
                } else
                if(fixedItems[4+fixedItemIndex*4]==5){
                    if(partnerSide==1){
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10; 
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                } else 
                    if(partnerSide==2){
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                    } 
                } else
                if(fixedItems[4+fixedItemIndex*4]==7){
                    if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                } else 
                    if(partnerSide==2){
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10;
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                    } 
                }
            }	else 
                if(fixedItems[3+fixedItemIndex*4]==1) {
                    if(fixedItems[4+fixedItemIndex*4]==1){
                        if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10;             
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];           
                } else  
                    if(partnerSide==2){        
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10; 
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    }
                }  else  
                if(fixedItems[4+fixedItemIndex*4]==3){
                    if(partnerSide==1){
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                } else 
                    if(partnerSide==2){   
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    }
                } else 
                if(fixedItems[4+fixedItemIndex*4]==5){
                    if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];      

                } else
                    if(partnerSide==2){   
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10; 
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];
                    }
                } else
                if(fixedItems[4+fixedItemIndex*4]==7){
                    if(partnerSide==1){
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;    
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    } else 
                    if(partnerSide==2){
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    }
                } } else
                if(fixedItems[3+fixedItemIndex*4]==2) {
                    if(fixedItems[4+fixedItemIndex*4]==1){
                        if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];             
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;
                } else  
                    if(partnerSide==2){        
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10; 
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];
                    }
                } else 
                if(fixedItems[4+fixedItemIndex*4]==3){
                    if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                } else 
                    if(partnerSide==2){   
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;  
                    }
                } } else
                if(fixedItems[3+fixedItemIndex*4]==4) {
                    if(fixedItems[4+fixedItemIndex*4]==1){
                        if(partnerSide==1){
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10;             
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];  
                } else  
                    if(partnerSide==2){        
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10;  
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];      
                    }
                } else 
                if(fixedItems[4+fixedItemIndex*4]==3){
                    if(partnerSide==1){      
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];           
                } else 
                    if(partnerSide==2){                
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;        
                    board[(fixedItems[2+fixedItemIndex*4]+1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    } 
                } else 
                if(fixedItems[4+fixedItemIndex*4]==5){
                    if(partnerSide==1){                
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=10;             
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];   
                } else
                    if(partnerSide==2){        
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10;
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]+1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]];  
                    }
                } else
                if(fixedItems[4+fixedItemIndex*4]==7){
                    if(partnerSide==1){
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=10;             
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    } else  
                    if(partnerSide==2){        
                    board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]-1]=10; 
                    board[(fixedItems[2+fixedItemIndex*4]-1)*10+fixedItems[1+fixedItemIndex*4]]=50+board[fixedItems[2+fixedItemIndex*4]*10+fixedItems[1+fixedItemIndex*4]]; 
                    }
                }}}}

	// Applies the pending move of the cursor or of the selected card, then scores the level once the goal cell is reached.
	private void updateFrame() {
		// moveType 1 moves the cursor and moveType 2 moves card cardIndex. Any other value skips
		// straight to the goal check below.
		if (moveType == 1) {
			if (partnerSide == 1) {
				// Each item record is four ints. Slot 3 + fixedItemIndex * 4 holds the kind and slot 4 +
				// fixedItemIndex * 4 the value changed here.
				fixedItems[4 + fixedItemIndex * 4] = fixedItems[4 + fixedItemIndex * 4] - 1;
			} else if (partnerSide == 2) {
				// Kinds 0, 1 and 4 cycle the value 0..7, kind 2 cycles 0..3, and kind 3 always
				// resets to 0.
				if (fixedItems[3 + fixedItemIndex * 4] == 0 || fixedItems[3 + fixedItemIndex * 4] == 1 || fixedItems[3 + fixedItemIndex * 4] == 4) {
					if (fixedItems[4 + fixedItemIndex * 4] == 7) {
						fixedItems[4 + fixedItemIndex * 4] = 0;
					} else {
						fixedItems[4 + fixedItemIndex * 4] = fixedItems[4 + fixedItemIndex * 4] + 1;
					}
				} else if (fixedItems[3 + fixedItemIndex * 4] == 2) {
					if (fixedItems[4 + fixedItemIndex * 4] == 3) {
						fixedItems[4 + fixedItemIndex * 4] = 0;
					} else {
						fixedItems[4 + fixedItemIndex * 4] = fixedItems[4 + fixedItemIndex * 4] + 1;
					}
				} else if (fixedItems[3 + fixedItemIndex * 4] == 3) {
					fixedItems[4 + fixedItemIndex * 4] = 0;
				}
			}
			// facing 0 to 3 means up, down, left, right. Rows grow downward, matching the x +
			// y * 10 board index.
			if (facing == 0) {
				playerRow = playerRow - 1;
			} else if (facing == 1) {
				playerRow = playerRow + 1;
			} else if (facing == 2) {
				playerColumn = playerColumn - 1;
			} else if (facing == 3) {
				playerColumn = playerColumn + 1;
			}
			// Clearing partnerSide makes the item change apply once per request.
			partnerSide = 0;
		} else if (moveType == 2) {
			if (facing == 0) {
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
					// differ only in length 2 to 5, and cardHeight equals length.
					length = 2;
					shiftNorth();
					cardWidth = 1;
					cardHeight = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftNorth();
					cardWidth = 1;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftNorth();
					cardWidth = 1;
					cardHeight = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftNorth();
					cardWidth = 1;
					cardHeight = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					// Types 5 and 6 use cardHeight 1, with cardWidth equal to length (2 or 3).
					length = 2;
					shiftNorthRun();
					cardWidth = 2;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftNorthRun();
					cardWidth = 3;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftNorthPair();
					cardWidth = 2;
					cardHeight = 2;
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
					cardWidth = 3;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftNorthPair();
					cardWidth = 2;
					cardHeight = 3;
					checkLanded();
				}
			} else if (facing == 1) {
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
					shiftSouth();
					cardWidth = 1;
					cardHeight = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftSouth();
					cardWidth = 1;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftSouth();
					cardWidth = 1;
					cardHeight = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftSouth();
					cardWidth = 1;
					cardHeight = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					length = 2;
					shiftSouthRow();
					cardWidth = 2;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftSouthRow();
					cardWidth = 3;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftSouthPair();
					cardWidth = 2;
					cardHeight = 2;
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
					cardWidth = 3;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftSouthPair();
					cardWidth = 2;
					cardHeight = 3;
					checkLanded();
				}
			} else if (facing == 2) {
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
					cardWidth = 1;
					cardHeight = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftWestRun();
					cardWidth = 1;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftWestRun();
					cardWidth = 1;
					cardHeight = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftWestRun();
					cardWidth = 1;
					cardHeight = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					length = 2;
					shiftWestPair();
					cardWidth = 2;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftWestPair();
					cardWidth = 3;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftWestWide();
					cardWidth = 2;
					cardHeight = 2;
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
					cardWidth = 3;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftWestWide();
					cardWidth = 2;
					cardHeight = 3;
					checkLanded();
				}
			} else if (facing == 3) {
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
					cardWidth = 1;
					cardHeight = 2;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 2) {
					length = 3;
					shiftEastRun();
					cardWidth = 1;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 3) {
					length = 4;
					shiftEastRun();
					cardWidth = 1;
					cardHeight = 4;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 4) {
					length = 5;
					shiftEastRun();
					cardWidth = 1;
					cardHeight = 5;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 5) {
					length = 2;
					shiftEastPair();
					cardWidth = 2;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 6) {
					length = 3;
					shiftEastPair();
					cardWidth = 3;
					cardHeight = 1;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 9) {
					length = 2;
					shiftEastRow();
					cardWidth = 2;
					cardHeight = 2;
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
					cardWidth = 3;
					cardHeight = 3;
					checkLanded();
				} else if (cardRecords[3 + (cardIndex - 1) * 3] == 12) {
					length = 3;
					shiftEastRow();
					cardWidth = 2;
					cardHeight = 3;
					checkLanded();
				}
			}
		}
		// The goal test reads the cursor cell, not card positions, and runs even when nothing
		// moved.
		if (cellLevels[playerColumn + playerRow * 10] == 5) {
			// State 4 costs one of hints and switches to screen 4 without scoring.
			if (gameState == 4) {
				subState = 3;
				hints = hints - 1;
				catImage = loadImage("cat");
				playSound(4);
				return;
			} else if (gameState == 5) {
				return;
			}
			// At stageKind 10000 or more scoring is skipped, but the state still advances to 3.
			if (stageKind < 10000) {
				stageScore = 0;
				// For stage 0..39 the frame count is divided by 8, for 40..79 by 4, and from 80 it
				// is used as is. After clamping to 0..12 it adds 320..500; e.g. 40 frames at stage
				// 10 gives 5, so 425.
				grade = elapsedFrames - parTime;
				if (stage / 40 == 0) {
					grade = grade / 8;
				} else if (stage / 40 == 1) {
					grade = grade / 4;
				}
				if (grade > 12) {
					grade = 12;
				} else if (grade < 0) {
					grade = 0;
				}
				stageScore = stageScore + (500 - grade * 15);
				// The aim distance uses the same clamp with halving only below stage 40, so stageScore
				// ends in 640..1000.
				grade = stepCount - parSteps;
				if (stage / 40 == 0) {
					grade = grade / 2;
				} else if (stage / 40 == 1) {
					grade = grade / 1;
				}
				if (grade > 12) {
					grade = 12;
				} else if (grade < 0) {
					grade = 0;
				}
				stageScore = stageScore + (500 - grade * 15);
				// stageScore equals 1000 - 15 * (sum of both clamped parts), so the grade runs 0..13.
				// For example 1000 maps to 0, 670 to 11, 655 to 12, and only 640 to 13.
				if (stageScore == 640) {
					grade = 13;
				} else {
					grade = 12 - (stageScore - 640) / 30;
				}
				// gain is negative when stageScore is below helpPenalty + retryPenalty. score is capped only
				// from above.
				gain = stageScore - retryPenalty - helpPenalty;
				score = score + gain;
				if (score > 999999) {
					score = 999999;
				}
				// Grade below 3 means stageScore of at least 940, a clamped sum of 4 or less.
				if (stageKind == 1000) {
					if (grade < 3) {
						hints = hints + 1;
					}
				}
			}
			// Frame 0 restarts the count for screen 10.
			gameState = 3;
			frame = 0;
			playSound(10);
		}
	}

	// Sets canMove to 1 when the cells around (pushColumn, pushRow) fit the selected shape and rotation; otherwise leaves it unchanged.
	private void checkCard() {
		int slot;
		int rotation;
		// The offsets reach one column and one row on each side, so pushColumn must be 1 to 8 and pushRow
		// at least 1. cellLevels holds only 90 entries, so any row read at pushRow+1 must be 8 or
		// less. Directions other than 1 and 2, slots other than 1 and 4, and odd rotations leave
		// canMove as it was.
		if (partnerSide == 2) {
			// Each fixedItemIndex owns four fixedItems entries, and this reads the fourth and fifth of
			// them. For fixedItemIndex=2, slot is fixedItems[11] and rotation is fixedItems[12]. With 37
			// entries, fixedItemIndex can run from 0 to 8.
			slot = fixedItems[3 + fixedItemIndex*4];
			rotation = fixedItems[4 + fixedItemIndex*4];
			if (slot == 1) {
				if (rotation == 0) {
					// A cell passes when its board value is between 10 and 49, which means a free
					// 10 or 11 rather than a covered 60+ or 90+ cell, and its level is above 4. At
					// least one listed cell must also have a level below 7.
					if (board[pushColumn+1+(pushRow+1)*10] > 9 && board[pushColumn+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9
						&& board[pushColumn+1+(pushRow+1)*10] < 50 && board[pushColumn+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50
						&& cellLevels[pushColumn+1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+(pushRow-1)*10] > 4 && cellLevels[pushColumn+1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow-1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 2) {
					if (board[pushColumn-1+pushRow*10] > 9 && board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9
						&& board[pushColumn-1+pushRow*10] < 50 && board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50
						&& cellLevels[pushColumn-1+pushRow*10] > 4 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn-1+(pushRow-1)*10] < 7 && cellLevels[pushColumn-1+pushRow*10] > 4 && cellLevels[pushColumn-1+pushRow*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 4) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9 && board[pushColumn+(pushRow+1)*10] > 9
						&& board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn+(pushRow+1)*10] < 50
						&& cellLevels[pushColumn-1+(pushRow-1)*10] > 4 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 6) {
					if (board[pushColumn-1+(pushRow+1)*10] > 9 && board[pushColumn+1+pushRow*10] > 9 && board[pushColumn+1+(pushRow+1)*10] > 9
						&& board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn+1+pushRow*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50
						&& cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+1+pushRow*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				}
			} else if (slot == 4) {
				if (rotation == 0) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn-1+pushRow*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9
						&& board[pushColumn+1+(pushRow+1)*10] > 9 && board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn-1+pushRow*10] < 50
						&& board[pushColumn+1+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn-1+pushRow*10] > 4 && cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 2) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9
						&& board[pushColumn+(pushRow+1)*10] > 9 && board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50
						&& board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn+(pushRow+1)*10] < 50 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 4) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9 && board[pushColumn+1+pushRow*10] > 9
						&& board[pushColumn+1+(pushRow+1)*10] > 9 && board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn-1+(pushRow+1)*10] < 50
						&& board[pushColumn+1+pushRow*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+1+pushRow*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 6) {
					if (board[pushColumn+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9
						&& board[pushColumn+1+(pushRow+1)*10] > 9 && board[pushColumn+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50
						&& board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50 && cellLevels[pushColumn+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				}
			}
		} else if (partnerSide == 1) {
			slot = fixedItems[3 + fixedItemIndex*4];
			rotation = fixedItems[4 + fixedItemIndex*4];
			if (slot == 1) {
				if (rotation == 0) {
					if (board[pushColumn-1+pushRow*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9
						&& board[pushColumn-1+pushRow*10] < 50 && board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn-1+(pushRow+1)*10] < 50
						&& cellLevels[pushColumn-1+pushRow*10] > 4 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn-1+(pushRow+1)*10] < 7 && cellLevels[pushColumn-1+pushRow*10] > 4 && cellLevels[pushColumn-1+pushRow*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 2) {
					if (board[pushColumn+1+(pushRow-1)*10] > 9 && board[pushColumn+(pushRow+1)*10] > 9 && board[pushColumn+1+(pushRow+1)*10] > 9
						&& board[pushColumn+1+(pushRow-1)*10] < 50 && board[pushColumn+(pushRow+1)*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50
						&& cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+(pushRow+1)*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 4) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9 && board[pushColumn+1+pushRow*10] > 9
						&& board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50 && board[pushColumn+1+pushRow*10] < 50
						&& cellLevels[pushColumn-1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+1+pushRow*10] > 4
						&& cellLevels[pushColumn+1+pushRow*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 6) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9
						&& board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn+(pushRow-1)*10] < 50 && board[pushColumn-1+(pushRow+1)*10] < 50
						&& cellLevels[pushColumn-1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+(pushRow-1)*10] > 4 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn-1+(pushRow-1)*10] < 7 && cellLevels[pushColumn+(pushRow-1)*10] > 4 && cellLevels[pushColumn+(pushRow-1)*10] < 7)
					{
						canMove = 1;
					}
				}
			} else if (slot == 4) {
				if (rotation == 0) {
					if (board[pushColumn-1+(pushRow+1)*10] > 9 && board[pushColumn-1+pushRow*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9
						&& board[pushColumn+1+(pushRow+1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn-1+pushRow*10] < 50
						&& board[pushColumn+1+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn-1+pushRow*10] > 4 && cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 2) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow-1)*10] > 9 && board[pushColumn+1+(pushRow+1)*10] > 9
						&& board[pushColumn+(pushRow+1)*10] > 9 && board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50
						&& board[pushColumn+1+(pushRow+1)*10] < 50 && board[pushColumn+(pushRow+1)*10] < 50 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow-1)*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+(pushRow+1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 4) {
					if (board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9 && board[pushColumn+1+pushRow*10] > 9
						&& board[pushColumn+1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow-1)*10] < 50 && board[pushColumn-1+(pushRow+1)*10] < 50
						&& board[pushColumn+1+pushRow*10] < 50 && board[pushColumn+1+(pushRow-1)*10] < 50 && cellLevels[pushColumn-1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+1+pushRow*10] > 4 && cellLevels[pushColumn+1+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow-1)*10] < 7)
					{
						canMove = 1;
					}
				} else if (rotation == 6) {
					if (board[pushColumn+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow-1)*10] > 9 && board[pushColumn-1+(pushRow+1)*10] > 9
						&& board[pushColumn+1+(pushRow+1)*10] > 9 && board[pushColumn+(pushRow-1)*10] < 50 && board[pushColumn-1+(pushRow-1)*10] < 50
						&& board[pushColumn-1+(pushRow+1)*10] < 50 && board[pushColumn+1+(pushRow+1)*10] < 50 && cellLevels[pushColumn+(pushRow-1)*10] > 4
						&& cellLevels[pushColumn-1+(pushRow-1)*10] > 4 && cellLevels[pushColumn-1+(pushRow+1)*10] > 4 && cellLevels[pushColumn+1+(pushRow+1)*10] > 4
						&& cellLevels[pushColumn+1+(pushRow+1)*10] < 7)
					{
						canMove = 1;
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
	 * The card is one row tall and length columns wide. After x++, the cells up to x+length-2 were
	 * already covered, so only x+length-1 is written and x-1 is freed.
	 */
	private void shiftEastPair() {
		cardRecords[1 + (cardIndex - 1)*3]++;
		if (board[cardRecords[1 + (cardIndex - 1)*3] + length - 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] == 11) {
			board[cardRecords[1 + (cardIndex - 1)*3] + length - 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] = 90+cardIndex;
		} else {
			board[cardRecords[1 + (cardIndex - 1)*3] + length - 1 + cardRecords[2 + (cardIndex - 1)*3] * 10] = 60+cardIndex;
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
        // cardWidth is the card's width and cardHeight its height, so this starts from the card's cell
        // count.
        this.cellsToFill = this.cardWidth * this.cardHeight;
        for (int row = 0; row < this.cardWidth; row++) {
            for (int col = 0; col < this.cardHeight; col++) {
                // The outer counter steps across columns and the inner one down rows. The break
                // only leaves the inner loop, so the count is not exact, but it reaches zero only
                // when every cell is above 90.
                if (this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + row + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + col) * 10] > 90) {
                    this.cellsToFill--;
                } else break;
            }
        }
        if (this.cellsToFill == 0) lockPiece();
    }

    /**
     * Frees the locked card's cells for widths 1 to 3. Each covered cell becomes plain 10 and
     * never 11, so the marks it held are dropped.
     */
    private void lockPiece() {
        if (this.cardWidth == 1) {
            if (this.cardHeight > 1) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
            }
            if (this.cardHeight > 2)
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
            if (this.cardHeight > 3)
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 3) * 10] = 10;
            if (this.cardHeight > 4)
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 4) * 10] = 10;
        } else if (this.cardWidth == 2) {
            if (this.cardHeight > 0) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
            }
            if (this.cardHeight > 1) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 1) * 10] = 10;
            }
            if (this.cardHeight > 2) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + (this.cardRecords[2 + (this.cardIndex - 1) * 3] + 2) * 10] = 10;
            }
        } else if (this.cardWidth == 3) {
            if (this.cardHeight > 0) {
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 1 + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
                this.board[this.cardRecords[1 + (this.cardIndex - 1) * 3] + 2 + this.cardRecords[2 + (this.cardIndex - 1) * 3] * 10] = 10;
            }
            if (this.cardHeight > 2) {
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
                // A neighbour off the board is unmarked: no flag is left over from the last cell.
                useWall[0] = useWall[1] = useWall[3] = false;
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

    private void stopSound() {
        try {
            // Any failure while releasing is swallowed, so hideNotify never throws from here.
            assets.release();
        } catch (Exception ignored) {
        }
    }

    private void playSound(int track) {
        soundId = track;
        // Tracks 1, 2, 3 and 12 loop forever (-1), and all other tracks play once (1).
        looping = track == 1 || track == 2 || track == 3 ||
                track == 12;
        final int loops = looping ? -1 : 1;
        if (soundOn > 0) {
            assets.play(track, loops);
        } else {
            stopSound();
        }
    }

    private void updatePauseScene() {
        handleKey();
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

    private void handlePauseKey() {
        System.out.print("pause1");
        // sceneId only becomes 6 when pressedKey is exactly 42; otherwise this call only prints.
        if (this.pressedKey == Canvas.KEY_STAR) {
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
            this.stopSound();
        }
    }

    public final void showNotify() {
        // Scenes 6 and 13 stay where they are when shown again. Every other scene goes back to the
        // assets' start screen.
        if (this.sceneId != 6 && this.sceneId != 13) {
            this.playSound(this.assets.currentTrack);
        }
    }
}
