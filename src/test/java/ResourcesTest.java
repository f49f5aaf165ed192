/*
 * Leaves the title, waits for screenState 3 and then parks the game on state 5. The tests then
 * call the level and stage loaders by reflection and check what they store. Both tests use the
 * single phone built in park, so whatever one loader writes into images stays there for later
 * calls.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The loaders read every resource the game draws or plays from, for each planet and level. */
public class ResourcesTest {

    private static Phone phone;

    @BeforeClass
    public static void park() throws Exception {
        phone = Phone.atTitle();
        phone.press(Phone.FIRE);
        phone.waitFor("screenState", 3, 20000);
        // the game loop idles on screen 5 while the loaders are called
        phone.setAll(new String[] {"screenState"}, new Object[] {Integer.valueOf(5)});
        phone.ticks(2);
    }

    private static Object[] images() throws Exception {
        return (Object[]) phone.get("images");
    }

    @Test
    public void levelDataStaysWithinItsReadersRanges() throws Exception {
        // For levels 1 to 39 the spawn interval must be at least 1. Each angle must lie in 0..63,
        // with five wave start angles on every fourth level and four on the rest; for example,
        // level 8 has five and level 9 has four.
        for (int level = 1; level <= 39; level++) {
            phone.call("loadLevel", new Class[] {int.class}, new Object[] {Integer.valueOf(level)});
            assertTrue("spawn interval of level " + level, phone.getInt("enemySpawnInterval") >= 1);
            byte[] angles = (byte[]) phone.get("waveStartAngles");
            assertTrue(angles.length == (level % 4 == 0 ? 5 : 4));
            for (int i = 0; i < angles.length; i++) {
                assertTrue("angle of level " + level, angles[i] >= 0 && angles[i] < 64);
            }
            // After loadLevelImages, image slots 23, 32 and 46 must be filled for every level.
            phone.call("loadLevelImages", new Class[0], new Object[0]);
            int[] drawn = {23, 32, 46};
            for (int i = 0; i < drawn.length; i++) {
                assertNotNull("level " + level + " image " + drawn[i], images()[drawn[i]]);
            }
        }
    }

    @Test
    public void eachPlanetLoadsItsStageImagesAndWarpPlanet() throws Exception {
        for (int planet = 0; planet < 10; planet++) {
            phone.call("loadStage", new Class[] {int.class}, new Object[] {Integer.valueOf(planet)});
            // Slot 6 is cleared first, so the check below shows that loadWarpPlanet filled it for
            // this planet.
            images()[6] = null;
            phone.call("loadWarpPlanet", new Class[] {int.class}, new Object[] {Integer.valueOf(planet)});
            assertNotNull("warp planet " + planet, images()[6]);
            // The enemy set is planet % 4, so planet 6 loads set 2, while each boss set is chosen
            // by the planet itself.
            phone.call("loadEnemySet", new Class[] {int.class}, new Object[] {Integer.valueOf(planet % 4)});
            assertNotNull("enemy set of planet " + planet, images()[47]);
            phone.call("loadBossSet", new Class[] {int.class}, new Object[] {Integer.valueOf(planet)});
            assertNotNull("boss set of planet " + planet, images()[54]);
        }
        // After all ten stages, the map slots 7 to 16 must all be filled.
        for (int i = 7; i <= 16; i++) {
            assertNotNull("map planet " + i, images()[i]);
        }
    }
}
