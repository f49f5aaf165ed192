/*
 * Jumps between stages by setting levelCounter and stateEntryPending, so that the next entry block
 * starts the following level. The first test ends boss stage 3 by exploding its four kind-20
 * entities for a 30000 bonus, watches the warp to level 4 and scores a perfect chance stage. The
 * second test checks the extra lives at the score thresholds. It also checks that after stage 16
 * play goes back to the map with levelNumber 0 and difficulty one step higher.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class PlayStageFlowTest {

    /**
     * Boxed values 0 to 40, indexed by their own value, are reused for the reflective sets.
     */
    private static final Integer[] N = new Integer[41];
    static {
        for (int i = 0; i < N.length; i++) {
            N[i] = Integer.valueOf(i);
        }
    }

    /** Starts the stage after levelCounter at once, as the end of a stage does. */
    private static void goTo(Phone phone, int level) throws Exception {
        // Both fields are set under the canvas monitor, so the entry block runs with the new
        // counter. settle waits until it has finished.
        phone.setAll(new String[] {"levelCounter", "stateEntryPending"}, new Object[] {N[level - 1], Boolean.TRUE});
        phone.settle();
        assertEquals(level, phone.getInt("levelNumber"));
    }

    @Test
    public void bossStageWarpsToThePlanetThenTheChanceStageTalliesAndTheMapLeadsOn() throws Exception {
        Phone phone = Phone.inPlay();
        phone.set("livesLeft", N[40]);
        goTo(phone, 3);
        // the entry waves are over: the boss comes once the field is empty
        phone.setAll(new String[] {"stage"}, new Object[] {N[4]});
        phone.waitFor("bossSequenceStep", 19, 30000);
        assertEquals(4, phone.getInt("alive"));
        int score = phone.getInt("score");
        // Holding the monitor keeps the frame loop from moving entities while the bosses explode
        // and alive is zeroed.
        synchronized (phone.canvas) {
            int[] e = (int[]) phone.get("entities");
            for (int i = 0; i < 60; i++) {
                if (e[7 * i] == 20 && e[7 * i + 5] != -1) {
                    phone.call("explodeEntity", new Class[] {int.class, int.class}, new Object[] {N[i], N[1]});
                }
            }
            phone.set("alive", N[0]);
        }
        phone.waitFor("levelPhase", 2, 20000);
        assertEquals(score + 30000, phone.getInt("score"));
        phone.waitFor("levelPhase", 3, 10000);
        assertNotNull(((Object[]) phone.get("images"))[6]);
        // the warp sound, played without a pending index, is recorded so that it can be stopped
        phone.waitFor("currentSound", 7, 10000);
        phone.waitFor("levelNumber", 4, 10000);
        phone.settle();
        // chance stage: all 40 shot pays the perfect 20000
        phone.setAll(new String[] {"stage", "killCount"}, new Object[] {N[5], N[40]});
        phone.waitFor("levelPhase", 2, 10000);
        score = phone.getInt("score");
        assertEquals(200, phone.getInt("killCount"));
        phone.waitFor("levelPhase", 3, 20000);
        assertEquals(score + 20000, phone.getInt("score"));
        phone.waitFor("screenState", 3, 10000);
        phone.waitFor("screenState", 2, 10000);
        phone.settle();
        assertEquals(5, phone.getInt("levelNumber"));
    }

    @Test
    public void extraLivesAt50000And150000AndAfterStage16TheFirstPlanetComesBackHarder() throws Exception {
        Phone phone = Phone.inPlay();
        phone.set("difficulty", N[0]);
        int lives = phone.getInt("livesLeft");
        // A score of exactly 50000 brings no life within three frames, but 50050 does.
        phone.set("score", Integer.valueOf(50000));
        phone.ticks(3);
        assertEquals(lives, phone.getInt("livesLeft"));
        phone.set("score", Integer.valueOf(50050));
        phone.waitFor("livesLeft", lives + 1, 2000);
        phone.set("score", Integer.valueOf(150050));
        phone.waitFor("livesLeft", lives + 2, 2000);
        // Three more frames show that each threshold pays only once.
        phone.ticks(3);
        assertEquals(lives + 2, phone.getInt("livesLeft"));

        goTo(phone, 16);
        phone.setAll(new String[] {"stage"}, new Object[] {N[5]});
        phone.waitFor("screenState", 3, 30000);
        phone.settle();
        assertEquals(0, phone.getInt("levelNumber"));
        assertEquals(1, phone.getInt("difficulty"));
        phone.waitFor("screenState", 2, 10000);
        phone.settle();
        assertEquals(1, phone.getInt("levelNumber"));
    }
}
