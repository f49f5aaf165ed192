import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void scoresPlanetAndOptionsAreReadBackAtTheNextStart() throws Exception {
        Phone phone = Phone.atTitle();
        phone.record(false, 1, 246);
        phone.record(false, 3, 1000);
        phone.record(false, 4, 3);
        phone.record(false, 5, 1);
        phone.record(false, 6, 1);
        phone.record(false, 7, 2);
        phone.record(false, 8, 1);
        // the loading screen again, as at the next start
        phone.reload();
        int[] scores = (int[]) phone.get("highScores");
        assertEquals(12300, scores[0]);
        assertEquals(0, scores[1]);
        assertEquals(50000, scores[2]);
        assertEquals(3, phone.getInt("highestPlanet"));
        assertEquals(1, phone.getInt("bossOption"));
        assertEquals(0, phone.getInt("controlMode"));
        assertEquals(2, phone.getInt("difficulty"));
        assertEquals(1, phone.getInt("autoFireIndex"));
    }

    @Test
    public void recordStoreRoundTrip() throws Exception {
        Phone phone = Phone.atTitle();
        // the loading screen has made the eight two-byte records of "GRS"
        RecordStore store = RecordStore.openRecordStore("GRS", false);
        assertEquals(8, store.getNumRecords());
        store.closeRecordStore();
        // little-endian, masked halves
        phone.record(false, 2, 0x12C);
        assertEquals(300, phone.record(true, 2, 0));
        phone.record(false, 2, 0xFF80);
        assertEquals(0xFF80, phone.record(true, 2, 0));
        // only the low 16 bits are kept
        phone.record(false, 2, 0x10005);
        assertEquals(5, phone.record(true, 2, 0));
        // a slot past the last record gets a zeroed record and reads 0
        assertEquals(0, phone.record(true, 9, 77));
        store = RecordStore.openRecordStore("GRS", false);
        assertEquals(9, store.getNumRecords());
        store.closeRecordStore();
    }
}
