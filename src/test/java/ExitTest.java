/*
 * Checks that FIRE on the main menu's last entry ends the MIDlet. UP from entry 0 wraps to that
 * entry, and the test watches MicroEmulator's current MIDlet go from the started one to none.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 6: Exit destroys the MIDlet (its own JVM, as nothing runs after it). */
public class ExitTest {
    @Rule
    public Watch watch = new Watch();

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        GameCanvas g = Phone.startClean();
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.actions(g, Phone.UP, Phone.FIRE);
        // MicroEmulator drops the MIDlet it runs once the MIDlet calls notifyDestroyed.
        assertNull(MIDletBridge.getCurrentMIDlet());
    }
}
