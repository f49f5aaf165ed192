/*
 * Starts a new game at difficulty 0. The map screen 3 must have loaded image slots 17 to 46 and
 * fly the ship while levelNumber is 0. Stage 1 must then open with six lives, one missile and no
 * score. Once the ship is fully shown, pixels of the bottom HUD row are sampled to count the
 * icons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayNewGameTest {

    @Test
    public void firstItemLoadsTheImagesFliesTheMapAndStartsTheFirstStageWithReadyAndTheHud() throws Exception {
        Phone phone = Phone.atTitle();
        phone.set("difficulty", Integer.valueOf(0));
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 3, 20000);
        Image[] images = (Image[]) phone.get("images");
        for (int slot = 17; slot < 47; slot++) {
            assertNotNull("image slot " + slot, images[slot]);
        }
        assertEquals(0, phone.getInt("levelNumber"));
        // the ship flies across the map towards the first planet
        phone.until("mapTravelProgress", v -> v >= 20, 10000);
        phone.waitFor("screenState", 2, 20000);
        phone.settle();
        assertEquals(1, phone.getInt("levelNumber"));
        phone.waitFor("levelPhase", 1, 10000);
        // READY shows while the ship appears (shipState below 7)
        assertTrue(phone.getInt("shipState") < 7);
        assertEquals(6, phone.getInt("livesLeft"));
        assertEquals(1, phone.getInt("missileStock"));
        assertEquals(0, phone.getInt("score"));
        phone.until("shipState", v -> v >= 7, 5000);
        phone.ticks(2);
        // six life icons on the left of the bottom row, one missile icon on the right
        int ox = phone.getInt("offsetX"), oy = phone.getInt("offsetY");
        // Life icons sit 6 pixels apart starting at x 3, and the seventh place must stay black.
        for (int i = 0; i < 6; i++) {
            assertNotEquals("life icon " + i, 0, phone.pixel(ox + 3 + 6 * i, oy + 115));
        }
        assertEquals(0, phone.pixel(ox + 3 + 6 * 6, oy + 115));
        // The missile icon is at x 77, with nothing 6 pixels to its right.
        assertNotEquals(0, phone.pixel(ox + 77, oy + 115));
        assertEquals(0, phone.pixel(ox + 77 + 6, oy + 115));
    }
}
