import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real MIDlet in the emulator's headless phone (one per test JVM), hands it keys as
 * the phone does and reads the game's state back from its canvas.
 */
public class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5,
            LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, POUND = 35;

    public final MIDlet midlet;
    public final Object canvas;
    private final DisplayAccess display;

    private Phone(MIDlet midlet, Object canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
        this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    private static Phone last;

    public static Phone start() throws Exception {
        MIDlet previous = null;
        if (last != null) {
            // one phone at a time: the last one's game loop ends and its MIDlet is destroyed
            previous = last.midlet;
            last.set("exitRequested", Boolean.TRUE);
            Thread.sleep(200);
        }
        Thread starter = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--appclassloader", "system", "GYRUSS"});
            }
        });
        starter.setDaemon(true);
        starter.start();
        long end = System.currentTimeMillis() + 20000;
        MIDlet m = null;
        while ((m == null || m == previous || !m.getClass().getName().equals("GYRUSS"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            m = MIDletBridge.getCurrentMIDlet();
        }
        if (m == null || m == previous || !m.getClass().getName().equals("GYRUSS")) {
            throw new IllegalStateException("the MIDlet did not start");
        }
        Field f = m.getClass().getDeclaredField("canvas");
        f.setAccessible(true);
        last = new Phone(m, f.get(m));
        // startApp shows the canvas just after the MIDlet is made current
        while (last.display().getCurrent() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return last;
    }

    /** Starts the MIDlet and waits until the loading screen has opened the title. */
    public static Phone atTitle() throws Exception {
        Phone p = start();
        p.waitFor("screenState", 1, 20000);
        p.settle();
        return p;
    }

    /** From the title's first item to the first stage, with the ship shown and steerable. */
    public static Phone inPlay() throws Exception {
        Phone p = atTitle();
        p.press(FIRE);
        p.waitFor("screenState", 2, 20000);
        p.waitFor("levelPhase", 1, 10000);
        return p;
    }

    public DisplayAccess display() {
        return display;
    }

    /** True while the emulator still runs this MIDlet. */
    public boolean running() {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    public void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        ticks(2);
        display().keyReleased(keyCode);
        ticks(2);
    }

    public void hold(int keyCode) {
        display().keyPressed(keyCode);
    }

    public void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    public Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    public int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    public boolean getBool(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    public void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    /** Sets several fields between two frames (the frame loop holds the canvas's monitor). */
    public void setAll(String[] names, Object[] values) throws Exception {
        synchronized (canvas) {
            for (int i = 0; i < names.length; i++) {
                set(names[i], values[i]);
            }
        }
    }

    private Field field(String name) throws Exception {
        Field f = canvas.getClass().getField(name);
        f.setAccessible(true);
        return f;
    }

    /** Reads (load) or writes one record of "GRS" through the game's own accessRecord. */
    public int record(boolean load, int slot, int value) throws Exception {
        return ((Integer) call("accessRecord", new Class[] {boolean.class, int.class, int.class},
                new Object[] {Boolean.valueOf(load), Integer.valueOf(slot), Integer.valueOf(value)})).intValue();
    }

    /** Runs the loading screen again, as at the next start, and waits for the title. */
    public void reload() throws Exception {
        Integer zero = Integer.valueOf(0);
        setAll(new String[] {"stage", "stateTicks", "screenState"}, new Object[] {zero, zero, zero});
        ticks(3);
        waitFor("screenState", 1, 20000);
    }

    /** Calls one of the canvas's own methods by name. */
    public Object call(String name, Class[] types, Object[] args) throws Exception {
        Method m = canvas.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(canvas, args);
    }

    /** Waits until the game's frame loop has painted n more frames (about 50 ms each). */
    public void ticks(int n) throws Exception {
        Thread.sleep(55L * n);
    }

    /** Waits until the new screen's entry block has run, after which it takes keys. */
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (getBool("stateEntryPending") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The RGB colour of one pixel of the phone's screen as last painted. */
    public int pixel(int x, int y) {
        J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        BufferedImage screen = (BufferedImage) ((J2SEMutableImage) d.getDisplayImage()).getImage();
        return screen.getRGB(x, y) & 0xFFFFFF;
    }

    /** Waits until the named int field passes the test, e.g. {@code until("shipState", v -> v > 50, 9000)}. */
    public int until(String name, java.util.function.IntPredicate test, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        int v;
        while (!test.test(v = getInt(name))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " stayed " + v);
            }
            Thread.sleep(20);
        }
        return v;
    }

    public void waitFor(String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (getInt(name) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " stayed " + getInt(name) + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }
}
