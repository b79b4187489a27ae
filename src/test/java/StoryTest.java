/*
 * Plays the story scenes through the Phone helpers by pressing keys and polling scene and dialog
 * fields. fireThrough and walkthrough loop on FIRE and return what was seen, so a whole scene or
 * script is checked with one assertion. The tests cover choosing a new game over a save, skipping
 * with '#', a walkthrough after a help replay, the ending after the eighth stage, and TextPager's
 * layout of a long text, which it keeps in static fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 7 (new game: story, kingdom map, king's dialog, walkthrough) and job 16 (the demo's end). */
public class StoryTest {
    /**
     * Key codes are the characters' values, as MIDP uses for the keypad: 35 is '#', 49 is '1' and
     * 50 is '2'.
     */
    static final int FIRE = Phone.FIRE, HASH = 35, ONE = 49, TWO = 50;

    /** Presses FIRE until the scene is left; gives the highest dialog line (dialogLine) shown. */
    static int fireThrough(GameCanvas game, int scene) throws InterruptedException {
        int last = 0;
        while (game.sceneId == scene) {
            Phone.action(game, FIRE);
            // dialogLine is read only while the scene is still current, so the press that leaves
            // the scene adds nothing; 17 lines give 16.
            if (game.sceneId == scene) {
                last = Math.max(last, game.dialogLine);
            }
        }
        return last;
    }

    /** Runs the walkthrough with FIRE; gives the script step (hintStep) at which each message opened. */
    static List<Integer> walkthrough(GameCanvas game) throws InterruptedException {
        List<Integer> shown = new ArrayList<>();
        while (true) {
            Phone.waitFor(game, () -> game.showMessage || game.gameState != 5, 10000);
            if (game.gameState != 5) {
                return shown;
            }
            // Only the first page of a message is counted, so a message spread over several pages
            // appears once in the list.
            if (TextPager.page == 0) {
                shown.add(game.hintStep);
            }
            Phone.action(game, FIRE);
        }
    }

    /** Counts the light pixels (the story's frame is red) where the talk stands. */
    static int talkPixels(GameCanvas game) {
        // A pixel counts when its green byte is above 0x80; the red frame (green 0) never does.
        return Phone.pixels(game, 10, 136, 156, 50, p -> (p >> 8 & 0xFF) > 0x80);
    }

    @Test
    public void newGameOverASaveThroughTheStoryToTheWalkthrough() throws Exception {
        GameCanvas game = Phone.savedAt(1, 3, 3, 5);
        Phone.action(game, FIRE);
        assertEquals(1, game.menuIndex); // "continue" preselected over a save
        Phone.actions(game, Phone.UP, FIRE);
        assertTrue(game.choicePending);
        // Key 2 declines the new game and returns to the menu (scene 2) with the save kept; key 1
        // below accepts and clears the save.
        Phone.press(game, TWO);
        assertEquals(2, game.sceneId);
        assertEquals(3, game.savedStage);
        Phone.action(game, FIRE);
        Phone.press(game, ONE);
        assertEquals(9, game.sceneId);
        assertEquals(0, game.savedStage);

        assertEquals(0, talkPixels(game)); // the story's frame, no talk yet
        Phone.press(game, HASH);
        assertEquals(2, game.storyState);
        assertTrue(talkPixels(game) > 50);
        assertEquals(16, fireThrough(game, 9)); // 17 lines, 0..16
        assertEquals(10, game.sceneId);
        Phone.waitFor(game, () -> game.sceneId == 11, 5000);
        assertEquals(8, fireThrough(game, 11)); // the clover king's 9 lines
        assertEquals(6, game.sceneId);
        assertEquals(0, game.stage);

        Phone.waitFor(game, () -> game.gameState == 1, 5000);
        assertTrue(game.choicePending);
        Phone.press(game, ONE);
        // The hint steps at which the walkthrough opened a message; the second test expects the
        // same list after a help replay.
        assertEquals(Arrays.asList(0, 6, 7, 8, 9, 11, 12, 20), walkthrough(game));
        Phone.waitFor(game, () -> game.gameState == 1, 5000);
        assertEquals(6, game.sceneId);
        assertFalse(game.choicePending);
    }

    /** '#' skips the talk and the king's dialog, 2 declines; a walkthrough after a help replay starts its script anew. */
    @Test
    public void skipsDeclineAndWalkthroughAfterHelp() throws Exception {
        GameCanvas game = Phone.newGame(Phone.savedAt(1, 0, 0, 5), false); // the options of a former run: speed 2

        Phone.press(game, '0');
        Phone.press(game, ONE);
        Phone.waitFor(game, () -> game.gameState == 4 && game.subState == 3, 20000);
        Phone.action(game, FIRE);
        // Key code -6 opens the in-game menu, where UP and FIRE pick quitting.
        Phone.press(game, -6);
        Phone.actions(game, Phone.UP, FIRE); // quit to the main menu
        assertEquals(2, game.sceneId);

        Phone.walkthroughOffer(game, false);
        Phone.press(game, ONE);
        assertEquals(Arrays.asList(0, 6, 7, 8, 9, 11, 12, 20), walkthrough(game));
    }

    @Test
    public void clearOfTheEighthStageEndsTheDemo() throws Exception {
        GameCanvas game = Phone.savedAt(1, 7, 7, 5);
        Phone.continueGame(game);
        assertEquals(6, game.sceneId);
        assertEquals(7, game.stage);
        Phone.waitFor(game, () -> game.gameState == 1, 5000);
        Phone.solve(game, 7);
        Phone.action(game, FIRE);
        assertEquals(12, game.sceneId);
        assertEquals(80, game.stage);
        // the ending picture shows under the text (a red one stands in for the blank placeholder)
        Image picture = Image.createImage(16, 16);
        Graphics g = picture.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 16, 16);
        game.endingImages[0] = picture;
        // Counts pure red pixels anywhere on the 176 by 208 screen.
        assertTrue(Phone.pixels(game, 0, 0, 176, 208, p -> (p & 0xFFFFFF) == 0xFF0000) > 0);
        Phone.action(game, FIRE);
        assertEquals(2, game.sceneId);
        assertEquals(80, game.savedStage);
    }

    /** A text of more than sixty lines in its box is laid out whole. */
    @Test
    public void textOfMoreThanSixtyLines() throws Exception {
        Phone.start();
        String text = "";
        for (int i = 0; i < 30; i++) {
            text += "0123456789";
        }
        new TextPager().layout(text, 0, 0, 20, 100);
        // 300 characters in a box 20 pixels wide need more than 60 lines; joining the lines gives
        // back the whole text, so nothing beyond a fixed line count is dropped.
        assertTrue(TextPager.lineCount > 60);
        assertEquals(text, String.join("", Arrays.copyOf(TextPager.lines, TextPager.lineCount)));
    }
}
