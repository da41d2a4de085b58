/*
 * Keeps the whole game state in static fields: the grid of settled pieces indexed [column][row]
 * with row 0 at the top, the formation of formationSize falling pieces, the list of live pieces,
 * and the score and level. start must run before update, because it allocates the grid and resets
 * the counters. Each frame update first drops finished pieces from the list and does nothing more
 * while any piece is still in motion or busyCount is above zero. Once the well is still, it marks
 * every group of three or more for clearing and starts pieces above gaps falling. If nothing
 * cleared, it spawns a new formation, or ends the game when a spawn fails.
 */
import java.util.Vector;

/**
 * The well: the settled pieces, the falling formation, the live pieces, the score and the level.
 */
public final class Board {

    /**
     * Length of the formation array and the number of pieces spawned, in columns 1 to 3, for each
     * new formation.
     */
    public static final int formationSize = 3;
    public static Invader[] formation = new Invader[formationSize];
    /**
     * Null until start runs; start allocates gridWidth columns of rowLimit cells, and rows grow
     * downward.
     */
    public static Invader[][] grid;
    /**
     * Live pieces in order; update removes those in state 4 or 9, and any other state except 1
     * keeps update waiting.
     */
    public static Vector pieces = new Vector();
    public static int score;
    public static int level;
    public static boolean gameOver;

    /**
     * Counts only the frames in which update found the well still and went on to scan it.
     */
    public static int tick;
    /**
     * While this is above zero, update neither clears nor spawns, just as when a piece is moving.
     */
    public static int busyCount;
    public static int dirtyFlags;
    /**
     * Pixel origin of the well; paint and getTargetPosition both measure from it.
     */
    public static Point offset = new Point();

    /**
     * Kind weights, one row each; every row sums to 100, and a zero weight leaves that kind out of
     * its row.
     */
    public static int[][] spawnRates = {
        {25, 25, 25, 25, 0, 0, 0},
        {20, 20, 20, 20, 20, 0, 0},
        {17, 17, 17, 17, 16, 16, 0},
        {15, 15, 14, 14, 14, 14, 14},
    };

    /**
     * Scratch list reused for each flood in update; it is emptied before every spread.
     */
    private static NodeList group = new NodeList();

    public static void start() {
        grid = new Invader[Invader.gridWidth][Invader.rowLimit];
        pieces.removeAllElements();
        for (int inv = 0; inv < formationSize; inv++) {
            formation[inv] = null;
        }
        score = 0;
        level = 1;
        gameOver = false;
        busyCount = 0;
        // 320 in fixed point, that is 320 << 8 = 81920.
        Invader.defaultCap = FixedPoint.toFixed(320);
    }

    /**
     * The row just above the topmost settled piece of the column; -1 when row 0 is taken.
     */
    public static int landingRow(int col) {
        // Scans down from the top to the first taken cell, so a column filled at rows 8 and 9
        // gives 7 and an empty column gives rowLimit - 1.
        int row = 0;
        while (row < Invader.rowLimit && grid[col][row] == null) {
            row++;
        }
        return row - 1;
    }

    public static Invader pieceAt(int x, int y) {
        // Cells outside the well read as empty instead of throwing, so neighbours past a wall can
        // be probed freely.
        if (x < 0 || x >= Invader.gridWidth || y < 0 || y >= Invader.rowLimit) {
            return null;
        }
        return grid[x][y];
    }

    public static void addPiece(Invader p, int index) {
        // A negative index appends; otherwise the piece goes in at that index and later ones shift
        // back.
        if (index < 0) {
            pieces.addElement(p);
        } else {
            pieces.insertElementAt(p, index);
        }
    }

    /**
     * Takes the cell when it is free. A formation piece that settles ends the formation, so its
     * other pieces fall on alone.
     */
    public static boolean place(int x, int y, Invader p) {
        // y is checked here because pieceAt reports rows above the well as empty, and writing
        // grid[x][-1] would throw.
        if (y < 0 || pieceAt(x, y) != null) {
            return false;
        }
        grid[x][y] = p;
        if (Invader.contains(p)) {
            for (int inv = 0; inv < formationSize; inv++) {
                formation[inv] = null;
            }
        }
        return true;
    }

    public static void removePiece(Invader p) {
        // Clears the cell the piece records in gridPos, so that field must still name the cell the
        // piece took.
        grid[p.gridPos.x][p.gridPos.y] = null;
    }

    public static void getTargetPosition(Point p) {
        // The score sits 8 pixels right of the well's right edge and 8 pixels below its top.
        p.x = offset.x + Invader.gridWidth * Invader.cellSize + 8;
        p.y = offset.y + 8;
    }

    public static void onPieceCleared() {
        score++;
        // Level rises once every 20 clears; for example, score 22 gives 1 + 22 / 20 = 2.
        level = 1 + score / 20;
    }

    public static void update(int dt) {
        if (gameOver) {
            return;
        }
        boolean moving = false;
        // Walks backwards so that removeElementAt does not skip the element that slides into slot
        // i.
        for (int i = pieces.size() - 1; i >= 0; i--) {
            Invader p = (Invader) pieces.elementAt(i);
            if (p.state == 4 || p.state == 9) {
                pieces.removeElementAt(i);
            } else if (p.state != 1) {
                moving = true;
            }
        }
        // Clearing and spawning only happen on a frame where every remaining piece is in state 1.
        if (moving || busyCount > 0) {
            return;
        }

        tick++;
        boolean cleared = false;
        // Floods from every occupied cell in turn, so a piece may be reached again from another
        // cell of its group.
        for (int x = 0; x < Invader.gridWidth; x++) {
            for (int y = 0; y < Invader.rowLimit; y++) {
                if (grid[x][y] != null) {
                    group.clear();
                    grid[x][y].spread(group, null, 0);
                    // Only groups of three or more clear; in a bottom row AAAB the three A pieces
                    // get state 6 and the B stays.
                    if (group.size >= 3) {
                        for (ListNode n = group.head; n != null; n = n.next) {
                            ((Invader) n.owner).setState(6);
                        }
                        cleared = true;
                    }
                }
            }
        }

        if (cleared) {
            // Each column is scanned bottom-up, and every piece with an empty cell anywhere below
            // it gets state -1.
            for (int x = 0; x < Invader.gridWidth; x++) {
                boolean gap = false;
                for (int y = Invader.rowLimit - 1; y >= 0; y--) {
                    if (grid[x][y] == null) {
                        gap = true;
                    } else if (gap) {
                        grid[x][y].setState(-1);
                    }
                }
            }
            // Returns without spawning, so the next formation waits for a later still frame in
            // which nothing clears.
            return;
        }

        Invader.reset();
        for (int inv = 0; inv < formationSize; inv++) {
            Invader p = new Invader();
            // Columns 1 to 3 at row 0; the kind comes from the level, and the speed cap is 8 + 8 *
            // level pixels in fixed point, so 16 at level 1 and 24 at level 2.
            if (!p.spawn(1 + inv, 0, Invader.pickWeightedIndex(level), formationSize, FixedPoint.toFixed(8 + 8 * level))) {
                // From now on update returns at its first check, so nothing moves, clears or
                // spawns again.
                gameOver = true;
                return;
            }
            formation[inv] = p;
        }
    }
}
