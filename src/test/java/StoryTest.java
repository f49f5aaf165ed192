/*
 * Checks the story screen, state 4, which the title reaches without a key. The lines must be
 * present, sound 8 must play and the scroll value must fall as ticks pass. Fire must return to
 * title state 1, and at the end the screen must go back to the title by itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest {

    private static Phone story() throws Exception {
        Phone phone = Phone.atTitle();
        phone.waitFor("screenState", 4, 8000);
        phone.settle();
        return phone;
    }

    @Test
    public void linesScrollUpAndSelectGoesBackToTheTitle() throws Exception {
        Phone phone = story();
        assertNotNull(phone.get("storyLines"));
        phone.waitFor("currentSound", 8, 1000);
        int top = phone.getInt("storyScroll");
        phone.ticks(4);
        assertTrue(phone.getInt("storyScroll") < top);
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 1, 2000);
    }

    @Test
    public void theEndOfTheStoryGoesBackToTheTitle() throws Exception {
        Phone phone = story();
        // -760 is just short of the end, so ten ticks carry the scroll to -768 or below. Thirty
        // more ticks must leave it unchanged while screenState stays 4, and only then does it
        // return to 1.
        phone.set("storyScroll", Integer.valueOf(-760));
        phone.ticks(10);
        int end = phone.getInt("storyScroll");
        assertTrue(end <= -768);
        phone.ticks(30);
        assertEquals(end, phone.getInt("storyScroll"));
        assertEquals(4, phone.getInt("screenState"));
        phone.waitFor("screenState", 1, 3000);
    }
}
