/*
 * Drives the title screen, state 1, with key presses and checks three things: the menu cursor, the
 * idle switch to the story, and two cheat sequences whose effects show when a game starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleMenuTest {

    @Test
    public void cursorWrapsOverFourItemsAndSelectOpensTheItemUnderIt() throws Exception {
        Phone phone = Phone.atTitle();
        // Down from 0 gives 1. Two Ups wrap from 1 through 0 to 3, and two Downs wrap from 3
        // through 0 to 1, so menuIndex runs modulo 4.
        phone.press(Phone.DOWN);
        assertEquals(1, phone.getInt("menuIndex"));
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        assertEquals(3, phone.getInt("menuIndex"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        assertEquals(1, phone.getInt("menuIndex"));
        phone.press(Phone.FIRE);
        // Selecting item 1 must lead to screenState 10.
        phone.waitFor("screenState", 10, 2000);
    }

    @Test
    public void idleTitleStartsTheStoryAfterAHundredTicks() throws Exception {
        Phone phone = Phone.atTitle();
        // Sixty idle ticks must still leave the title showing; the story, state 4, must follow
        // within five seconds.
        phone.ticks(60);
        assertEquals(1, phone.getInt("screenState"));
        phone.waitFor("screenState", 4, 5000);
    }

    @Test
    public void cheatSequencesUnlockLivesAndMissilesForTheNextGame() throws Exception {
        Phone phone = Phone.atTitle();
        // The twelve keys in this order set only livesCheatUnlocked; the same keys in reverse then
        // set cheatTwoUnlocked.
        int[] first = {Phone.POUND, Phone.STAR, Phone.POUND, Phone.STAR, Phone.RIGHT, Phone.LEFT,
            Phone.RIGHT, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP};
        for (int i = 0; i < first.length; i++) {
            phone.press(first[i]);
        }
        assertTrue(phone.getBool("livesCheatUnlocked"));
        assertFalse(phone.getBool("cheatTwoUnlocked"));
        for (int i = first.length - 1; i >= 0; i--) {
            phone.press(first[i]);
        }
        assertTrue(phone.getBool("cheatTwoUnlocked"));
        // Menu item 0 starts a game, and with both cheats set it begins with 40 missiles and at
        // least 38 lives.
        while (phone.getInt("menuIndex") != 0) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 2, 10000);
        assertEquals(40, phone.getInt("missileStock"));
        assertTrue(phone.getInt("livesLeft") >= 38);
    }
}
