import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of tiles laid left to right; frame i draws tile order[i].
 */
public class SpriteSheet {

    public Image image;
    public Point frameSize = new Point();
    public int[] order;

    public SpriteSheet(Image image, int frameWidth, int frameHeight, int[] order) {
        this.image = image;
        frameSize.x = frameWidth;
        frameSize.y = frameHeight;
        this.order = order;
    }

    public void drawFrame(Graphics graphics, int x, int y, int frame, int transform, int anchor) {
        graphics.drawRegion(image, order[frame] * frameSize.x, 0, frameSize.x, frameSize.y, transform, x, y, anchor);
    }
}
