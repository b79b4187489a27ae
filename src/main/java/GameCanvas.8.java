import com.nokia.mid.ui.FullCanvas;

public final class GameCanvas extends FullCanvas implements Runnable {

    public TextPager dialog;
    public boolean running;
    public int screenWidth;
    public int screenHeight;
    public int sceneId;
    public int frame;
    public int gameSpeed;
    public boolean choicePending;
    public int lastScore;
    public int menuState;
    public int hintIndex2;
    public int counter;
    public int blink;
    public int frameTicks;
    public int adjust;
    public int aimPosition;
    public int gameState;
    public int stage;
    public int bonus;
    public int menuIndex;
    public int cursor;
    public int bonus2;
    public int difficulty;
    public int levelWidth;
    public boolean goalReached;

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
        dialog.layout(text[counter], screenWidth/2-78,136,156,50);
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
        
        dialog.layout(text[counter], screenWidth/2-78,136,156,50);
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
        dialog.layout(text[counter], screenWidth/2-78,136,156,50);
    }

    // stage / 20 selects the kingdom; each kingdom's dialog has its own number of lines
    private void advanceDialog() {
        boolean flag = false;
        // Only in state bonus 8, and only once frame * 5 passes half the width (frame 18 or more
        // on a 176-pixel screen).
        if (bonus == 8 && frame * 5 > screenWidth / 2) {
            // The remaining pages of the current line are shown before moving to the next line.
            if (TextPager.page == TextPager.pageCount) {
                // The limits 9, 20, 11 and 15 are each kingdom's line count, so counter stops at
                // the last index + 1.
                if (((stage / 20 == 0) && (counter < 9)) || ((stage / 20 == 1) && (counter < 20)) || ((stage / 20 == 2) && (counter < 11)) || ((stage / 20 == 3) && (counter < 15))) {
                    counter++;
                    flag = true;
                }

            } 
            else {
                TextPager.page++;
            }
            // This is re-checked after the increment so that text[counter] is never read at the
            // count itself.
            if ((flag == true) && (((stage / 20 == 0) && (counter < 9)) || ((stage / 20 == 1) && (counter < 20)) || ((stage / 20 == 2) && (counter < 11)) || ((stage / 20 == 3) && (counter < 15)))) {
                if (stage / 20 == 0) {
                    showCloversDialog();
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
        // Reaching a kingdom's line count, or bonus 35, ends the dialog and switches to scene 6.
        if (((stage / 20 == 0) && (counter == 9)) || ((stage / 20 == 1) && (counter == 20)) || ((stage / 20 == 2) && (counter == 11)) || ((stage / 20 == 3) && (counter == 15)) ||(bonus==35) ) 
        {
            stopEngine();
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
        // This does nothing unless bonus is 8.
        if (bonus == 8) {
            saveOptions(0);
            unloadImages();
            sceneId = 2;
            menuIndex = 0;
            cursor = 0;
            menuState = 0;
            loadImages();
            setScreen(0x1);
        }
    }
    
    private void updateStepCounter() {
        if (gameState == 1) {
            aimPosition ++;
            // The count is capped at 99999, so a levelWidth above that is never matched.
            if(aimPosition > 99999){
                aimPosition = 99999;
            }
            // This is true when the tens digit of difficulty is 2 (for example 25 or 120) or when
            // difficulty is exactly 2.
            if ((difficulty/10 % 10 == 2)||(difficulty == 2)) {
                // An exact match is used, so the goal is set only on the step where the count
                // equals levelWidth.
                if (levelWidth == aimPosition) {
                    goalReached = true;
                }
            }
        }
    }
}
