import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Builds the canvas and starts its frame thread only on the first startApp; a later startApp shows
 * the same game again.
 */
public class GameMidlet extends MIDlet {

    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
