/*
 * Calls the canvas's play rules directly by reflection and checks their results. The rules are the
 * 60-slot entity list of seven ints per slot, angle stepping on a 64-step ring, hit tests for
 * ship, shots and missile, wave spawning from level and stage data, and the wave bonus and item
 * pickups. All tests share the one phone set up by park, and most begin and end with clear so that
 * their entities do not leak into the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under play, called on the real canvas while its frame loop idles on screen 5. */
public class PlayRulesTest {

    private static Phone phone;
    /**
     * Parameter-type lists of two, four and five ints for the reflective calls.
     */
    private static final Class[] I2 = {int.class, int.class}, I4 = {int.class, int.class, int.class, int.class};
    private static final Class[] I5 = {int.class, int.class, int.class, int.class, int.class};

    @BeforeClass
    public static void park() throws Exception {
        phone = Phone.atTitle();
        phone.setAll(new String[] {"screenState", "frame"}, new Object[] {Integer.valueOf(5), Integer.valueOf(1)});
        // Two frames let the loop take up screen 5 before any test runs.
        phone.ticks(2);
    }

    private static int call(String name, Class[] types, int... args) throws Exception {
        Object[] a = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            a[i] = Integer.valueOf(args[i]);
        }
        Object r = phone.call(name, types, a);
        // A Number comes back as its int and a true Boolean as 1. Anything else, including the
        // null from a void method, comes back as 0.
        return r instanceof Number ? ((Number) r).intValue() : r instanceof Boolean && (Boolean) r ? 1 : 0;
    }

    private static void set(String name, int value) throws Exception {
        phone.set(name, Integer.valueOf(value));
    }

    private static int[] e() throws Exception {
        return (int[]) phone.get("entities");
    }

    /**
     * entityCount is zeroed by hand after clearEnemySlots, so each test starts from an empty
     * count.
     */
    private static void clear() throws Exception {
        phone.call("clearEnemySlots", new Class[0], new Object[0]);
        set("entityCount", 0);
    }

    private static int add(int kind, int depth, int angle, int state, int extra) throws Exception {
        return call("addEntity", I5, kind, depth, angle, state, extra);
    }

    private static int count(int kind) throws Exception {
        int n = 0;
        for (int i = 0; i < 60; i++) {
            n += e()[7 * i + 5] != -1 && e()[7 * i] == kind ? 1 : 0;
        }
        return n;
    }

    /**
     * Three adds link in order: field 5 of a slot points to the one added before it, and field 6
     * to the one after, with a as head and c as tail. Removing b joins a and c directly and
     * records a in removedPrevLink.
     */
    @Test
    public void entityListLinksFreesAndReusesSlots() throws Exception {
        clear();
        int a = add(2, 1, 0, 0, 0), b = add(2, 1, 0, 0, 0), c = add(2, 1, 0, 0, 0);
        assertEquals(3, phone.getInt("entityCount"));
        assertEquals(a, phone.getInt("headIndex"));
        assertEquals(c, phone.getInt("tailIndex"));
        assertEquals(b, e()[7 * c + 5]);
        assertEquals(c, e()[7 * b + 6]);
        call("removeEntity", new Class[] {int.class}, b);
        assertEquals(a, e()[7 * c + 5]);
        assertEquals(c, e()[7 * a + 6]);
        assertEquals(a, phone.getInt("removedPrevLink"));
        // A second removal of the same slot leaves the count at 2, and the next add reuses b's
        // slot.
        call("removeEntity", new Class[] {int.class}, b);
        assertEquals(2, phone.getInt("entityCount"));
        assertEquals(b, add(3, 1, 0, 0, 0));
        call("removeEntity", new Class[] {int.class}, b);
        assertEquals(c, phone.getInt("tailIndex"));
        // With b gone again, 58 more adds fill all 60 slots, so the 61st returns -1.
        for (int i = 2; i < 60; i++) {
            add(2, 1, 0, 0, 0);
        }
        assertEquals(-1, add(2, 1, 0, 0, 0));
        assertEquals(60, phone.getInt("entityCount"));
        clear();
    }

    @Test
    public void anglesStepTheShortWayRoundTheRing() throws Exception {
        // nextAngle moves one step toward the target the short way round 64 steps. From 60 to 2 it
        // climbs and wraps 63 to 0. At exactly half a ring, 0 to 32, it steps up, and equal angles
        // stay.
        assertEquals(61, call("nextAngle", I2, 60, 2));
        assertEquals(0, call("nextAngle", I2, 63, 2));
        assertEquals(1, call("nextAngle", I2, 2, 60));
        assertEquals(63, call("nextAngle", I2, 0, 60));
        assertEquals(11, call("nextAngle", I2, 10, 20));
        assertEquals(1, call("nextAngle", I2, 0, 32));
        assertEquals(10, call("nextAngle", I2, 10, 10));
        set("angleIndex", 62);
        // Two steps of 1 from 62 wrap angleIndex to 0.
        call("stepAngle", new Class[] {int.class}, 1);
        call("stepAngle", new Class[] {int.class}, 1);
        assertEquals(0, phone.getInt("angleIndex"));
    }

    @Test
    public void hitTestsForShipShotsAndMissile() throws Exception {
        clear();
        set("playerX", 60); set("playerY", 110); set("shipState", 50); set("bossSequenceStep", 0);
        phone.set("missileInFlight", Boolean.FALSE);
        // With the ship at 60,110 and the flag true, y 100 misses while y 106 hits and sets
        // shipState to 51.
        Class[] p = {int.class, int.class, int.class, boolean.class};
        assertFalse((Boolean) phone.call("checkPlayerHit", p, new Object[] {60, 100, 2, true}));
        assertTrue((Boolean) phone.call("checkPlayerHit", p, new Object[] {60, 106, 2, true}));
        assertEquals(51, phone.getInt("shipState"));
        // while the missile flies a touching enemy dies and pays instead
        set("shipState", 50); set("score", 0);
        phone.set("missileInFlight", Boolean.TRUE);
        int enemy = add(2, 40, 0, 0, 0);
        assertFalse((Boolean) phone.call("checkPlayerHitWithBonus", new Class[] {int.class, int.class, int.class,
                boolean.class, boolean.class, int.class, int.class}, new Object[] {60, 106, 2, true, true, enemy, 800}));
        // The touched enemy's kind becomes 67, and the 800 passed in is added to the score.
        assertEquals(67, e()[7 * enemy]);
        assertEquals(800, phone.getInt("score"));
        // while appearing the ship cannot be hit, but it takes items
        set("shipState", 30);
        assertFalse((Boolean) phone.call("checkPlayerHit", p, new Object[] {60, 106, 2, true}));
        // Here the boolean decides the outcome: true misses, false still hits.
        assertTrue((Boolean) phone.call("checkPlayerHit", p, new Object[] {60, 106, 2, false}));

        int[] radius = (int[]) phone.get("shotRadius"), x = (int[]) phone.get("shotX"), y = (int[]) phone.get("shotY");
        int[] type = (int[]) phone.get("shotType"), angle = (int[]) phone.get("shotAngle");
        // A radius of -1 marks a shot as gone, so shot 0 at 60,100 with radius 45 hits once and is
        // then spent.
        radius[0] = 45; radius[1] = -1; x[0] = 60; y[0] = 100; type[0] = 1; type[1] = 1;
        assertEquals(1, call("checkShotHit", I5, 62, 101, 2, 0, 45));
        assertEquals(-1, radius[0]);
        assertEquals(0, call("checkShotHit", I5, 62, 101, 2, 0, 45));
        // the double shot's second bullet, and a shot near the centre by angle and depth
        type[1] = 2; radius[1] = 30; x[3] = 70; y[3] = 80;
        // With type 2, shot 1 is tested at the position stored in index 3.
        assertEquals(1, call("checkShotHit", I5, 70, 81, 1, 9, 30));
        // Shot 0 at angle 5 and radius 8 hits an enemy at angle 5 and depth 6, but not one at
        // angle 6.
        type[0] = 1; radius[0] = 8; angle[0] = 5;
        assertEquals(0, call("checkShotHit", I5, 0, 0, 1, 6, 6));
        assertEquals(1, call("checkShotHit", I5, 0, 0, 1, 5, 6));

        set("missileX", 60); set("missileY", 90); set("missileRadius", 30); set("missileFreezeTimer", -1);
        set("missileHitWidth", 7); set("missileHitDepth", 4);
        // With missileFreezeTimer at -1, the plain test hits 8 pixels below the missile at 60,90.
        // The core test misses there and hits only at 4 pixels below.
        assertEquals(1, call("checkMissileHit", I5, 60, 98, 2, 0, 0));
        assertEquals(0, call("checkMissileCoreHit", I5, 60, 98, 2, 0, 0));
        assertEquals(1, call("checkMissileCoreHit", I5, 60, 94, 2, 0, 0));
        set("missileFreezeTimer", 0);
        // Once missileFreezeTimer is 0, even an enemy at the missile's own spot is not hit.
        assertEquals(0, call("checkMissileHit", I5, 60, 90, 2, 0, 0));
        phone.set("missileInFlight", Boolean.FALSE);
        set("missileFreezeTimer", -1);
        clear();
    }

    @Test
    public void wavesAndSinglesSpawnFromTheLevelAndStageData() throws Exception {
        clear();
        set("levelNumber", 1);
        // One spawnWave here puts eight kind-0 enemies in slots 0 to 7. Each is waveDepthStep
        // deeper and waveAngleStep further round from the first start angle, taken mod 64, with an
        // extra of 10 * i. The call also advances stage to 1.
        call("loadLevel", new Class[] {int.class}, 1);
        call("loadStage", new Class[] {int.class}, 0);
        set("stage", 0);
        phone.call("spawnWave", new Class[0], new Object[0]);
        byte[] frames = (byte[]) phone.get("waveStartAngles");
        int depth = phone.getInt("waveStartDepth"), depthStep = phone.getInt("waveDepthStep");
        int angleStep = phone.getInt("waveAngleStep");
        int[] e = e();
        for (int i = 0; i < 8; i++) {
            assertEquals(0, e[7 * i]);
            assertEquals(depth + depthStep * i, e[7 * i + 1]);
            assertEquals((frames[0] + angleStep * i) % 64, e[7 * i + 2]);
            assertEquals(10 * i, e[7 * i + 4]);
        }
        assertEquals(8, phone.getInt("waveEnemiesLeft"));
        assertEquals(1, phone.getInt("stage"));
        // a chance stage sends curve flyers
        clear();
        set("levelNumber", 4);
        // Level 4 at stage 2 sends kind 7 instead, using the chance parameters and start angle
        // index 2. State steps by chanceStateStep and extra stays within 0 to 5.
        call("loadLevel", new Class[] {int.class}, 4);
        call("loadStage", new Class[] {int.class}, 1);
        set("stage", 2);
        phone.call("spawnWave", new Class[0], new Object[0]);
        frames = (byte[]) phone.get("waveStartAngles");
        depth = phone.getInt("chanceStartDepth");
        depthStep = phone.getInt("chanceDepthStep");
        angleStep = phone.getInt("chanceAngleStep");
        int stateStep = phone.getInt("chanceStateStep");
        for (int i = 0; i < 8; i++) {
            assertEquals(7, e[7 * i]);
            assertEquals(depth + depthStep * i, e[7 * i + 1]);
            assertEquals((frames[2] + angleStep * i) % 64, e[7 * i + 2]);
            assertEquals(stateStep * i, e[7 * i + 3]);
            assertTrue(e[7 * i + 4] >= 0 && e[7 * i + 4] <= 5);
        }
        clear();
        set("levelNumber", 5);
        // At level 5, one spawnEnemy adds exactly one entity of kind 8 or 72.
        phone.call("spawnEnemy", new Class[0], new Object[0]);
        assertEquals(1, count(8) + count(72));
        clear();
    }

    @Test
    public void wholeWaveBonusDoublesAndBonusItemsDropAndPay() throws Exception {
        clear();
        set("levelNumber", 1);
        call("loadStage", new Class[] {int.class}, 0);
        set("difficulty", 0); set("score", 0); set("bonusMultiplier", 0); set("missileFreezeTimer", -1);
        int[] radius = (int[]) phone.get("shotRadius"), x = (int[]) phone.get("shotX"), y = (int[]) phone.get("shotY");
        // Killing the last enemy of a wave four times running pays 1100, 2100, 4100 and then 4100
        // again, so the pay stops rising after the third. Each kill turns the enemy into kind 67,
        // and four kind-5 entities remain afterwards.
        int[] pay = {1100, 2100, 4100, 4100};
        int total = 0;
        for (int k = 0; k < 4; k++) {
            int i = add(0, 40, 0, 0, 0);
            set("waveEnemiesLeft", 1); set("waveBonusLost", 0);
            radius[0] = 40; x[0] = 60; y[0] = 100;
            // Shot 0 is reset every round because a hit sets its radius to -1.
            call("updateEntity", I4, i, 60, 100, 3);
            total += pay[k];
            assertEquals(total, phone.getInt("score"));
            assertEquals(67, e()[7 * i]);
        }
        assertEquals(4, count(5));
        clear();

        set("shipState", 50); set("weaponLevel", 1); set("missileStock", 1); set("livesLeft", 3);
        // Kinds 11, 12 and 13 each drop two kind-4 items when shot. Running every item through
        // updateEntity at the ship's position collects them, and together the three raise
        // weaponLevel, missileStock and livesLeft by one each.
        int[] kinds = {11, 12, 13};
        for (int k = 0; k < 3; k++) {
            int i = add(kinds[k], 30, 0, 40, 0);
            radius[0] = 40; x[0] = 60; y[0] = 90;
            call("updateEntity", I4, i, 60, 90, 5);
            assertEquals(2, count(4));
            set("playerX", 60); set("playerY", 90);
            for (int j = 0; j < 60; j++) {
                if (e()[7 * j + 5] != -1 && e()[7 * j] == 4) {
                    call("updateEntity", I4, j, 60, 90, 2);
                }
            }
            assertEquals(0, count(4));
        }
        assertEquals(2, phone.getInt("weaponLevel"));
        assertEquals(2, phone.getInt("missileStock"));
        assertEquals(4, phone.getInt("livesLeft"));
        clear();
    }
}
