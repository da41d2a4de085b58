/*
 * Base for drawn objects: update moves the fixed-point position by speed over dt milliseconds,
 * mirrors it into whole pixels and steps the animation. A frame advances every frameDelay ms and
 * wraps at the length of the sheet's order table; with a frameDelay of zero the frame stays put.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {

    public SpriteSheet sheet;
    public Point position = new Point();
    public Point fixedPosition = new Point();
    public Point speed = new Point();  // fixed-point pixels per second
    public boolean visible;
    public int frame;
    public int frameTimer;
    public int frameDelay;
    public int tag;  // effect tag

    public void init(SpriteSheet sheet, int frame) {
        this.sheet = sheet;
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
        // Sets both positions together, because update overwrites position from fixedPosition on
        // every call.
        fixedPosition.x = FixedPoint.toFixed(x);
        fixedPosition.y = FixedPoint.toFixed(y);
    }

    public void update(int dt) {
        // Speed is per second, so a speed of toFixed(16) = 4096 over 50 ms adds 4096 * 50 / 1000 =
        // 204.
        fixedPosition.x += speed.x * dt / 1000;
        fixedPosition.y += speed.y * dt / 1000;
        position.x = FixedPoint.toInt(fixedPosition.x);
        position.y = FixedPoint.toInt(fixedPosition.y);
        if (frameDelay > 0) {
            frameTimer -= dt;
            if (frameTimer <= 0) {
                // Adds the delay rather than resetting it, so leftover time carries over; still,
                // at most one frame advances per update.
                frameTimer += frameDelay;
                frame++;
                if (frame >= sheet.order.length) {
                    frame = 0;
                }
            }
        }
    }

    public abstract boolean render(Graphics graphics, Camera camera);

    public abstract boolean isVisible(Camera camera);
}
