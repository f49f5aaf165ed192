/*
 * Checks that the title's last menu item ends the MIDlet: the tune is stopped, exitRequested is
 * set and the emulator no longer holds a context for it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void lastTitleItemStopsTheTuneAndEndsTheMidlet() throws Exception {
        Phone phone = Phone.atTitle();
        // Sound 1 is queued here, and two frames later the loop has made it currentSound.
        phone.call("setPendingSound", new Class[] {int.class}, new Object[] {Integer.valueOf(1)});
        phone.ticks(2);
        assertEquals(1, phone.getInt("currentSound"));
        // UP from the first item wraps to the last item, index 3.
        phone.press(Phone.UP);
        assertEquals(3, phone.getInt("menuIndex"));
        phone.press(Phone.FIRE);
        phone.ticks(4);
        assertTrue(phone.getBool("exitRequested"));
        assertEquals(-1, phone.getInt("currentSound"));
        assertFalse(phone.running());
    }
}
