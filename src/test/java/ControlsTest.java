/*
 * Checks that LEFT and RIGHT shift the formation a column at a time and stop at the walls, that
 * the turn keys skip a layout that would leave the well, and that holding DOWN speeds the fall
 * threefold while holding UP halves it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class ControlsTest extends WellTest {

    @Test
    public void leftAndRightStepAColumnUntilTheWall() {
        steps(1);
        press(Canvas.LEFT);
        // The formation starts in columns 1 to 3; one LEFT reaches the wall, so the second changes
        // nothing.
        assertArrayEquals(new int[] {0, 1, 2}, columns());
        press(Canvas.LEFT);
        assertArrayEquals(new int[] {0, 1, 2}, columns());
        // From columns 0 to 2, four RIGHT presses stop at 3 to 5, the right wall.
        for (int i = 0; i < 4; i++) {
            press(Canvas.RIGHT);
        }
        assertArrayEquals(new int[] {3, 4, 5}, columns());
        steps(10);
        // Ten more steps let the last piece slide all the way to column 5, pixel 5 * 16 = 80.
        assertEquals(5 * 16, Board.formation[2].position.x);
    }

    @Test
    public void turnsSkipALayoutThatLeavesTheWell() {
        steps(1);
        Invader root = Board.formation[0];
        press(Canvas.FIRE);  // layout 1: the others above the root
        assertEquals(1, Invader.formationLayout);
        assertArrayEquals(new int[] {1, 1, 1}, columns());
        assertEquals(root.position.y - 2 * 16, Board.formation[2].position.y);
        press(Canvas.GAME_B);  // layout 2 would leave the well at column -1: layout 3
        assertEquals(3, Invader.formationLayout);
        press(Canvas.GAME_A);  // the other way, past layout 2 again
        assertEquals(1, Invader.formationLayout);

        // With only the root left, a turn keeps layout 1.
        Board.formation[1] = Board.formation[2] = null;
        press(Canvas.GAME_C);
        assertEquals(1, Invader.formationLayout);
    }

    private int fallWhileHeld(int action) {
        Invader root = Board.formation[0];
        int from = root.fixedPosition.y;
        canvas.keyPressed(canvas.getKeyCode(action));
        steps(10);
        canvas.keyReleased(canvas.getKeyCode(action));
        return root.fixedPosition.y - from;
    }

    @Test
    public void downDropsThreeTimesAsFastAndUpHalfAsFast() {
        // Two steps first, so the formation is already falling when the distance is measured.
        steps(2);
        int from = Board.formation[0].fixedPosition.y;
        steps(10);
        int plain = Board.formation[0].fixedPosition.y - from;
        assertTrue(plain > 0);
        // Compared in fixed point with a tolerance of 30, just over an eighth of a pixel.
        assertEquals(3 * plain, fallWhileHeld(Canvas.DOWN), 30);
        assertEquals(plain / 2, fallWhileHeld(Canvas.UP), 30);
    }
}
