/*
 * Loses the last ship in a HARD game started through a reload. It checks that the game-over phase
 * 4 stores the score divided by 50 in record 3 and plays tune 6, and then that the game returns to
 * the title.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayGameOverTest {

    @Test
    public void lastShipLostShowsGameOverSavesTheChosenDifficultysHighScoreAndReturnsToTheTitle() throws Exception {
        Phone phone = Phone.atTitle();
        phone.record(false, 3, 0);
        ((int[]) phone.get("highScores"))[2] = 0;
        // HARD saved earlier, read back by the loading screen as at the next start
        phone.record(false, 7, 2);
        phone.reload();
        phone.settle();
        assertEquals(2, phone.getInt("difficulty"));
        phone.press(Phone.FIRE);
        phone.waitFor("levelPhase", 1, 20000);
        phone.until("shipState", v -> v == 50, 10000);
        // All three values are set in one frame gap, so the loop sees no lives, the score and a
        // hit ship together.
        phone.setAll(new String[] {"livesLeft", "score", "shipState"},
                new Object[] {Integer.valueOf(0), Integer.valueOf(12345), Integer.valueOf(51)});
        phone.waitFor("levelPhase", 4, 10000);
        phone.ticks(2);
        assertEquals(12345 / 50, phone.record(true, 3, 0));
        assertEquals(6, phone.getInt("currentSound"));
        phone.waitFor("screenState", 1, 15000);
    }
}
