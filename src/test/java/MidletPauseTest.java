/*
 * Drives the MIDlet's lifecycle through the emulator. pauseApp must stop play tune 3, keep it in
 * pausedSound and move the game to the pause screen 9. startApp then shows the canvas again but
 * stays paused until the left soft key resumes the stage and its tune.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class MidletPauseTest {

    @Test
    public void pauseStopsTheTuneAndPausesPlayAndStartAppGoesOn() throws Exception {
        Phone phone = Phone.inPlay();
        phone.waitFor("currentSound", 3, 2000);
        MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);

        access.pauseApp();
        assertEquals(-1, phone.getInt("currentSound"));
        assertEquals(3, phone.getInt("pausedSound"));
        phone.waitFor("screenState", 9, 2000);

        access.startApp();
        assertSame(phone.canvas, phone.display().getCurrent());
        phone.ticks(3);
        assertEquals(9, phone.getInt("screenState"));

        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("screenState", 2, 2000);
        phone.waitFor("currentSound", 3, 2000);
    }
}
