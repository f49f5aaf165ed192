/*
 * Starts the MIDlet from nothing and checks that its canvas is the current display. screenState
 * must move from 0 to 1 within twenty seconds with sound on. By then the listed image slots and
 * every sound must be loaded, and record store GRS must hold eight records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void midletShowsItsCanvasAndTheLoadingScreenOpensTheTitle() throws Exception {
        Phone phone = Phone.start();
        assertSame(phone.canvas, phone.display().getCurrent());
        assertEquals(0, phone.getInt("screenState"));
        phone.waitFor("screenState", 1, 20000);
        assertTrue(phone.getBool("soundEnabled"));

        Object[] images = (Object[]) phone.get("images");
        // Only these eleven image slots are checked at the title.
        int[] loaded = {0, 2, 3, 4, 7, 16, 19, 36, 37, 80, 81};
        for (int i = 0; i < loaded.length; i++) {
            assertNotNull("image " + loaded[i], images[loaded[i]]);
        }
        Object[] sounds = (Object[]) phone.get("sounds");
        for (int i = 0; i < sounds.length; i++) {
            assertNotNull("sound " + i, sounds[i]);
        }
        RecordStore store = RecordStore.openRecordStore("GRS", false);
        assertEquals(8, store.getNumRecords());
        store.closeRecordStore();
    }
}
