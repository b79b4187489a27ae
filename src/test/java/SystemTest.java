/*
 * Checks how the game reacts when the MIDlet is paused and when another screen is shown. It also
 * checks which music track each scene asks of the Assets singleton. Both tests drive the running
 * canvas with Phone and poll frame, sceneId, stepCount and the track number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 18 (the system pauses and hides the game) and job 19 (each scene's track goes to Assets). */
public class SystemTest {
    static final int FIRE = Phone.FIRE, HASH = 35;

    static int track() {
        return Assets.getInstance().currentTrack;
    }

    @Test
    public void pauseAndHideStopTheLoopAndGoOn() throws Exception {
        GameCanvas game = Phone.savedAt(1, 0, 0, 5);
        Phone.midlet.pauseApp();
        assertFalse(game.threadRunning);
        int frame = game.frame;
        // An unchanged frame count over 400 ms shows the game loop has stopped.
        Thread.sleep(400);
        assertEquals(frame, game.frame);
        Phone.midlet.resumeApp();
        Phone.waitFor(game, () -> game.frame > frame + 5, 3000);
        assertEquals(1, track());

        Phone.newGame(game, false);
        // Showing a Form hides the canvas; the game answers by going to scene 13, where moves are
        // ignored.
        Phone.midlet.display.setCurrent(new Form("call"));
        Phone.waitFor(game, () -> game.sceneId == 13, 3000);
        int steps = game.stepCount;
        Phone.action(game, Phone.LEFT);
        assertEquals(steps, game.stepCount);
        Phone.midlet.display.setCurrent(game);
        // Showing the canvas again does not leave scene 13 by itself; only '*' returns to play
        // (scene 6).
        Thread.sleep(300);
        assertEquals(13, game.sceneId);
        Phone.press(game, Canvas.KEY_STAR);
        assertEquals(6, game.sceneId);
        Phone.action(game, Phone.LEFT);
        assertEquals(steps + 1, game.stepCount);
    }

    @Test
    public void eachSceneAsksForItsTrackAndNoneWithSoundOff() throws Exception {
        GameCanvas game = Phone.savedAt(1, 0, 0, 5); // sound on
        assertEquals(1, track());
        assertTrue(game.looping); // loops
        Phone.actions(game, FIRE, FIRE);
        assertEquals(2, track());
        assertTrue(game.looping);
        Phone.press(game, HASH);
        Phone.press(game, HASH);
        assertEquals(11, track());
        assertFalse(game.looping); // once
        Phone.waitFor(game, () -> game.sceneId == 11, 5000);
        Phone.waitFor(game, () -> track() == 3, 1000); // set just after the scene
        assertTrue(game.looping);
        Phone.press(game, HASH);
        Phone.waitFor(game, () -> game.gameState == 1, 5000);
        assertEquals(5, track());
        assertFalse(game.looping);
        Phone.press(game, Canvas.KEY_NUM2);

        Phone.press(game, -6); // in-game menu: options, sound off
        // In the options, DOWN twice and FIRE reach the sound setting, and LEFT turns it off.
        Phone.actions(game, Phone.DOWN, Phone.DOWN, FIRE, Phone.LEFT);
        assertEquals(0, game.soundOn);
        Phone.action(game, FIRE);
        Phone.press(game, -6);
        Phone.press(game, HASH); // retry: its sound stays silent
        Phone.waitFor(game, () -> game.gameState == 2, 3000);
        assertEquals(9, game.soundId);
        assertEquals(1, track());
    }
}
