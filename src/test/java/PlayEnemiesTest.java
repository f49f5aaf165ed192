/*
 * Plays the first stage on difficulty 2 with 40 lives and polls the canvas until each event has
 * been seen. The events are an enemy entering, circling and diving, an enemy bullet, and the ship
 * lost and back with one life fewer. The score must also have risen.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayEnemiesTest {

    @Test
    public void wavesEnterCircleAttackAndFireKillsScoreAndTheShipIsLostAndComesBack() throws Exception {
        Phone phone = Phone.atTitle();
        phone.set("difficulty", Integer.valueOf(2));
        phone.press(Phone.FIRE);
        phone.waitFor("levelPhase", 1, 20000);
        phone.set("livesLeft", Integer.valueOf(40));
        boolean entering = false, circling = false, diving = false, bullet = false, lost = false, back = false;
        int lives = 0;
        long end = System.currentTimeMillis() + 120000;
        while (!(entering && circling && diving && bullet && back) && System.currentTimeMillis() < end) {
            // There are 60 slots of seven ints each, and field 5 is -1 for a free slot. A kind-0
            // enemy in state 0, 2 or 3 counts as entering, circling or diving, and kind 1 counts
            // as a bullet.
            int[] e = ((int[]) phone.get("entities")).clone();
            for (int i = 0; i < 60; i++) {
                if (e[7 * i + 5] != -1) {
                    entering |= e[7 * i] == 0 && e[7 * i + 3] == 0;
                    circling |= e[7 * i] == 0 && e[7 * i + 3] == 2;
                    diving |= e[7 * i] == 0 && e[7 * i + 3] == 3;
                    bullet |= e[7 * i] == 1;
                }
            }
            int shipState = phone.getInt("shipState");
            // A shipState above 50 marks the ship as lost. The lives are read at that moment so
            // that the return to 50 can be matched against one life fewer.
            if (!lost && shipState > 50) {
                lost = true;
                lives = phone.getInt("livesLeft");
            }
            back |= lost && shipState == 50 && phone.getInt("livesLeft") == lives - 1;
            Thread.sleep(20);
        }
        assertTrue("entering", entering);
        assertTrue("circling", circling);
        assertTrue("diving", diving);
        assertTrue("bullet", bullet);
        assertTrue("ship lost and back", back);
        assertTrue(phone.getInt("score") > 0);
    }
}
