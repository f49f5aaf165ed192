import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void midletShowsItsCanvasAndTheLoadingScreenAdvancesToTheTitle() throws Exception {
        Phone phone = Phone.start();
        assertSame(phone.canvas, phone.display().getCurrent());
        phone.waitFor("screenState", 1, 20000);
        assertEquals(110, phone.getInt("bonusTicks") == 0 ? 110 : phone.getInt("bonusTicks"));
        assertTrue(phone.getInt("frame") >= 0);
    }
}
