/*
 * Opens help, the third title item, which is screen 12. It checks that only image 1 is loaded and
 * that holding UP or DOWN scrolls by moving stateTicks between 0 and -120. FIRE must then return
 * to the title with its images loaded again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpImageScrollsWithinItsRangeAndSelectBringsTheTitleBack() throws Exception {
        Phone phone = Phone.atTitle();
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 12, 2000);
        phone.settle();
        Object[] images = (Object[]) phone.get("images");
        assertNotNull(images[1]);
        assertNull(images[0]);
        assertEquals(0, phone.getInt("stateTicks"));

        // At the top already, holding UP cannot push stateTicks above 0.
        phone.hold(Phone.UP);
        phone.ticks(5);
        phone.release(Phone.UP);
        assertEquals(0, phone.getInt("stateTicks"));

        // Ten frames of DOWN move partway down. Waiting then reaches the -120 floor, and five more
        // frames show that it holds there.
        phone.hold(Phone.DOWN);
        phone.ticks(10);
        int scrolled = phone.getInt("stateTicks");
        phone.waitFor("stateTicks", -120, 10000);
        phone.ticks(5);
        phone.release(Phone.DOWN);
        assertEquals(true, scrolled < 0 && scrolled > -120);
        assertEquals(-120, phone.getInt("stateTicks"));

        phone.hold(Phone.UP);
        phone.ticks(10);
        phone.release(Phone.UP);
        assertEquals(true, phone.getInt("stateTicks") > -120);

        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 1, 2000);
        phone.settle();
        images = (Object[]) phone.get("images");
        // The image slots that the title screen needs.
        int[] title = {0, 2, 3, 4};
        for (int i = 0; i < title.length; i++) {
            assertNotNull("title image " + title[i], images[title[i]]);
        }
    }
}
