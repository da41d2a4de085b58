/*
 * Checks that groups of three same-kind pieces clear, add to the score and raise the level, that
 * pieces falling into the gap can clear again, and that pairs, diagonal neighbours and other kinds
 * in between do not clear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClearingTest extends WellTest {

    private boolean highlighted;  // whether the score was drawn highlighted on the way

    /** Steps until a new formation comes, that is until nothing clears or falls any more. */
    private void stepUntilAFormationComes() {
        // A new formation only appears once update finds nothing left to clear or move; the
        // 400-frame bound fails the test instead of hanging it.
        for (int frames = 0; Board.formation[0] == null; frames++) {
            assertTrue(frames < 400);
            // Sampled before every step, so an effect that runs for only a few frames still
            // counts.
            highlighted |= canvas.effects.running[0] > 0;
            steps(1);
        }
    }

    @Test
    public void groupOfThreeFliesToTheScoreAndRaisesTheLevel() {
        // From 19, three clears cross 20, giving level 1 + 22 / 20 = 2 and a speed cap of
        // toFixed(8 + 16) = 24.
        Board.score = 19;
        fill(new String[] {"AAAB"});
        steps(1);
        assertNull(Board.pieceAt(0, 9));  // popped
        stepUntilAFormationComes();
        assertTrue(highlighted);
        assertEquals(0, canvas.effects.running[0]);
        assertEquals(22, Board.score);
        assertEquals(2, Board.level);
        assertEquals(FixedPoint.toFixed(24), Board.formation[0].speedCap);
        assertEquals(1 + Board.formationSize, Board.pieces.size());  // B and the new formation
    }

    @Test
    public void piecesAboveFallIntoTheGapAndClearAgain() {
        // The three A pieces clear and the two B pieces above drop beside the bottom-left B, so
        // three B pieces clear too, for a score of 6.
        fill(new String[] {"BAAA", ".BB"});
        Invader falling = (Invader) Board.pieces.elementAt(0);  // the B at (2, 8)
        stepUntilAFormationComes();
        assertEquals(6, Board.score);
        assertEquals(9 * 16, falling.position.y);
        assertEquals(9, falling.state);
    }

    @Test
    public void pairsCornersAndOtherKindsBetweenDoNotClear() {
        // Neither row holds three connected pieces of one kind.
        fill(new String[] {"BCBAAC", "DBDCDA"});
        steps(1);
        assertNotNull(Board.formation[0]);
        // All 12 pieces stay, plus the new formation.
        assertEquals(12 + Board.formationSize, Board.pieces.size());
        for (int x = 0; x < Invader.gridWidth; x++) {
            assertEquals(1, Board.pieceAt(x, 8).state);
            assertEquals(1, Board.pieceAt(x, 9).state);
        }
    }
}
