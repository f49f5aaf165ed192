import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordsTest {

    private static int access(Phone phone, boolean load, int slot, int value) throws Exception {
        return ((Integer) phone.call("accessRecord", new Class[] {boolean.class, int.class, int.class},
                new Object[] {Boolean.valueOf(load), Integer.valueOf(slot), Integer.valueOf(value)})).intValue();
    }

    @Test
    public void scoresPlanetAndOptionsAreReadBackAtTheNextStart() throws Exception {
        Phone phone = Phone.atTitle();
        access(phone, false, 1, 246);
        access(phone, false, 3, 1000);
        access(phone, false, 4, 3);
        access(phone, false, 5, 1);
        access(phone, false, 6, 1);
        access(phone, false, 7, 2);
        access(phone, false, 8, 1);
        // the loading screen again, as at the next start
        Integer zero = Integer.valueOf(0);
        phone.setAll(new String[] {"stage", "bonusTicks", "screenState"}, new Object[] {zero, zero, zero});
        phone.ticks(3);
        phone.waitFor("screenState", 1, 20000);
        int[] scores = (int[]) phone.get("highScores");
        assertEquals(12300, scores[0]);
        assertEquals(0, scores[1]);
        assertEquals(50000, scores[2]);
        assertEquals(3, phone.getInt("levelMax"));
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
        access(phone, false, 2, 0x12C);
        assertEquals(300, access(phone, true, 2, 0));
        access(phone, false, 2, 0xFF80);
        assertEquals(0xFF80, access(phone, true, 2, 0));
        // only the low 16 bits are kept
        access(phone, false, 2, 0x10005);
        assertEquals(5, access(phone, true, 2, 0));
        // a slot past the last record gets a zeroed record and reads 0
        assertEquals(0, access(phone, true, 9, 77));
        store = RecordStore.openRecordStore("GRS", false);
        assertEquals(9, store.getNumRecords());
        store.closeRecordStore();
    }
}
