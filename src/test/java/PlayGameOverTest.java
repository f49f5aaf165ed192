import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayGameOverTest {

    @Test
    public void lastShipLostShowsGameOverSavesTheChosenDifficultysHighScoreAndReturnsToTheTitle() throws Exception {
        Phone phone = Phone.atTitle();
        phone.call("accessRecord", new Class[] {boolean.class, int.class, int.class},
                new Object[] {Boolean.FALSE, Integer.valueOf(3), Integer.valueOf(0)});
        ((int[]) phone.get("highScores"))[2] = 0;
        // HARD saved earlier, read back by the loading screen as at the next start
        phone.call("accessRecord", new Class[] {boolean.class, int.class, int.class},
                new Object[] {Boolean.FALSE, Integer.valueOf(7), Integer.valueOf(2)});
        Integer zero = Integer.valueOf(0);
        phone.setAll(new String[] {"stage", "bonusTicks", "screenState"}, new Object[] {zero, zero, zero});
        phone.ticks(3);
        phone.waitFor("screenState", 1, 20000);
        phone.settle();
        assertEquals(2, phone.getInt("difficulty"));
        phone.press(Phone.FIRE);
        phone.waitFor("phase2", 1, 20000);
        phone.until("depth", v -> v == 50, 10000);
        phone.setAll(new String[] {"bonusCount", "score", "depth"},
                new Object[] {Integer.valueOf(0), Integer.valueOf(12345), Integer.valueOf(51)});
        phone.waitFor("phase2", 4, 10000);
        phone.ticks(2);
        int saved = ((Integer) phone.call("accessRecord", new Class[] {boolean.class, int.class, int.class},
                new Object[] {Boolean.TRUE, Integer.valueOf(3), Integer.valueOf(0)})).intValue();
        assertEquals(12345 / 50, saved);
        assertEquals(6, phone.getInt("currentSound"));
        phone.waitFor("screenState", 1, 15000);
    }
}
