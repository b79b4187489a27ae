import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    //说明内容滚动
    public TextPager pager;
    public Random random;
    public boolean running;
    //缓存图像的graphic
    public Graphics graphics;
    //屏幕宽度
    public int width;
    public int height;
    //画面代号
    public int sceneId;
    public int _speed;
    public int tick;
    public int phase;
    public boolean specialStage;
    public int level = 2;
    public int talkIndex;
    public int step;
    public int[] cloud_x = new int[3];
    public int[] offsets = new int[7];
    public int stage;
    public int count_bonus;
    public boolean loading;
    public int stageKind;
    public int mazeSize;
    public int mazeLength;
    public int mazeInnerLength;
    public int mazeInner;
    public Image loadingImage;
    public Image imageArniage;
    public Image[] spinFrames = new Image[40];
    public Image[] boxImages = new Image[13];
    public Image cardBack;
    public Image[] cardFaces = new Image[16];
    public Image[] titleImages = new Image[4];
    public Image[] characterImages = new Image[15];
    public Image[] arrows = new Image[3];
    public Image[] ending_images = new Image[2];
    public Image aliceImage;
    public Image bossImage;
    public Image rabbitImage;
    public Image catImage;
    //地图圖示
    public Image[] mapIcons = new Image[4];
    public Image mapMayImage;
    public Image skipImage;
    public Image skip1Image;
    public Image[] markerImages = new Image[2];
    public Image[] backImages = new Image[2];
    public Image runItemImage;
    public Image[] curItemImage = new Image[2];
    public Image[] curtainImages = new Image[2];
    public Image royal_bgImage;
    public Image[] kingQImages = new Image[2];
    public Image[] kingAImages = new Image[3];
    public Image menuTitleImage;
    public Image menuItemsImage;
    public Image menuPosImage;
    public Image pageArrows;
    public Image[] menuManImages = new Image[2];
    public Image opStrImage;
    public Image opSoundImage;
    public Image digitsImage;
    //关卡画面的数字
    public Image[][] numImages = new Image[2][10];
    //缓存图像
    public Image bufferImage;
    public Image[] pageIndicators = new Image[4];
    public Image frameBorderImage;
    public Image[] timebarImages = new Image[2];
    public Image[] nohelpImages = new Image[2];
    //读条
    public int count;
    public int count_test;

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

                imageArniage = Image.createImage("/img/box.png");

                // Off-screen buffer the size of the screen; graphics draws into it, not onto the
                // canvas.
                bufferImage = Image.createImage(width, height);
                graphics = bufferImage.getGraphics();

            } else if (sceneId == 1) {
                // Fills slots 0 to 2 only; slot 3 is left as it was, while unloading clears all
                // four.
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        if (width > 300) {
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
                cardBack = Image.createImage("/img/de0.png");

                for (int i = 0; i < 16; i++) {
                    // stage / 20 picks one of four groups of 20 stages. Group 3 uses one image for
                    // all 16 faces.
                    if (stage/20 == 3) {
                        cardFaces[i] = Image.createImage("/img/ob0.png");
                    } else {
                        cardFaces[i] = Image.createImage("/img/ob0" + i + ".png");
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
                skipImage = Image.createImage("/img/end0.png");
                aliceImage = Image.createImage("/img/end0.png");
                rabbitImage = Image.createImage("/img/end0.png");
                runItemImage = Image.createImage("/img/salice.png");
                Image.createImage("/img/story.png");
                Image.createImage("/img/start_curtain.png");
                // The two background images exist only on screens wider than 300; unloading checks
                // the same width so the two stay in step.
                if(width > 300)
                {   for (int i = 0; i < 2; i++)
                {   backImages[i] = Image.createImage("/img/s_bg" + i + ".png");}
                }
                for (int i = 0; i < 2; i++)
                {   curtainImages[i] = Image.createImage("/img/curtain" + i + ".png");
                    curItemImage[i] = Image.createImage("/img/srabbit" + i + ".png");}
                String str = "一天,在海上旅行的小美丽被龙卷风卷走,醒来发现自己躺在一个奇怪的山谷,并碰到了兔仙女。";

                pager.setText(str, 0, 0, 100, 100);
            } else if (sceneId == 10) {
                for (int i = 0; i < 4; i++) {
                    mapIcons[i] = Image.createImage("/img/map" + i + ".png");
                }

                if (width > 300) {
                    backImages[0] = Image.createImage("/img/s_bg0.png");
                    backImages[1] = Image.createImage("/img/s_bg1.png");
                }

                mapMayImage = Image.createImage("/img/mapobject0.png");

                curItemImage[0] = Image.createImage("/img/srabbit2.png");
                curItemImage[1] = Image.createImage("/img/srabbit3.png");
                runItemImage = Image.createImage("/img/salice.png");
                // Starting x positions for the three clouds; the third begins partly off the left
                // edge.
                cloud_x[0] = 0;
                cloud_x[1] = 50;
                cloud_x[2] = -40;
            } else if (sceneId == 11) {
                if (width > 300) {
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
                    curItemImage[i] = Image.createImage("/img/srabbit" + (2 + i) + ".png");
                }
                runItemImage = Image.createImage("/img/salice.png");
                kingAImages[2] = Image.createImage("/img/kingA2.png");
                skip1Image = Image.createImage("/img/skip1.png");
                royal_bgImage = Image.createImage("/img/kingbg0.png");
                skipImage = Image.createImage("/img/skip.png");
                aliceImage = Image.createImage("/img/alice.png");
                rabbitImage = Image.createImage("/img/rabbit.png");
                bossImage = Image.createImage("/img/boss0.png");
                catImage = Image.createImage("/img/cat.png");
                _speed = 0;
                talkIndex = 0;
                offsets[0] = -47;
                offsets[1] = -39;
                offsets[2] = -21;
                offsets[3] = 3;
                offsets[4] = 23;
                offsets[5] = 41;
                offsets[6] = 28;

                String ej;
                // stage / 20 is 0 to 3 for the 80 stages, so exactly one of these texts is set.
                if(stage/20==0)
                {ej="有什么事，来找朕了呢？";
                // A box 156 wide centred on the screen, from y 136 to 14 above the bottom: on a
                // 240 by 320 screen it spans x 42 to 198 and is 170 tall.
                pager.setText(ej, width/2-78, 136,156,height-150);
                }
                else if(stage/20==1)
                {ej="你竟然能来到红心王国。我叫love女王。即使你能顺利地通过三叶草王国，但到这里就是你的终点了。";
                pager.setText(ej, width/2-78, 136,156,height-150);
                }
                else if(stage/20==2)
                {ej="通过三叶草王国和红心王国，能到这里来，实在佩服。";
                pager.setText(ej, width/2-78, 136,156,height-150);
                }
                else if(stage/20==3)
                {ej="哈哈哈...有多久没有人找到这里过了。下面王国的敌人们怎么这么容易地把人放走..."
                    +"蠢货们，我要把你们全干掉！";
                pager.setText(ej, width/2-78, 136,156,height-150);
                }
            } else if (sceneId == 12) {
                String ej ;
                ej= "小美丽在仙女和女神的帮助下，终于通过了三叶草王国，"+
                "红心王国，方片王国，黑桃王国的难关。通过次元的门回到了现实世界。";
                for (int i = 0; i < 2; i++) {
                    ending_images[i] = Image.createImage("/img/ending" + i + ".png");
                }
                pager.setText(ej, 0, 0,100,100);
            } else if (sceneId == 6) {
                
                // Repainting and flushing between batches lets the loading screen redraw with the
                // current count while this thread is still loading.
                repaint(0, 0, 208, height);
                serviceRepaints();

                // Only slots whose index mod 8 is 0 or 1 are filled, from files numbered slot + 1:
                // spin0_1, spin0_2, spin0_9, spin0_10 and so on up to spin0_34. The other 30 slots
                // stay null.
                for (int i = 0; i < 40; i++) {

                    if (i == 0 || i == 1 || i == 8 || i == 9 || i == 16 || i == 17 || i == 24 || i == 25 || i == 32 || i == 33) {
                        spinFrames[i] = Image.createImage("/img/spin0_" + (i + 1) + ".png");
                        // count gains one per image in this scene: 10 + 13 + 16 + 15 + 3 + 20 + 2
                        // + 2 = 81 per load. Nothing shown here resets it.
                        count++;
                    }
                }
                    
                repaint(0, 0, 208, height);
                serviceRepaints();

                for (int i = 0; i < 13; i++) {
                    count++;
                    boxImages[i] = Image.createImage("/img/move0_" + (i + 1) + ".png");
                }

                repaint(0, 0, 208, height);
                serviceRepaints();

                cardBack = Image.createImage("/img/de0.png");
                for (int i = 0; i < 16; i++) {
                    if (stage/20 == 3) {
                        count++;
                        cardFaces[i] = Image.createImage("/img/ob30.png");
                    } else {
                        count++;
                        // Plain concatenation, so i = 12 reads "/img/ob012.png".
                        cardFaces[i] = Image.createImage("/img/ob0" + i + ".png");
                    }
                }

                for (int i = 0; i < 15; i++) {
                    count++;
                    characterImages[i] = Image.createImage("/img/cter0" + i + ".png");
                }

                repaint(0, 0, 208, height);
                serviceRepaints();

                for (int i = 0; i < 3; i++) {
                    count++;
                    arrows[i] = Image.createImage("/img/end0" + i + ".png");
                }

                repaint(0, 0, 208, height);
                serviceRepaints();

                for (int i = 0; i < 2; i++) {
                    for (int ii = 0; ii < 10; ii++) {
                        count++;
                        // Names join both digits with nothing between them: i = 1, ii = 3 reads
                        // "/img/gamenum13.png".
                        numImages[i][ii] = Image.createImage("/img/gamenum" + i + "" + ii + ".png");
                    }
                    nohelpImages[i] = Image.createImage("/img/nohelp" + i + ".png");
                    count++;
                    timebarImages[i] = Image.createImage("/img/time_bar" + i + ".png");
                    count++;
                }

                repaint(0, 0, 208, height);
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
        count_test++;

        if (sceneId == 0) {
            imageArniage = null;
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
            cardBack = null;

            for (int i = 0; i < 16; i++) {
                cardFaces[i] = null;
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
            if (width > 300) {
                for (int i = 0; i < 2; i++) {
                    backImages[i] = null;
                }
            }
            skipImage = null;
            aliceImage = null;
            rabbitImage = null;
            runItemImage = null;

            for (int i = 0; i < 2; i++) {
                curtainImages[i] = null;
                curItemImage[i] = null;
            }
        } else if (sceneId == 10) {
            for (int i = 0; i < 4; i++) {
                mapIcons[i] = null;
            }

            if (width > 300) {
                for (int i = 0; i < 2; i++) {
                    backImages[i] = null;
                }
            }
            mapMayImage = null;

            for (int i = 0; i < 2; i++) {
                curItemImage[i] = null;
            }

            runItemImage = null;
        } else if (sceneId == 11) {
            if (width > 300) {
                for (int i = 0; i < 2; i++) {
                    backImages[i] = null;
                }
            }
            for (int i = 0; i < 2; i++) {
                kingQImages[i] = null;
                kingAImages[i] = null;
                curtainImages[i] = null;
                curItemImage[i] = null;
            }
            runItemImage = null;
            kingAImages[2] = null;
            skip1Image = null;
            royal_bgImage = null;
            skipImage = null;
            aliceImage = null;
            rabbitImage = null;
            bossImage = null;
            catImage = null;
        } else if (sceneId == 12) {
            for (int i = 0; i < 2; i++) {
                ending_images[i] = null;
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

            cardBack = null;

            for (int i = 0; i < 16; i++) {
                cardFaces[i] = null;
            }

            for (int i = 0; i < 3; i++) {
                arrows[i] = null;
            }

            for (int i = 0; i < 2; i++) {
                for (int ii = 0; ii < 10; ii++) {
                    numImages[i][ii] = null;
                }

                nohelpImages[i] = null;
                timebarImages[i] = null;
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
        stopEngine();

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
            mazeInner = mazeSizes[stage] - 26;
            margin = 26;
        } else {
            mazeInner = mazeSizes[stage] - 13;
            margin = 13;
        }
        // The inner length is four times the size less the margin. Stage 0: size 40, inner 14,
        // inner length 56, length 160. Stage 40: size 68, inner 55, inner length 220, length 272.
        mazeInnerLength = (mazeSizes[stage] - margin) * 4;

        // A special stage ignores the table and always gets kind 10000.
        if (specialStage) {
            stageKind = 10000;
        } else {
            stageKind = stageKinds[stage];
        }
        mazeSize = mazeSizes[stage];
        mazeLength = mazeSizes[stage] * 4;
    }
}
