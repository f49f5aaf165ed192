/*
 * Drives a game already in play through the Phone harness. It sets thirty lives and auto-fire
 * index 0, then waits for shipState 50 before each check. The checks cover steering in control
 * modes 0 and 1, shots leaving the ship without a key, and select spending the single missile.
 * steer holds a key until angleIndex reaches the target, releases the key and lets two ticks pass
 * before the next key is held.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlaySteeringTest {

    private static void steer(Phone phone, int key, int angle) throws Exception {
        phone.hold(key);
        phone.waitFor("angleIndex", angle, 15000);
        phone.release(key);
        phone.ticks(2);
    }

    @Test
    public void arrowsAndDigitsTurnTheShipShotsFlyAndSelectLaunchesTheMissile() throws Exception {
        Phone phone = Phone.inPlay();
        phone.set("livesLeft", Integer.valueOf(30));
        phone.set("autoFireIndex", Integer.valueOf(0));
        phone.waitFor("shipState", 50, 5000);
        // control A: a direction picks one of eight places around the ring
        phone.set("controlMode", Integer.valueOf(0));
        // In control mode 0 each key ends at a fixed angleIndex: Left at 48, key 51 at 24 and Down
        // at 0.
        steer(phone, Phone.LEFT, 48);
        steer(phone, 51, 24);
        steer(phone, Phone.DOWN, 0);
        // control B: Left and Right rotate
        phone.set("controlMode", Integer.valueOf(1));
        phone.hold(Phone.RIGHT);
        // Starting from angleIndex 0, holding Right must bring it into 3..31 within five seconds,
        // and holding Left must then take it to 32 or above.
        phone.until("angleIndex", v -> v >= 3 && v < 32, 5000);
        phone.release(Phone.RIGHT);
        phone.hold(Phone.LEFT);
        phone.until("angleIndex", v -> v >= 32, 5000);
        phone.release(Phone.LEFT);
        // shots fire on their own
        phone.until("shipState", v -> v == 50, 10000);
        // Polls shotRadius for up to five seconds with no key held; a positive radius in either of
        // the first two slots counts as a shot in flight.
        long end = System.currentTimeMillis() + 5000;
        boolean fired = false;
        while (!fired && System.currentTimeMillis() < end) {
            int[] radius = (int[]) phone.get("shotRadius");
            fired = radius[0] > 0 || radius[1] > 0;
        }
        assertTrue(fired);
        // select launches the one missile
        phone.until("shipState", v -> v == 50, 10000);
        // Key 53 launches the missile, so the stock drops to 0 and missileInFlight is set.
        phone.press(53);
        assertEquals(0, phone.getInt("missileStock"));
        assertTrue(phone.getBool("missileInFlight"));
        // Once missileFreezeTimer reaches -1 and missileRadius falls below -3, the missile must no
        // longer be in flight.
        phone.waitFor("missileFreezeTimer", -1, 5000);
        phone.until("missileRadius", v -> v < -3, 5000);
        assertFalse(phone.getBool("missileInFlight"));
        // With the stock at 0, Fire starts no missile and leaves the stock unchanged.
        phone.press(Phone.FIRE);
        assertFalse(phone.getBool("missileInFlight"));
        assertEquals(0, phone.getInt("missileStock"));
    }
}
