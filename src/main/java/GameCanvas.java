import com.nokia.mid.ui.FullCanvas;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

    public Palice midlet;
    public GameModel model;
    public Random random;
    public GameSupport support;
    public boolean ready;
    public int screenId;
    public boolean running;
    // --- 画面サイズ・描画コア ---
    public Graphics screenGraphics;
    public int width;
    public int height;
    public int frameCount;
    public int tickCount;
    public int phase;
    public int step;
    public boolean paused;
    public boolean keyLocked;
    public boolean dirty;
    /**
     * mode and level keep these starting values until loadOptions overwrites them.
     */
    public int mode = 1;
    public int level = 2;
    public int menuIndex;
    public int selectedOption;
    public int bestScore;
    public int savedStage;
    public int hp;
    public int lastScore;
    public int cursorX;
    public int cursorY;
    public int scrollX;
    public int scrollY;
    public int timer;
    public int[] pair = new int[2];
    public int score;
    public int bonus;
    public int combo;
    public int[] triple = new int[3];
    public int[] slotValues = new int[7];
    public boolean gameOver;
    public int playerX;
    public int stage;
    public int[] patternTable = new int[37];
    public int[] waveTable = new int[79];
    public int[] positionTable = new int[90];
    public int[] scoreTable = new int[100];
    public int[] motionTable = new int[90];
    public int anchorX;
    public int anchorY;
    public int targetX;
    public int targetY;
    public int speed;
    public int direction;
    public boolean hit;
    public int animFrame;
    public int animTimer;
    public int blinkTimer;
    public int waitTimer;
    public int effectTimer;
    public int shakeTimer;
    public int fadeLevel;
    public int messageIndex;
    public int messageTimer;
    public int itemIndex;
    public int itemCount;
    public int eventIndex;
    public int eventTimer;
    public int[] eventTable = new int[140];
    public int lineIndex;
    public int currentHp;
    public int maxHp;
    public int damage;
    public int recover;
    public int bonusTimer;
    public int resultTimer;
    public boolean cleared;
    public boolean running2;
    public int sleepMillis;
    public int extraCounter;
    public int dateMonth;
    public int dateDay;
    public boolean newRecord;
    public boolean continued;
    public int menuTimer;
    public int menuScroll;
    public int optionIndex;
    public int optionCount;
    public int volume;
    public int savedTotalSteps;
    public int savedTotalSteps2;
    public boolean vibration;
    public int keyCode;
    public boolean keyHeld;
    public int keyRepeat;
    public int keyTimer;
    public int totalSteps;
    public int totalSteps2;
    public int walkCount;
    public int walkTimer;
    public int walkFrame;
    public boolean loaded;
    public int loadProgress;
    public Image offscreen;
    public Image background;
    public Image[] sprites = new Image[40];
    public Image[] iconImages = new Image[13];
    public Image titleImage;
    public Image[] tileImages = new Image[16];
    public Image[] cursorImages = new Image[4];
    public Image[] charImages = new Image[15];
    public Image[] buttonImages = new Image[3];
    public Image[] arrowImages = new Image[2];
    public Image frameImage;
    public Image windowImage;
    public Image barImage;
    public Image gaugeImage;
    public Image logoImage;
    public Image panelImage;
    public Image shadowImage;
    public Image effectImage;
    public Image[] faceImages = new Image[4];
    public Image clockImage;
    public Image calendarImage;
    public Image starImage;
    public Image[] heartImages = new Image[2];
    public Image[] itemImages = new Image[3];
    public Image[] signImages = new Image[2];
    public Image boxImage;
    public Image[] doorImages = new Image[2];
    public Image[] lampImages = new Image[2];
    public Image mapImage;
    public Image[] flagImages = new Image[2];
    public Image[] medalImages = new Image[3];
    public Image labelImage;
    public Image markerImage;
    public Image badgeImage;
    public Image bannerImage;
    public Image cardImage;
    public Image plateImage;
    public Image tagImage;
    public Image ribbonImage;
    public Image[] catImages = new Image[2];
    public Image borderImage;
    public Image cornerImage;
    public Image headerImage;
    public Image footerImage;
    public Image sceneImage;
    public Image[][] numberImages = new Image[2][10];
    public Image pauseImage;
    public Image resultImage;
    public Image[] rankImages = new Image[4];
    public Image gameOverImage;
    public Image[] soundImages = new Image[2];
    public Image[] selectImages = new Image[2];
    public Font font;
    private boolean started = false;
    public int drawX;
    public int drawY;
    public int[][] grid;
    public int gridSize;

    private static final String STORE_NAME = "alice0"; // セーブデータ格納レコードストア名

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
            // stage, hp and score are zeroed and the date is reset to today.
            recordStore = new SaveStore(STORE_NAME);
        } catch (Exception e) {
            savedStage = 0;
            hp = 0;
            lastScore = 0;
            extraCounter = now.get(Calendar.YEAR);		// 年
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

        // P == 0 commits the current run before writing: selectedOption is raised to at least the
        // stage, and bestScore keeps the larger of the two scores. Other values of P write the
        // fields unchanged.
        if (P == 0) {
            int score = this.score;
            if (selectedOption < stage) {
                selectedOption = stage;
            }
            if (bestScore < score) {
                bestScore = score;
            }
            savedStage = stage;
            hp = currentHp;
            lastScore = this.score;
            savedTotalSteps = totalSteps;
            savedTotalSteps2 = totalSteps2;
        }

        // Each of these is cut to a signed byte. A value such as 200 is stored as 0xC8 and loads
        // back as -56.
        output[0] = (byte) mode;
        output[1] = (byte) level;
        output[2] = (byte) menuIndex;
        output[3] = (byte) selectedOption;
        output[4] = (byte) savedStage;
        output[5] = (byte) hp;
        byte[] data1 = intToBytes(bestScore);
        byte[] data4 = intToBytes(lastScore);
        byte[] data5 = intToBytes(extraCounter);		// 年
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
     * P == 0 also restores mode; other values of P leave mode as it is.
     */
    private void loadOptions(int P) {
        // 日付の取得
        Calendar now = Calendar.getInstance();
        SaveStore recordStore = null;
        int exist_flag = 0;
        byte[] output = new byte[34];
        byte[] data1 = new byte[4];
        byte[] data4 = new byte[4];
        byte[] data5 = new byte[4];
        byte[] data6 = new byte[4];
        byte[] data7 = new byte[4];
        byte[] data10 = new byte[4];
        byte[] data11 = new byte[4];
        // An open failure sets exist_flag, and defaults are then saved in place of reading.
        try {
            recordStore = new SaveStore(STORE_NAME);
        } catch (Exception e) {
            exist_flag = 1;
        } finally {
            try {
                recordStore.close();
                recordStore = null;
            } catch (Exception e) { }
        }

        // 開けない場合は初期値で保存し直す
        if (exist_flag != 0) {
            if (P == 0) {
                mode = 1;
            }
            savedStage = 0;
            stage = 0;
            hp = 0;
            lastScore = 0;
            totalSteps2 = 0;
            totalSteps = 0;
            extraCounter = now.get(Calendar.YEAR);		// 年
            dateMonth = now.get(Calendar.MONTH) + 1;		// 月
            dateDay = now.get(Calendar.DATE);		// 日
            // saveOptions(0) writes the stage, hp and score from the current play fields, then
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
            mode = output[0];
        }
        level = output[1];
        menuIndex = output[2];
        selectedOption = output[3];
        savedStage = output[4];
        stage = output[4];
        hp = output[5];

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
        extraCounter = bytesToInt(data5);		// 年
        dateMonth = bytesToInt(data6);		// 月
        dateDay = bytesToInt(data7);		// 日
        totalSteps2 = bytesToInt(data10);
        totalSteps = bytesToInt(data11);
        // The play state resumes from the saved values.
        stage = savedStage;
        currentHp = hp;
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

    public final void refresh() {
        // The repaint covers a fixed 208-pixel-wide area. serviceRepaints blocks until that paint
        // finishes, before the thread restarts.
        repaint(0, 0, 208, this.height);
        serviceRepaints();
        if (running) {
            startThread(sleepMillis);
        }
        // Only screens 1, 2, 3 and 12 are set up again after a refresh.
        if (screenId == 1 || screenId == 2 || screenId == 3 || screenId == 12) {
            setScreen(screenId);
        }
    }

    public final void reset() {
        // running takes the value of running2 before the thread and engine are stopped.
        running = running2;
        stopThread();
        stopEngine();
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
}
