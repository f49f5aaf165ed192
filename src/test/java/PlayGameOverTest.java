import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayGameOverTest {

    @Test
    public void lastShipLostShowsGameOverSavesTheChosenDifficultysHighScoreAndReturnsToTheTitle() throws Exception {
        Phone phone = Phone.atTitle();
        phone.call("accessRecord", new Class[] {boolean.class, int.class, int.class},
                new Object[] {Boolean.FALSE, Integer.valueOf(3), Integer.valueOf(0)});
        ((int[]) phone.get("highScores"))[2] = 0;
        // options: difficulty HARD, saved with the last row
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 10, 2000);
        phone.settle();
        phone.press(Phone.DOWN);
        while (phone.getInt("difficulty") != 2) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 1, 2000);
        phone.settle();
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
