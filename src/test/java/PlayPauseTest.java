/*
 * Pauses a stage with the left soft key, checks that tune 3 stops and spawnClock freezes, and
 * resumes with the same key. It then pauses again and leaves with the right soft key. Leaving
 * stores 64321 / 50 = 1286 in record slot+1, and the table entry becomes 1286 * 50 = 64300.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayPauseTest {

    @Test
    public void leftSoftKeyPausesAndResumesTheTuneRightSoftKeyLeavesSavingTheHighScore() throws Exception {
        Phone phone = Phone.inPlay();
        phone.waitFor("currentSound", 3, 5000);
        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("screenState", 9, 2000);
        assertEquals(-1, phone.getInt("currentSound"));
        int spawnClock = phone.getInt("spawnClock");
        phone.ticks(5);
        assertEquals(spawnClock, phone.getInt("spawnClock"));
        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("screenState", 2, 2000);
        phone.waitFor("currentSound", 3, 2000);
        phone.until("spawnClock", v -> v != spawnClock, 2000);

        int slot = phone.getInt("highScoreIndex");
        phone.set("score", Integer.valueOf(60000 + 4321));
        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("screenState", 9, 2000);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitFor("screenState", 1, 2000);
        phone.settle();
        assertEquals(-1, phone.getInt("currentSound"));
        assertEquals(64321 / 50, phone.record(true, slot + 1, 0));
        assertEquals(64300, ((int[]) phone.get("highScores"))[slot]);
    }
}
