/*
 * Checks that a new game draws its formation at the top and that a formation landing on a stack
 * keeps falling through the lock cooldown before its pieces settle, each alone. Also checks the
 * level-1 kinds and speed cap, that zero-weight kinds are never drawn, what landingRow and place
 * report on a stacked well, and that a full entry column ends the game and shows red text. Screens
 * are painted into an offscreen image and compared pixel by pixel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class GameTest extends WellTest {

    private static int pixel(Image image, int x, int y) {
        // Reads a single pixel and masks off the alpha byte.
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    private Image screen() {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        return screen;
    }

    @Test
    public void startShowsAFormationAtTheTop() {
        steps(1);
        assertEquals(0, Board.score);
        assertArrayEquals(new int[] {1, 2, 3}, columns());
        Invader root = Board.formation[0];
        assertEquals(0, root.position.y);

        int tile = Invader.spriteOrder[Invader.frames[root.kind]];
        // Compares the centre of the root's tile in the sheet with the centre of column 1 on
        // screen, at 16 + 8.
        assertEquals(pixel(Invader.pieceSheet.image, tile * 16 + 8, 8), pixel(screen(), 16 + 8, 8));
    }

    @Test
    public void formationLandsWaitsAndSettlesAPieceOverAGapAlone() {
        fill(new String[] {"...A.."});
        steps(1);
        Invader[] pieces = (Invader[]) Board.formation.clone();
        for (int inv = 0; inv < pieces.length; inv++) {
            // Three different kinds, so no group of three can form.
            pieces[inv].kind = 1 + inv;  // kinds B, C, D: nothing clears
        }
        Invader onStack = pieces[2];
        int frames = 0;
        // Waits until the piece above the A at column 3 reaches row 8, pixel 8 * 16.
        while (onStack.position.y < 8 * 16 && frames++ < 400) {
            steps(1);
        }
        // 300 ms later it is still in state 0 and still part of the formation.
        steps(6);  // still inside the lock cooldown
        assertEquals(0, onStack.state);
        assertSame(onStack, Board.formation[2]);

        // Steps on until a new formation replaces the old one.
        while (Board.formation[0] == null || Board.formation[0] == pieces[0]) {
            assertTrue(frames++ < 400);
            steps(1);
        }
        // The two pieces with nothing beneath them fall on to the bottom row alone.
        assertSame(pieces[0], Board.pieceAt(1, 9));
        assertSame(pieces[1], Board.pieceAt(2, 9));
        assertSame(onStack, Board.pieceAt(3, 8));
        assertEquals(1, pieces[0].state);
    }

    @Test
    public void firstLevelDrawsItsKindsAndFallSpeed() {
        steps(1);
        assertEquals(1, Board.level);
        for (int inv = 0; inv < Board.formationSize; inv++) {
            assertTrue(Board.spawnRates[0][Board.formation[inv].kind] > 0);
            // Level 1 gives a cap of toFixed(8 + 8) = 16.
            assertEquals(FixedPoint.toFixed(16), Board.formation[inv].speedCap);
        }
    }

    @Test
    public void zeroRateKindsAreNeverDrawn() {
        for (int i = 0; i < 500; i++) {
            assertTrue(Invader.pickWeightedIndex(1) < 4);
        }
    }

    @Test
    public void landingRowAndPlaceFollowTheStack() {
        // Column 2 is filled to the top, column 1 is taken at rows 8 and 9, and column 0 is empty.
        fill(new String[] {".AC", ".BD", "..C", "..D", "..C", "..D", "..C", "..D", "..C", "..D"});
        steps(1);
        assertEquals(9, Board.landingRow(0));
        assertEquals(7, Board.landingRow(1));
        assertTrue(Board.landingRow(2) < 0);
        // Cell (1, 8) is taken, so place refuses it.
        assertFalse(Board.place(1, 8, new Invader()));
    }

    @Test
    public void fullEntryColumnEndsTheGame() {
        // Column 2 is full, so a new formation cannot spawn.
        fill(new String[] {"..A", "..B", "..A", "..B", "..A", "..B", "..A", "..B", "..A", "..B"});
        steps(1);
        assertTrue(Board.gameOver);
        steps(400);
        assertArrayEquals(new Invader[Board.formationSize], Board.formation);

        Image screen = screen();
        int[] rgb = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        boolean gameOverText = false;
        for (int i = 0; i < rgb.length; i++) {
            // Any pure red pixel counts as the game-over text.
            gameOverText |= (rgb[i] & 0xffffff) == 0xff0000;
        }
        assertTrue(gameOverText);
    }
}
