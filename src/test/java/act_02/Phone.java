package act_02;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs act_02.Twin in MicroEmulator's headless host, in this JVM, and lets a test press the
 * phone's keys and read the canvas's state. MicroEmulator loads the MIDlet through its own class
 * loader, so the game's classes are reached by reflection. Each test class gets its own JVM
 * (surefire reuseForks=false), so each starts from the logo.
 */
public final class Phone {
    /**
     * Negative codes are those this host sends for the arrows, fire and soft keys. STAR is '*'.
     * Digit keys are passed as their chars, for example '0'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;
    /**
     * Shared by every Phone in the JVM, so errors() sees everything printed since the first one
     * was built.
     */
    public static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    public final Object canvas;

    public Phone() throws Exception {
        final PrintStream console = System.out;
        // Tees System.out: kept for errors() and still shown on the console. The stream is
        // autoflushing.
        System.setOut(new PrintStream(output, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        // Starts the MIDlet in this JVM. The next line relies on it being current once main
        // returns.
        Headless.main(new String[] {"act_02.Twin"});
        MIDlet twin = MIDletBridge.getCurrentMIDlet();
        // The canvas is the MIDlet's public field game.
        canvas = twin.getClass().getField("game").get(twin);
    }

    public Object get(Object target, String name) throws Exception {
        // A Class means a static field. Otherwise the field is looked up on the object's class,
        // then on each superclass.
        Class type = target instanceof Class ? (Class) target : target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                // Opens private fields too.
                field.setAccessible(true);
                return field.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    // Rethrows once the search has run past Object.
                    throw e;
                }
            }
        }
    }

    /** A number field of the canvas, static or not. */
    public int get(String name) throws Exception {
        return ((Number) get(canvas, name)).intValue();
    }

    public Class type(String name) throws Exception {
        // Loaded through the canvas's class loader, since the test's own loader would give a
        // different class of the same name.
        return canvas.getClass().getClassLoader().loadClass(name);
    }

    public int screen() throws Exception {
        return get("screen");
    }

    public int subState() throws Exception {
        return get("subState");
    }

    /** Presses and releases a key, with a few frames between, as a player does. */
    public void press(int code) throws Exception {
        canvas.getClass().getMethod("keyPressed", new Class[] {int.class}).invoke(canvas, new Object[] {new Integer(code)});
        // 150 ms held and 150 ms after release, so a game frame sees the key both down and up.
        Thread.sleep(150);
        canvas.getClass().getMethod("keyReleased", new Class[] {int.class}).invoke(canvas, new Object[] {new Integer(code)});
        Thread.sleep(150);
    }

    /** Presses a key until the in-game state reaches a value; a frame longer than a press misses it. */
    public void pressUntil(int code, int subState) throws Exception {
        // At most three presses, stopping early once the sub-state matches.
        for (int i = 0; i < 3 && subState() != subState; i++) {
            press(code);
        }
    }

    /** Holds a key down for the given milliseconds. */
    public void hold(int code, long millis) throws Exception {
        canvas.getClass().getMethod("keyPressed", new Class[] {int.class}).invoke(canvas, new Object[] {new Integer(code)});
        Thread.sleep(millis);
        canvas.getClass().getMethod("keyReleased", new Class[] {int.class}).invoke(canvas, new Object[] {new Integer(code)});
        // 150 ms after release, so the next key starts on a later frame.
        Thread.sleep(150);
    }

    /** Waits up to the given seconds for the screen to reach a value. */
    public boolean waitScreen(int screen, double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (screen() == screen) {
                return true;
            }
            // Polls every 20 ms, then checks once more after the deadline.
            Thread.sleep(20);
        }
        return screen() == screen;
    }

    /** From the logo, through the sound prompt (5: sound on), to the main menu, opened. */
    public void toMenu() throws Exception {
        // Already on the menu: nothing is pressed, so a phone shared across tests can call this
        // again.
        if (screen() != 3) {
            if (!waitScreen(2, 10)) {
                throw new AssertionError("no sound prompt after the logo, screen " + screen());
            }
            press(FIRE);
            if (!waitScreen(3, 10)) {
                throw new AssertionError("no main menu after the rolling logo, screen " + screen());
            }
            // The second FIRE opens the main menu.
            press(FIRE);
        }
    }

    /** Moves the main menu's cursor to a row and picks it. */
    public void pick(int row) throws Exception {
        // RIGHT steps the cursor. There is no bound, so the row must exist.
        while (get("cursorRow") != row) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** A new game, from the title to the town's mission board, which the town's demo opens. */
    public void toBoard() throws Exception {
        toMenu();
        pick(0);
        long end = System.currentTimeMillis() + 40000;
        // 40 s for the intro, the loading screen, scene 1 and the town's demo.
        while (System.currentTimeMillis() < end && !(get("sceneId") == 0 && screen() == 9 && subState() == 12)) {
            Thread.sleep(50);
        }
        if (subState() != 12) {
            throw new AssertionError("no mission board in the town, sub-state " + subState());
        }
    }

    /** One of the player's meters (0 health, 1 mana, 6 coins, 20 souls, 21 to 24 potions, ...). */
    public Object meter(int id) throws Exception {
        return ((Object[]) get(get(canvas, "player"), "properties"))[id];
    }

    public int property(int id) throws Exception {
        return ((Number) get(meter(id), "value")).intValue();
    }

    /** Sets a meter, as the coins or souls a player has gathered or the damage taken. */
    public void setProperty(int id, int value) throws Exception {
        // value is a short, so the cast wraps anything outside -32768 to 32767. For example, 40000
        // becomes -25536.
        meter(id).getClass().getField("value").setShort(meter(id), (short) value);
    }

    /**
     * The lines where the game reported an error or an exception. The host's own complaint that
     * this machine has no sound device is not the game's.
     */
    public static String errors() {
        StringBuffer found = new StringBuffer();
        String[] lines = output.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // "error" matches in any case, but "Exception" matches only as written.
            boolean reported = line.toLowerCase().indexOf("error") >= 0 || line.indexOf("Exception") >= 0;
            // Midi and SourceDataLine lines are the host's sound complaints. Stack frames ("at
            // ...") are dropped, so each exception is listed once, by its message line.
            boolean host = line.indexOf("Midi") >= 0 || line.indexOf("SourceDataLine") >= 0 || line.trim().startsWith("at ");
            if (reported && !host) {
                found.append(line).append('\n');
            }
        }
        return found.toString();
    }
}
