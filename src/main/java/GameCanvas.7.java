import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Main game canvas — rendering and all input handling
public final class GameCanvas extends FullCanvas implements Runnable {

    public Palice midlet;
    public TextPager dialog;
    public boolean running;
    public int screenWidth;
    public int screenHeight;
    /**
     * Selects what paint() draws; ids 9 and any unlisted id draw nothing.
     */
    public int sceneId;
    public int animFrame;
    public int frame;
    public int helpOpen;
    /**
     * Shared by the new-game overwrite prompt (menuDepth 1) and the erase-data prompt (options),
     * so only one can be open at a time.
     */
    public boolean choicePending;
    public boolean inMazeSelect;
    public int soundOn = 1;
    public int volume = 2;
    public int vibration;
    public int unlockedLevels;
    public int clearedCount;
    /**
     * savedStage, savedTotal and savedBonus all being zero is the test for "no saved game" used by
     * the menu.
     */
    public int savedStage;
    public int savedHints;
    public int savedScore;
    /**
     * 0 is the top menu, 1 the play submenu, 2 the level grid.
     */
    public int menuDepth;
    public int hintIndex2;
    public int counter;
    public int subState;
    public int score;
    public int extraScore;
    public int stage;
    public int hints;
    public int bonus;
    public int menuIndex;
    /**
     * Reused as the selection on the help topics (0..6), the options rows (0..3) and the level
     * grid (0..19), so each screen resets it on entry.
     */
    public int cursor;
    public int pageIndex;
    public int state;
    public boolean loading;
    public int savedBonus;
    public int savedTotal;
    public Font font;

    // Draw
    public final void paint(Graphics g) {
        g.setFont(font);
        // The logo screen takes priority over sceneId while loading is set.
        if (loading) {
            drawLogoScreen(g);
        } else if (sceneId == 0) {
            drawIntroScreen(g);
        } else if (sceneId == 1) {
            drawDemoScreen(g);
        } else if (sceneId == 2) {
            drawMenuScreen(g);
        } else if (sceneId == 3) {
            drawPaymentScreen(g);
        } else if (sceneId == 7) {
            drawOptionsScreen(g, 0);
        } else if (sceneId == 5) {
            drawMenu(g, 0);
        } else if (sceneId == 4) {
            drawCredits(g);
        } else if (sceneId != 9) {
            if (sceneId == 10) {
                drawKingdomSelect(g);
            } else if (sceneId == 11) {
                drawScene(g);
            } else if (sceneId == 12) {
                drawComingSoon(g);
            } else if (sceneId == 6) {
                drawScene2(g);
            } else if (sceneId == 13) {
                drawPauseText(g);
            }
        }
        System.out.println(new StringBuffer().append("stage=").append(stage).toString());
    }

    // Input
    private void returnToMenu() {
        // Images are released while sceneId still names the old scene and loaded after it names
        // the new one; scene switches below keep this order.
        unloadImages();
        menuIndex = 0;
        menuDepth = 0;
        sceneId = 2;
        loadImages();
    }

    private void handleMenuKey() {
        if (menuDepth == 0) {
            if (bonus == 8) {
                if (menuIndex == 0) {
                    // preselect "continue" when there is saved progress
                    if (savedStage == 0 && savedTotal == 0 && savedBonus == 0) {
                        menuIndex = 0;
                    } else {
                        menuIndex = 1;
                    }
                    menuDepth = 1;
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
                if (bonus == 1) {
                    if (menuIndex == 0) {
                        menuIndex = 4;
                        return;
                    }
                    menuIndex--;
                    return;
                }
                if (bonus == 6) {
                    if (menuIndex == 4) {
                        menuIndex = 0;
                        return;
                    }
                    menuIndex++;
                    return;
                }
            }
        } else if (menuDepth == 1) {
            if (choicePending) {
                // confirm overwriting the saved game
                if (bonus == 49) {
                    choicePending = false;
                    // The saved fields are cleared before startNewGame() so that saveRecord(0)
                    // writes an empty record over the old save.
                    savedTotal = 0;
                    savedBonus = 0;
                    savedStage = 0;
                    savedHints = 0;
                    stage = 0;
                    startNewGame();
                    saveRecord(0);
                    return;
                }
                if (bonus == 50) {
                    choicePending = false;
                    return;
                }
            } else {
                if (bonus == 92) {
                    menuIndex = 0;
                    menuDepth = 0;
                    return;
                }
                if (bonus == 8) {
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
                        score = savedScore;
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
                                animFrame = 0;
                                setScreen(12);
                                return;
                            }
                            prepareStage();
                            // Set again after prepareStage() so loadStage() starts from the saved
                            // stage.
                            stage = savedStage;
                            unloadImages();
                            sceneId = 6;
                            loadImages();
                            loadStage();
                            return;
                        }
                        unloadImages();
                        sceneId = 11;
                        loadImages();
                        setScreen(3);
                        return;
                    }
                    if (menuIndex == 2) {
                        cursor = 0;
                        extraScore = 0;
                        pageIndex = 0;
                        menuDepth = 2;
                        inMazeSelect = true;
                        return;
                    }
                } else {
                    // Up and down wrap menuIndex within 0..2 in the submenu.
                    if (bonus == 1) {
                        if (menuIndex == 0) {
                            menuIndex = 2;
                            return;
                        }
                        menuIndex--;
                        return;
                    }
                    if (bonus == 6) {
                        if (menuIndex == 2) {
                            menuIndex = 0;
                            return;
                        }
                        menuIndex++;
                        return;
                    }
                }
            }
        } else if (menuDepth == 2) {
            // level grid: 20 levels per page, 5 per row
            if (bonus == 92) {
                menuDepth = 1;
                cursor = 0;
                return;
            }
            if (bonus == 8) {
                // With nothing unlocked the grid has no playable level, so confirm just goes back
                // to the submenu.
                if (unlockedLevels == 0) {
                    menuDepth = 1;
                    cursor = 0;
                    return;
                }
                prepareStage();
                // Grid position to level number, e.g. page 2, cursor 7 gives stage 47.
                stage = pageIndex * 20 + cursor;
                loadStage();
                unloadImages();
                sceneId = 6;
                loadImages();
                animFrame = 0;
                return;
            }
            if (bonus == 1) {
                // Up and down move a whole row of 5; the bounds keep cursor within 0..19.
                if (cursor > 4) {
                    cursor -= 5;
                }
            } else if (bonus == 6) {
                // The target level index must be below unlockedLevels, e.g. with 23 unlocked on
                // page 1 only cursors 0..2 are reachable.
                if (cursor < 15 && unlockedLevels - 1 - pageIndex * 20 >= cursor + 5) {
                    cursor += 5;
                }
            } else if (bonus == 2) {
                if (cursor > 0) {
                    cursor--;
                }
            } else if (bonus == 5) {
                // Same rule one step to the right: cursor + 1 must still be an unlocked level on
                // this page.
                if (cursor < 19 && unlockedLevels - 1 - pageIndex * 20 >= cursor + 1) {
                    cursor++;
                }
            } else if (bonus == 49) {
                if (pageIndex > 0) {
                    cursor = 0;
                    pageIndex--;
                }
            } else if (bonus == 51 && pageIndex < 3 && unlockedLevels - 1 - (pageIndex + 1) * 20 >= 0) {
                cursor = 0;
                pageIndex++;
            }
        }
    }

    private void handleConfirmKey() {
        if (bonus == 49) {
            if (menuIndex == 4) {
                return;
            }
            if (menuIndex == 5) {
                return;
            }
        } else if (bonus == 50) {
            sceneId = 2;
        }
    }

    private void handleCreditsKey() {
        if (bonus == 8) {
            sceneId = 2;
        }
    }

    private void handleHelpKey() {
        // 1 = turned back a topic, 2 = turned forward a topic
        int turn = 0;
        if (bonus == 2) {
            // Pages run from 0 to pageCount inclusive; stepping back from page 0 moves to the
            // previous topic.
            if (TextPager.page > 0) {
                TextPager.page--;
            } else if (cursor > 0) {
                turn = 1;
                cursor--;
            }
        } else if (bonus == 5) {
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
        } else if (bonus == 8 || bonus == 92) {
            // From the main menu's help scene this returns to the menu; elsewhere it only closes
            // the help overlay.
            if (sceneId == 5) {
                sceneId = 2;
            } else {
                helpOpen = 0;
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
            frame = 0;
        }
    }

    private void handleOptionsKey() {
        if (choicePending) {
            // confirm erasing all saved data
            if (bonus == 49) {
                savedStage = 0;
                savedHints = 0;
                savedScore = 0;
                stage = 0;
                // Erase leaves the starting allowance of 5 hints rather than zero.
                hints = 5;
                score = 0;
                extraScore = 0;
                clearedCount = 0;
                unlockedLevels = 0;
                savedBonus = 0;
                savedTotal = 0;
                choicePending = false;
                return;
            }
            if (bonus == 50) {
                choicePending = false;
                return;
            }
        } else {
            if (bonus == 92) {
                cursor = 0;
                unloadImages();
            } else {
                // row 2 is skipped when moving the cursor
                if (bonus == 1) {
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
                if (bonus == 6) {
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
                if (bonus == 2) {
                    if (cursor == 0) {
                        // Left and right both simply toggle sound; setScreen(1) follows every
                        // toggle.
                        soundOn = soundOn == 0 ? 1 : 0;
                        setScreen(1);
                        return;
                    }
                    if (cursor == 1) {
                        // Volume cycles through 0..2 in both directions.
                        if (volume == 0) {
                            volume = 2;
                            return;
                        }
                        volume--;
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
                if (bonus == 5) {
                    if (cursor == 0) {
                        soundOn = soundOn == 0 ? 1 : 0;
                        setScreen(1);
                        return;
                    }
                    if (cursor == 1) {
                        if (volume == 2) {
                            volume = 0;
                            return;
                        }
                        volume++;
                        return;
                    }
                    if (cursor == 2) {
                        vibration = vibration == 0 ? 1 : 0;
                        if (vibration == 0) {
                            return;
                        }
                        return;
                    }
                    if (cursor == 3 && bonus == 8) {
                        choicePending = true;
                        return;
                    }
                    return;
                }
                if (bonus != 8) {
                    return;
                }
                // Confirm on row 3 opens the erase prompt instead of leaving the screen.
                if (cursor == 3) {
                    if (bonus == 8) {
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
            saveRecord(1);
        }
    }

    private void handleStoryKey() {
        // States 0 and 1 wait for value 35 to start the conversation; a skip with 35 is only
        // checked once in state 2.
        if (hintIndex2 == 0 || hintIndex2 == 1) {
            if (bonus == 35) {
                hintIndex2 = 2;
                animFrame = 0;
                counter = 0;
                // The box is 156 wide and centred (78 either side); its bottom edge sits at
                // screenHeight - 14.
                dialog.layout("\u554a\uff5e\uff01\u5934\u75bc\u554a\uff0c\u8fd9\u662f\u54ea\u91cc\u554a\uff1f\uff1f\u6211\u672c\u6765\u5728\u8239\u91cc\u7684...",
                        screenWidth / 2 - 78, 136, 156, screenHeight - 150);
            }
        } else if (hintIndex2 == 2) {
            int changed = 0;
            if (bonus == 8) {
                // Remaining pages of the current line are shown before counter moves to the next
                // line.
                if (TextPager.page == TextPager.pageCount) {
                    if (counter < 17) {
                        counter++;
                        changed = 1;
                    }
                } else {
                    TextPager.page++;
                }
                // dialogs has 17 lines (indices 0..16), so nothing is laid out once counter
                // reaches 17.
                if (changed == 1 && counter < 17) {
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
                    dialog.layout(dialogs[counter], screenWidth / 2 - 78, 136, 156, screenHeight - 150);
                }
            }
            // end of the conversation, or skipped
            if (counter == 17 || bonus == 35) {
                // Reset so the next dialog indexed by counter, such as showKingDialog(), starts at
                // its first line.
                counter = 0;
                unloadImages();
                sceneId = 10;
                loadImages();
                animFrame = 0;
                setScreen(11);
            }
        }
    }

    /**
     * counter must be within 0..8 for the 9 lines; the box height is fixed at 50, unlike the story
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
        dialog.layout(dialogs[counter], screenWidth / 2 - 78, 136, 156, 50);
    }
}
