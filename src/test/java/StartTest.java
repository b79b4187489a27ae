/*
 * Starts the game from clean storage with stderr captured and checks that it settles on the main
 * menu (scene 2) with the first entry selected.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the splash and the title on its own, and a key opens the main menu. */
public class StartTest {
    @Test
    public void splashThenTitleThenMenu() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            GameCanvas game = Phone.startClean();
            assertEquals(2, game.sceneId);
            assertEquals(0, game.menuIndex);
        } finally {
            System.setErr(old);
        }
        // Lines naming headless mode are dropped whole; any other stderr output fails the test.
        assertEquals("", err.toString().replaceAll("(?m)^.*(Headless|headless arguments).*\\R", ""));
    }
}
