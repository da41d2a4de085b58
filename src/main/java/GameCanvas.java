/*
 * Drives the game on its own thread: run steps the game by 50 ms, repaints and sleeps 50 ms until
 * interrupted. Each step updates the entities, then Invader.tick, then Board.update, and only then
 * forgets the keys pressed, so every update sees the same presses. Key events set one bit per game
 * action in two static masks: the held mask tracks press and release, and the pressed mask stays
 * set until the step ends. step and the key handlers are synchronized so that the masks cannot
 * change halfway through a step. The constructor loads the piece sheet and starts a new board, and
 * paint draws the well, the entities, the score and the game-over text.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * The canvas built last; addEntity adds to it, so a canvas must exist before any entity is
     * added.
     */
    public static GameCanvas instance;
    public static Random random = new Random();
    private static int keysDown;     // a bit for each game action held
    private static int keysPressed;  // a bit for each game action pressed since the last frame

    public Effects effects = new Effects();
    public Camera camera = new Camera();
    private Vector entities = new Vector();

    public GameCanvas() {
        instance = this;
        try {
            // Tiles are cellSize pixels square; a missing image turns into a RuntimeException, so
            // construction fails.
            Invader.pieceSheet = new SpriteSheet(Image.createImage("/invader.png"), Invader.cellSize, Invader.cellSize, Invader.spriteOrder);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        Board.start();
    }

    public static void addEntity(Sprite sprite, int index) {
        if (index < 0) {
            instance.entities.addElement(sprite);
        } else {
            instance.entities.insertElementAt(sprite, index);
        }
    }

    public static boolean isKeyDown(int action) {
        return (keysDown & (1 << action)) != 0;
    }

    public static boolean isKeyPressed(int action) {
        return (keysPressed & (1 << action)) != 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        // The game action is used as a bit index; a key with no game action maps to 0 and so sets
        // bit 0.
        int bit = 1 << getGameAction(keyCode);
        keysDown |= bit;
        keysPressed |= bit;
    }

    protected synchronized void keyReleased(int keyCode) {
        // Only the held bit is cleared, so a key pressed and released between two steps still
        // counts as pressed for the next step.
        keysDown &= ~(1 << getGameAction(keyCode));
    }

    public synchronized void step(int dt) {
        for (int i = 0; i < entities.size(); i++) {
            ((Sprite) entities.elementAt(i)).update(dt);
        }
        Invader.tick(dt);
        Board.update(dt);
        // Cleared last, so a press is seen for exactly one step.
        keysPressed = 0;
    }

    public void run() {
        while (true) {
            // Each step counts as 50 ms, however long the previous frame actually took.
            step(50);
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        int wellWidth = Invader.gridWidth * Invader.cellSize;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x202040);
        g.fillRect(Board.offset.x, Board.offset.y, wellWidth, Invader.rowLimit * Invader.cellSize);
        for (int i = 0; i < entities.size(); i++) {
            Sprite sprite = (Sprite) entities.elementAt(i);
            if (sprite.isVisible(camera)) {
                sprite.render(g, camera);
            }
        }
        Point scorePos = new Point();
        Board.getTargetPosition(scorePos);
        // Highlighted while a cleared piece flies to the score.
        g.setColor(effects.running[0] > 0 ? 0xffff00 : 0xffffff);
        g.drawString(String.valueOf(Board.score), scorePos.x, scorePos.y, Graphics.TOP | Graphics.LEFT);
        if (Board.gameOver) {
            g.setColor(0xff0000);
            g.drawString("GAME OVER", wellWidth / 2, Invader.rowLimit * Invader.cellSize / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }
}
