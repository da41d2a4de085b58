import javax.microedition.midlet.MIDlet;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Brings the emulator's device up once, with an idle MIDlet, so that each test drives a
 * GameCanvas of its own frame by frame.
 */
public abstract class WellTest {

    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private static boolean started;
    protected GameCanvas canvas;

    @BeforeClass
    public static void startDevice() {
        if (!started) {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "WellTest$Idle"});
            started = true;
        }
    }

    @Before
    public void newGame() {
        canvas = new GameCanvas();
    }

    /** Drops pieces of kinds 'A', 'B', ... into the well, rows given from the bottom up. */
    protected void fill(String[] rows) {
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                if (rows[y].charAt(x) != '.') {
                    new Invader().spawn(x, Invader.rowLimit - 1 - y, rows[y].charAt(x) - 'A', 1, 0);
                }
            }
        }
    }

    protected void steps(int count) {
        for (int i = 0; i < count; i++) {
            canvas.step(50);
        }
    }

    /** Presses and releases a key as the emulator does, by the key code of a game action. */
    protected void press(int action) {
        canvas.keyPressed(canvas.getKeyCode(action));
        canvas.keyReleased(canvas.getKeyCode(action));
        canvas.step(50);
    }

    protected static int[] columns() {
        int[] columns = new int[Board.formationSize];
        for (int inv = 0; inv < Board.formationSize; inv++) {
            columns[inv] = Board.formation[inv].gridPos.x;
        }
        return columns;
    }
}
