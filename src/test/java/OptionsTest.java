/*
 * Covers the options screen, screen 10, which is the second title item. The first test walks its
 * four rows: LEFT, RIGHT and FIRE flip the two-valued control mode, LEFT and RIGHT step
 * difficulty, and FIRE turns sound off. The fourth row then stores control mode in record 6 and
 * difficulty in record 7 before returning to the title. The second test checks that with sound
 * off, neither the map screen 3 nor the first stage starts a tune.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void rowsChangeControlDifficultyAndSoundAndTheLastRowSavesThem() throws Exception {
        Phone phone = Phone.atTitle();
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 10, 2000);
        phone.settle();
        assertEquals(0, phone.getInt("menuIndex"));
        int control = phone.getInt("controlMode");
        phone.press(Phone.RIGHT);
        assertEquals(1 - control, phone.getInt("controlMode"));
        phone.press(Phone.FIRE);
        assertEquals(control, phone.getInt("controlMode"));
        phone.press(Phone.LEFT);
        assertEquals(1 - control, phone.getInt("controlMode"));

        phone.press(Phone.DOWN);
        phone.press(Phone.LEFT);
        assertEquals(2, phone.getInt("difficulty"));
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(1, phone.getInt("difficulty"));

        phone.press(Phone.DOWN);
        assertTrue(phone.getBool("soundEnabled"));
        phone.press(Phone.FIRE);
        assertFalse(phone.getBool("soundEnabled"));

        phone.press(Phone.DOWN);
        assertEquals(3, phone.getInt("menuIndex"));
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 1, 2000);
        assertEquals(control, phone.record(true, 6, 0));
        assertEquals(1, phone.record(true, 7, 0));
        // The high-score slot in use follows the saved difficulty.
        assertEquals(1, phone.getInt("highScoreIndex"));
    }

    @Test
    public void withSoundOffNoTunePlays() throws Exception {
        Phone phone = Phone.atTitle();
        // The frame loop acts on this flag, so two frames later sound is off.
        phone.set("soundToggleRequested", Boolean.TRUE);
        phone.ticks(2);
        assertFalse(phone.getBool("soundEnabled"));
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 3, 10000);
        assertEquals(-1, phone.getInt("currentSound"));
        phone.waitFor("screenState", 2, 10000);
        phone.waitFor("levelPhase", 1, 10000);
        phone.ticks(2);
        assertEquals(-1, phone.getInt("currentSound"));
    }
}
