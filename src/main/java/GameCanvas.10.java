import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    /* Shared game state */
    public MessageBox dialog;
    public Random random;
    public boolean ready;
    public boolean running2;
    public boolean active;
    public int sceneId;
    /* Pending key code; -999 means no key is waiting to be handled */
    public int bonus;

    /* Rendering and sizing */
    public int screenWidth;
    public int screenHeight;
    public int animFrame;
    public int sleepMillis;
    public int frame;

    /* Input state */
    public int lastKey;
    public int mappedKey;
    public boolean keyHeld;
    public boolean keyRepeat;
    public int repeatCount;

    /* Menu state */
    public int menuIndex;
    public int cursor;
    public int menuState;
    public int gameSpeed;
    public boolean choicePending;

    /* Level / board state */
    public int level = 2;
    public int mode = 1;
    public int count;
    public int boardX;
    public int boardY;
    public int boardCols;
    public int boardRows;
    public int stage;
    public int difficulty;
    public int[][] encounterTable;
    public int[] hintText = new int[140];
    public int dropCount;
    public int aimPosition;
    public int moveDelay;
    public int scoreA;
    public int scoreB;
    public int playerRow;
    public int playerCol;
    public int targetRow;
    public int targetCol;
    public int moveDirection;
    public int pushRow;
    public int pushCol;
    public int rotation;

    /* Gameplay progress */
    public int gameState;
    public int subState;
    public int textIndex;
    public int blinkCount;
    public boolean needInit;
    public boolean moved;
    public boolean goalReached;
    public boolean easyMode;
    public boolean showMessage;
    public int lives2;
    public int levelWidthPx;
    public int elapsedFrames;

    /* Story scene state */
    public int gridY;
    public int counter;
    public int blink;
    public int cloudOffset;
    public int[] scrollPos = new int[2];

    /* Timers */
    public int menuTimer;
    public int textTimer;

    /* Assets */
    public Image menuTitleImage;
    public Image alternateTitle;
    public Image menuPosImage;
    public Image aliceImage;
    public Image clearImage;
    public Image opStrImage;
    public Image opSoundImage;
    public Image[] menuManImages = new Image[2];
    public Image[] characterImages = new Image[15];

    /* Misc runtime flags */
    public boolean inMazeSelect;
    private boolean paused = false;
    public final void keyPressed(int key) {
        mappedKey = translateKey(key);
        System.out.println("keySave = " + mappedKey);
        // Only an empty slot (-999) takes the new key, so a second press before the loop consumes
        // the first is dropped from bonus and lastKey, while mappedKey still records it.
        if (bonus == -999) {
            bonus = mappedKey;
            lastKey = bonus;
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
        // uses as "not found". Precondition: encounterTable[0] holds at least three entries.
        for (index = 0; index < encounterTable[0].length; index++) {
            if (key == encounterTable[0][index]) {
                break;
            }
        }
        if (index >= encounterTable[0].length) {
            int action = getGameAction(key);
            // The numeric key codes 50, 52, 53, 54 and 56 (KEY_NUM2, 4, 5, 6, 8 in MIDP) keep
            // their own codes even when the device maps them to a game action, so handlers can
            // test for digits and actions separately.
            if ((action == Canvas.FIRE || action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP
                    || action == Canvas.DOWN)
                    && key != 50 && key != 52 && key != 53 && key != 54 && key != 56)
                key = action;
        }
        // This test runs after any game-action substitution, so a table entry that equals an
        // action code also catches keys mapped to that action. Entries 0 and 2 both yield 92.
        if (encounterTable[0][0] == key) {
            key = 92;
        } else if (encounterTable[0][1] == key) {
            key = 90;
        } else if (encounterTable[0][2] == key) {
            key = 92;
        }

        return key;
    }

    private void dispatchSceneUpdate() {
        if (sceneId == 1) {
            returnToMenu();
        } else if (sceneId == 2) {
            handleMainKey();
        } else if (sceneId == 3) {
            handleConfirmKey();
        } else if (sceneId == 4) {
            backToMenu();
        } else if (sceneId == 5) {
            handleHelpKey();
        } else if (sceneId == 7) {
            handleOptionsKey();
        } else if (sceneId == 9) {
            handleStoryKey();
        } else if (sceneId == 11) {
            handleSlideKey();
        } else if (sceneId == 12) {
            handleWaitKey();
        } else if (sceneId == 6) {
            handleMenuKey();
        } else if (sceneId == 13) {
            pauseGame();
        }
        // Clearing the slot after every dispatch means each pending key is handled exactly once,
        // whichever handler ran or if none matched.
        bonus = -999;
    }

    private void handleMenuKey() {
        if (active) {
            if (gameSpeed == 0) {
                // 92 and "resume" (item 0) both close the in-game menu the same way.
                if (bonus == 92) {
                    stopEngine();
                    needInit = true;
                    active = false;
                    return;
                }
                if (bonus == Canvas.UP) {
                    // The menu has four items, 0..3, and UP and DOWN wrap at both ends.
                    if (menuIndex == 0) {
                        menuIndex = 3;
                    } else {
                        menuIndex--;
                    }
                    return;
                }
                if (bonus == Canvas.DOWN) {
                    if (menuIndex == 3) {
                        menuIndex = 0;
                    } else {
                        menuIndex++;
                    }
                    return;
                }
                if (bonus == Canvas.FIRE) {
                    if (menuIndex == 0) {
                        stopEngine();
                        needInit = true;
                        active = false;
                        return;
                    }
                    if (menuIndex == 1) {
                        cursor = 0;
                        gameSpeed = 1;
                        dialog.layout(
                                "\u667a\u95ef\u5192\u9669\u8c37(\u5c0f\u7f8e\u4e3d\u7248)\u662f\u4e00\u6b3e\u5192\u9669\u7c7b\u6e38\u620f\u3002\u7531\u516b\u5341\u4e2a\u8ff7\u8def\u6765\u6784\u6210\u7684\u3002",
                                screenWidth / 2 - 65, screenHeight / 2 - 57, 190, 150);
                    } else if (menuIndex == 2) {
                        opStrImage = loadImage("opstr");
                        opSoundImage = loadImage("opsound");
                        cursor = 0;
                        gameSpeed = 2;
                    } else if (menuIndex == 3) {
                        active = false;
                        menuIndex = 0;
                        cursor = 0;
                        menuState = 0;
                        unloadImages();
                        sceneId = 2;
                        loadImages();
                    }
                }
            } else if (gameSpeed == 1) {
                handleHelpKey();
            } else if (gameSpeed == 2) {
                // Leaving the options page by 92 or FIRE saves them with saveOptions(1) and
                // returns to the menu list.
                if (bonus == 92) {
                    cursor = 0;
                    gameSpeed = 0;
                    saveOptions(1);
                    return;
                }
                if (bonus == Canvas.UP) {
                    if (cursor == 0) {
                        cursor = 1;
                    } else {
                        cursor--;
                    }
                    return;
                }
                if (bonus == Canvas.DOWN) {
                    if (cursor == 1) {
                        cursor = 0;
                    } else {
                        cursor++;
                    }
                    return;
                }
                if (bonus == Canvas.LEFT) {
                    if (cursor == 0) {
                        // Toggling mode repaints the screen immediately through setScreen(1).
                        mode = (mode == 0) ? 1 : 0;
                        setScreen(1);
                        return;
                    }
                    if (cursor == 1) {
                        // level cycles through 0..2 in both directions.
                        if (level == 0) {
                            level = 2;
                        } else {
                            level--;
                        }
                        return;
                    }
                    if (cursor == 2) {
                        count = (count == 0) ? 1 : 0;
                        if (count == 0) {
                            return;
                        }
                    }
                } else if (bonus == Canvas.RIGHT) {
                    if (cursor == 0) {
                        mode = (mode == 0) ? 1 : 0;
                        setScreen(1);
                        return;
                    }
                    if (cursor == 1) {
                        if (level == 2) {
                            level = 0;
                        } else {
                            level++;
                        }
                        return;
                    }
                    if (cursor == 2) {
                        count = (count == 0) ? 1 : 0;
                        if (count == 0) {
                            return;
                        }
                    }
                } else if (bonus == Canvas.FIRE) {
                    cursor = 0;
                    gameSpeed = 0;
                    saveOptions(1);
                    return;
                }
            }
        } else if (choicePending && gameState == 1) {
            // Codes 49 and 50 answer the pending question: 49 starts the walkthrough (gameState 5)
            // and 50 dismisses it.
            if (bonus == 49) {
                choicePending = false;
                gameState = 5;
                textIndex = 0;
                showMessage = true;
                aliceImage = loadImage("alice");
                dialog.layout(
                        "\u505a\u4e00\u4e0b\u73a9\u6cd5\u6f14\u793a\uff0c\u8bf7\u4ed4\u7ec6\u770b\u770b\u5427\u3002",
                        screenWidth / 2 - 78, screenHeight - 60, 156, 50);
            } else if (bonus == 50) {
                choicePending = false;
            }
        } else {
            // Key 92 opens the in-game menu except in states 0, 3 and 4. The menu images are
            // loaded only at this point.
            if (bonus == 92 && gameState != 3) {
                if (gameState == 4 || gameState == 0) {
                    return;
                }
                gameSpeed = 0;
                active = true;
                menuIndex = 0;
                menuTitleImage = loadImage("menutitle");
                alternateTitle = loadImage("submenu");
                menuPosImage = loadImage("menupos");
                for (int index = 0; index < 2; index++) {
                    menuManImages[index] = loadImage(new StringBuffer().append("menuman").append(index).toString());
                }
                setScreen(1);
                return;
            }
            if (gameState == 0) {
                // frame > 20 keeps a press made during the intro from starting play at once.
                if ((bonus == Canvas.FIRE || bonus == 53) && frame > 20) {
                    gameState = 1;
                }
            } else if (gameState == 3) {
                // Any key ends the clear screen, but only after 20 ticks.
                if (frame > 20) {
                    goalReached = false;
                    aimPosition = 0;
                    stopEngine();
                    scoreA = 0;
                    scoreB = 0;
                    if (inMazeSelect) {
                        unloadImages();
                        sceneId = 2;
                        loadImages();
                        setScreen(1);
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
                        setScreen(12);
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
                        setScreen(11);
                        return;
                    }
                }
            } else if (gameState == 5) {
                if (showMessage) {
                    if (bonus == 53 || bonus == Canvas.FIRE) {
                        // On the last page a key closes the box. After step 20 it reloads level
                        // data and leaves the walkthrough. On any earlier step it only advances
                        // textIndex.
                        if (MessageBox.page == MessageBox.pageCount) {
                            if (dropCount == 20) {
                                loadLevelData();
                                showMessage = false;
                            } else {
                                showMessage = false;
                                textIndex++;
                            }
                        } else {
                            MessageBox.page++;
                        }
                    }
                } else {
                    handleInput();
                }
            } else if (gameState == 1 || gameState == 4) {
                handleInput();
            }
        }
    }

    private void updateIdleScene() {
        // A tick that handles a key skips animation and repaint.
        if (bonus != -999) {
            dispatchSceneUpdate();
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
            bonus = -999;
            unloadImages();
            sceneId = 1;
            loadImages();
            frame = 0;
            sleepMillis = 0;
            setScreen(1);
        }
        repaint(0, 0, 208, screenHeight);
        serviceRepaints();
        // Options are loaded on frame 1, after the first splash paint, and that frame then sleeps
        // 250 ms.
        if (frame == 1) {
            loadOptions(0);
            sleepMillis = 250;
        } else if (frame == 12) {
            setScreen(0);
            sleepMillis = 1000;
        } else if (frame < 20) {
            sleepMillis = 100;
        }
    }

    private void updateStoryWaitScene() {
        if (bonus != -999) {
            dispatchSceneUpdate();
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
                setScreen(3);
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateWaitScene() {
        if (bonus != -999) {
            dispatchSceneUpdate();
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

    private void updateBoatScene() {
        if (bonus != -999) {
            dispatchSceneUpdate();
        } else {
            frame++;
            sleepMillis = 30;
            if (gridY == 0 || gridY == 1) {
                for (int index = 0; index < 2; index++) {
                    scrollPos[index] -= 2;
                    // Each scroll position wraps inside a 176 px band around the screen centre,
                    // from centre - 88 back to centre + 88.
                    if (scrollPos[index] < screenWidth / 2 - 88) {
                        scrollPos[index] = screenWidth / 2 + 88;
                    }
                }
                // Simplifies to frame > screenHeight / 2 + 75. With screenHeight 208 the scene
                // moves to gridY 2 on frame 180.
                if (136 > screenHeight / 2 + 76 + 135 - frame * 1) {
                    gridY = 2;
                    frame = 0;
                    counter = 0;
                    dialog.layout(
                            "\u554a\uff5e\uff01\u5934\u75bc\u554a\uff0c\u8fd9\u662f\u54ea\u91cc\u554a\uff1f\uff1f\u6211\u672c\u6765\u5728\u8239\u91cc\u7684...",
                            screenWidth / 2 - 78, 136, 156, screenHeight - 150);
                }
            }
            if (cloudOffset == 0) {
                blink++;
                // The bounds are matched with ==, and blink moves by 1 per tick. It must start
                // between centre - 71 and centre + 71, or it never turns around.
                if (blink == screenWidth / 2 + 88 - 17)
                    cloudOffset = 1;
            } else if (cloudOffset == 1) {
                blink--;
                if (blink == screenWidth / 2 - 88 + 17)
                    cloudOffset = 0;
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateSlideScene() {
        if (bonus != -999) {
            dispatchSceneUpdate();
        } else {
            frame++;
            sleepMillis = 30;
            if (cloudOffset == 0) {
                blink++;
                if (blink == screenWidth / 2 + 88 - 17)
                    cloudOffset = 1;
            } else if (cloudOffset == 1) {
                blink--;
                if (blink == screenWidth / 2 - 88 + 17)
                    cloudOffset = 0;
            }
            repaint(0, 0, 208, screenHeight);
            serviceRepaints();
        }
    }

    private void updateGameLoop() {
        // While the in-game menu is open, only keys are handled and the board does not advance.
        if (active) {
            if (bonus != -999) {
                dispatchSceneUpdate();
                return;
            }
            animFrame++;
            sleepMillis = 10;
        } else {
            frame++;
            if (gameState == 0) {
                sleepMillis = 20;
                if (bonus != -999) {
                    dispatchSceneUpdate();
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
                    scoreB += 100;
                }
            } else if (gameState == 3) {
                if (bonus != -999) {
                    dispatchSceneUpdate();
                    return;
                }
                sleepMillis = 20;
                // The clear image is loaded once, on tick 20 of state 3.
                if (frame == 20) {
                    setScreen(6);
                    clearImage = loadImage("clear");
                }
            } else if (gameState == 5) {
                sleepMillis = 100;
                if (showMessage) {
                    if (bonus != -999) {
                        dispatchSceneUpdate();
                        return;
                    }
                } else if (moved) {
                    moved = false;
                    updateFrame();
                    // At script steps 6..9, 11, 12 and 20 the replay stops behind a message.
                    // showMessage then blocks the next scripted move until a key dismisses it.
                    if (dropCount > 5 && dropCount < 10) {
                        showMessage = true;
                        if (dropCount == 6) {
                            dialog.layout(
                                    "\u6321\u5728\u4e0b\u53bb\u7684\u8def\u7684\u56de\u8f6c\u79ef\u6728\u5728\u5411\u63a8\u5f00\u7684\u56de\u8f6c\u534a\u5f84\u5185\u6ca1\u6709\u969c\u788d\u7269\u65f6\uff0c\u56de\u8f6c90\u5ea6\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (dropCount == 7) {
                            dialog.layout(
                                    "\u56de\u8f6c\u5708\u56de\u8f6c\uff19\uff10\u5ea6\uff0c\u6240\u4ee5\u53ef\u4ee5\u79fb\u52a8\u4e86\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (dropCount == 8) {
                            dialog.layout(
                                    "\u6321\u5728\u4e0a\u53bb\u7684\u8def\u7684\u79fb\u52a8\u79ef\u6728\u5728\u5411\u63a8\u5f00\u65b9\u5411\u4e0a\u6ca1\u6709\u969c\u788d\u7269\u65f6\uff0c\u53ef\u4ee5\u79fb\u52a8\u4e00\u95f4\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (dropCount == 9) {
                            dialog.layout(
                                    "\u73b0\u5728\u5f00\u59cb\uff0c\u53ef\u4ee5\u4e0a\u79fb\u4e00\u95f4\u5708\u79fb\u52a8\u4e86\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        }
                    } else if (dropCount == 11 || dropCount == 12 || dropCount == 20) {
                        showMessage = true;
                        if (dropCount == 11) {
                            dialog.layout(
                                    "\u8981\u91cd\u65b0\u4e0a\u53bb\u7684\u60c5\u51b5\u4e0b\uff0c\u53ef\u4ee5\u56de\u8f6c\u56de\u8f6c\u79ef\u6728\uff0c\u5f80\u4e0a\u9762\u4e0a\u53bb\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (dropCount == 12) {
                            dialog.layout(
                                    "\u63a8\u5f00\u4e00\u95f4\u53f3\u8fb9\u7684\u79fb\u52a8\u79ef\u6728\uff0c\u5f80\u4e0b\u9762\u4e0b\u53bb\u3002\u63a8\u5f00\u53f3\u8fb9\u7684\u79fb\u52a8\u79ef\u6728\uff0c\u5f80\u4e0b\u9762\u4e0b\u53bb\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        } else if (dropCount == 20) {
                            dialog.layout(
                                    "\u83b7\u5f97\u4e09\u53f6\u8349\u5b9d\u77f3\uff0c\u53ef\u4ee5\u8fc7\u76f8\u5e94\u7684\u5173\u3002\u8d76\u5feb\u5f80\u738b\u56fd\u51fa\u53d1\u5427\u3002",
                                    screenWidth / 2 - 78, screenHeight - 60, 156, 50);
                        }
                    }
                } else {
                    // Replays a scripted move. Entries 1..4 become UP, DOWN, LEFT or RIGHT, and
                    // any other value leaves bonus as it is. dropCount must stay below 140, the
                    // size of hintText.
                    if (hintText[dropCount] == 1) {
                        bonus = Canvas.UP;
                    } else if (hintText[dropCount] == 2) {
                        bonus = Canvas.DOWN;
                    } else if (hintText[dropCount] == 3) {
                        bonus = Canvas.LEFT;
                    } else if (hintText[dropCount] == 4) {
                        bonus = Canvas.RIGHT;
                    }
                    dispatchSceneUpdate();
                    dropCount++;
                    updateBoard();
                }
            } else if (gameState == 4) {
                // level runs 0..2, so a tick sleeps 170, 120 or 70 ms. Higher level means faster
                // play.
                sleepMillis = 170 - level * 50;
                if (subState == 0) {
                    blinkCount++;
                    // With no lives left, any key returns to play. Otherwise 49 starts the replay
                    // and 50 returns to play.
                    if (lives2 == 0) {
                        if (bonus != -999) {
                            subState = 0;
                            gameState = 1;
                        }
                    } else if (bonus == 49) {
                        subState = 1;
                        blinkCount = 0;
                        dropCount = 0;
                    } else if (bonus == 50) {
                        keyHeld = false;
                        keyRepeat = false;
                        subState = 0;
                        gameState = 1;
                    }
                    bonus = -999;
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
                                    new StringBuffer().append("cter1").append(index).toString());
                        }
                        scoreA += 200;
                    } else if (blinkCount == 20) {
                        subState = 2;
                    }
                } else if (subState == 2) {
                    if (moved) {
                        moved = false;
                        updateFrame();
                    } else {
                        if (hintText[dropCount] == 1) {
                            bonus = Canvas.UP;
                        } else if (hintText[dropCount] == 2) {
                            bonus = Canvas.DOWN;
                        } else if (hintText[dropCount] == 3) {
                            bonus = Canvas.LEFT;
                        } else if (hintText[dropCount] == 4) {
                            bonus = Canvas.RIGHT;
                        }
                        dispatchSceneUpdate();
                        dropCount++;
                        updateBoard();
                    }
                } else if (subState == 3) {
                    blinkCount++;
                    // Any key ends the replay, reloads level data, restores the 15 normal
                    // character images and saves progress.
                    if (bonus != -999) {
                        loadLevelData();
                        gameState = 1;
                        for (int index = 0; index < 15; index++) {
                            characterImages[index] = loadImage(
                                    new StringBuffer().append("cter0").append(index).toString());
                        }
                        bonus = -999;
                        saveOptions(0);
                    }
                }
            } else {
                if (!goalReached)
                    elapsedFrames++;
                sleepMillis = 170 - level * 50;
                if (moved) {
                    moved = false;
                    updateFrame();
                } else {
                    // Auto-repeat covers directions and digits 2, 4, 6 and 8 only. keyPressed
                    // resets repeatCount, so the first tick of a hold gives keyRepeat false and
                    // later ticks give true.
                    if (keyHeld && (lastKey == Canvas.UP || lastKey == 50 || lastKey == Canvas.DOWN || lastKey == 52
                            || lastKey == Canvas.LEFT || lastKey == 54 || lastKey == Canvas.RIGHT || lastKey == 56))
                    {
                        bonus = lastKey;
                        if (repeatCount > 0)
                            keyRepeat = true;
                        repeatCount++;
                        dispatchSceneUpdate();
                    }
                    // The held-key dispatch above has already cleared bonus, so this fires only
                    // for a key that did not go through the repeat path. There is at most one
                    // dispatch per tick.
                    if (bonus != -999)
                        dispatchSceneUpdate();
                    updateBoard();
                }
                // For a difficulty ending in 1 the goal counts as reached once elapsedFrames
                // passes levelWidthPx. elapsedFrames stops counting once goalReached is set.
                if ((difficulty % 10 == 1 || difficulty == 1) && levelWidthPx < elapsedFrames)
                    goalReached = true;
                // Waits until no move is in progress (!moved) so the level ends on a finished
                // frame.
                if (goalReached && gameState != 3 && !moved) {
                    gameState = 2;
                    frame = 0;
                    if (count == 0)
                        setScreen(9);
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
        while (running2) {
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
                    updateBoatScene();
                    break;
                }
                case 11: {
                    updateSlideScene();
                    break;
                }
                case 10: {
                    updateStoryWaitScene();
                    break;
                }
                case 12: {
                    updateWaitScene();
                    break;
                }
                case 13: {
                    restart();
                    break;
                }
            }
        }
    }

    private void startThread(int interval) {
        // The running2 guard keeps a second loop thread from starting.
        if (!running2) {
            running2 = true;
            sleepMillis = interval;
            Thread _thread = new Thread(this);
            _thread.start();
        }
    }

    private void stopThread() {
        // The loop checks running2 only after its current sleep, so it ends after this flag is
        // cleared. The 300 ms pause gives it time to see the flag.
        running2 = false;
        try {
            Thread.sleep(300L);
        } catch (Exception ignored) {
        }
    }
}
