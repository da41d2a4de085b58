/*
 * Runs falling pieces on a cell grid. Each Invader is a sprite with an integer state code: update
 * advances that code every frame, render draws by the same code, and setState enters a state while
 * keeping Board.busyCount and the timers in step. Members of Board.formation are moved as a group
 * by the static tick, which reads keys to step or rotate them. tick also uses restingCount, filled
 * by update calls since the previous tick, to run a cooldown that ends in shiftLocked, which lets
 * resting members settle through Board.place. spread flood-fills same-kind settled neighbours into
 * a queue, and pickWeightedIndex picks a kind from Board.spawnRates and the running spawn counts.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Invader extends Sprite {

    public static SpriteSheet pieceSheet;
    public static SpriteSheet specialSheet = null;
    public static final int[] frameSequence = {0, 1, 2, 1};
    public static final int[] spriteOrder = {0, 1, 2, 3, 4, 5, 6, 7, 12, 13, 15, 8, 9, 10, 11, 11};
    
    /**
     * Sheet frame drawn for each kind, indexed by kind. Its length also sets how many kinds
     * pickWeightedIndex draws from and the size of spawnCounts.
     */
    public static int[] frames = {1, 2, 3, 4, 5, 6, 7};
    /**
     * Pieces of each kind created by spawn so far. With totalSpawns it gives the share tested in
     * pickWeightedIndex, and nothing in this class resets either.
     */
    public static int[] spawnCounts = new int[frames.length];
    public static int totalSpawns;
    /**
     * Length of the flight toward targetPos that begins in state 8, in the same units as dt;
     * render divides by it.
     */
    public static int flightDuration = 700;
    public static int specialFrameDelay = 100;
    public static int firstDeathFrame = 11;
    public static int deathFrameDelay = 200;
    public static int bonusFrame = 8;
    public static int explosionFrame = 9;
    public static int flightFrame = 14;

    /**
     * 0 falls, 1 is settled on the board, 4 and 9 are gone, 7 plays the death frames and 8 flies;
     * -1 and 10 wait on timer before falling, 6 waits on timer before 7, 3 counts down to 4, and 2
     * only starts a 400 countdown that render uses.
     */
    public int state;

    public int kind;
    public int depth;
    public int timer;
    public int countdown;
    /**
     * Fixed-point screen target used by both countdown blends in render.
     */
    public Point targetPos = new Point();
    /**
     * Runs from 300 down to 0 and scales easeOffset in render; update zeroes the offset once it
     * runs out.
     */
    public int easeTime;
    public Point easeOffset = new Point();
    /**
     * Column the piece heads for and the landing row of that column.
     */
    public Point gridPos = new Point();
    public ListNode bounds = new ListNode(this);
    /**
     * Entry that spread adds to its queue.
     */
    public ListNode groupNode = new ListNode(this);
    public ListNode hitBox = new ListNode(this);

    public static boolean canMove = true;
    /**
     * Formation members found resting by update since the last tick; tick reads it and then clears
     * it, so tick must run after the frame's updates.
     */
    public static int restingCount = 0;
    /**
     * Set when the shift cooldown expires while members still rest. While it is set, rotation and
     * stepping are refused and resting members settle.
     */
    public static boolean shiftLocked;
    public static int shiftCooldown;
    /**
     * Current group layout 0 to 3, used as the direction in moveFormation.
     */
    public static int formationLayout;

    /**
     * Board.tick on which spread last queued this piece.
     */
    public int lastTick;
    /**
     * Upper bound for moveAccum, which becomes the fall speed.
     */
    public int speedCap;
    public int moveAccum;
    public int moveStep;

    public static int baseSpeed = FixedPoint.ONE;
    public static int defaultCap;
    public static int slideSpeed = 6;  // cells per second
    /**
     * Overwritten by spawn with the piece sheet's frame width, so 16 holds only until the first
     * spawn.
     */
    public static int cellSize = 16;
    public static int gridWidth = 6;
    public static int rowLimit = 10;
    public static int shiftInterval = 400;  // timer units

    public final boolean spawn(int column, int row, int kind, int activeCount, int speedCap) {
        super.init(pieceSheet, 0);
        this.kind = kind;

        lastTick = 0;
        this.state = 0;  // moving
        // Fall acceleration grows with the starting row. For row 2 the factor is toFixed(3)/3,
        // which is one, so moveStep comes out as baseSpeed*4.
        moveStep = baseSpeed / 4 + FixedPoint.multiply(baseSpeed * 4 - baseSpeed / 4, FixedPoint.toFixed(row + 1) / 3);
        moveAccum = 0;
        this.speedCap = speedCap;
        cellSize = pieceSheet.frameSize.x;

        // Links are cleared so the node starts outside any list.
        groupNode.prev = null;
        groupNode.next = null;
        bounds.next = null;

        depth = 0;
        totalSpawns++;
        spawnCounts[kind]++;
        easeOffset.x = easeOffset.y = 0;
        easeTime = 0;
        countdown = 0;

        setCell(column, row);
        gridPos.x = column;
        // Target the lowest free row of the column, not the spawn row.
        gridPos.y = Board.landingRow(gridPos.x);

        // A negative landing row leaves the piece unregistered and returns false, though the
        // counters and position have already changed.
        if (gridPos.y >= 0) {
            visible = true;
            Board.addPiece(this, 0);
            GameCanvas.addEntity(this, -1);
            return true;
        }
        return false;
    }

    public final void setCell(int col, int row) {
        setPosition(col * cellSize, row * cellSize);
    }

    public final void update(int dt) {
        // Once the ease runs out, the offset is dropped so a stale value is not scaled again
        // later.
        easeTime -= dt;
        if (easeTime < 0) {
            easeTime = 0;
            easeOffset.x = 0;
            easeOffset.y = 0;
        }

        if (state == 0) {  // moving
            gridPos.y = Board.landingRow(gridPos.x);
            // Speed builds by moveStep per unit of dt and is clamped to speedCap.
            moveAccum += moveStep * dt;
            if (moveAccum > speedCap) {
                moveAccum = speedCap;
            }
            speed.y = moveAccum;
            // Only formation members slide sideways, obey canMove and react to the keys.
            boolean inFormation = contains(this);
            if (inFormation) {
                // Slides toward the target column at slideSpeed cells per second; the snap below
                // stops any overshoot.
                if (position.x < gridPos.x * cellSize) {
                    speed.x = FixedPoint.toFixed(cellSize * slideSpeed);
                } else if (position.x > gridPos.x * cellSize) {
                    speed.x = -FixedPoint.toFixed(cellSize * slideSpeed);
                }

                if (!canMove) {
                    speed.y = 0;
                }
                // DOWN triples the fall and UP halves it; a fall stopped by canMove stays stopped.
                if (GameCanvas.isKeyDown(Canvas.DOWN)) {
                    speed.y *= 3;
                } else if (GameCanvas.isKeyDown(Canvas.UP)) {
                    speed.y /= 2;
                }
            }
            super.update(dt);
            // Reaching the landing row clamps both the integer and fixed positions, so the next
            // frame starts exactly on the row.
            if (position.y >= gridPos.y * cellSize) {
                if (inFormation) {
                    restingCount++;
                }
                speed.y = 0;
                position.y = gridPos.y * cellSize;
                fixedPosition.y = FixedPoint.toFixed(position.y);
            }
            // Snap only in the direction of travel, so a piece that passes its column stops on it.
            if (speed.x > 0) {
                if (position.x > gridPos.x * cellSize) {
                    speed.x = 0;
                    position.x = gridPos.x * cellSize;
                    fixedPosition.x = FixedPoint.toFixed(position.x);
                }
            } else if (speed.x < 0) {
                if (position.x < gridPos.x * cellSize) {
                    speed.x = 0;
                    position.x = gridPos.x * cellSize;
                    fixedPosition.x = FixedPoint.toFixed(position.x);
                }
            }

            if (speed.y == 0) {
                // Reads as (speed.x == 0 && easeTime == 0 && shiftLocked) || !inFormation. A piece
                // outside the formation settles as soon as it stops falling, while a member also
                // waits for its slide, its ease and the lock.
                if (speed.x == 0 && easeTime == 0 && shiftLocked || !inFormation) {
                    easeOffset.x = easeOffset.y = 0;
                    // A refused cell sends the piece to state 4, which hides it.
                    if (!Board.place(gridPos.x, gridPos.y, this)) {
                        setState(4);
                        return;
                    }
                    state = 1;  // settled on the board
                }
            }
            return;
        } else if (state == -1) {
            // States -1 and 10 differ only in that render does not draw 10.
            timer -= dt;
            if (timer <= 0) {
                setState(0);  // moving
                return;
            }
        } else if (state == 3) {
            super.update(dt);
            countdown -= dt;
            if (countdown <= 0) {
                setState(4);
                return;
            }
        } else if (state == 10) {
            timer -= dt;
            if (timer <= 0) {
                setState(0);  // moving
                return;
            }
        } else if (state == 6) {
            timer -= dt;
            if (timer <= 0) {
                setState(7);
                return;
            }
        } else if (state == 7) {
            super.update(dt);
            // The death animation runs from firstDeathFrame until the frame index wraps to 0.
            if (frame == 0) {
                setState(8);
                return;
            }
        } else if (state == 8) {
            super.update(dt);
            // These flag bits are set again on every frame of the flight.
            Board.dirtyFlags |= 0xef;
            countdown -= dt;
            if (countdown <= 0) {
                setState(9);
                // The board is told only after setState(9) has closed the effect and lowered
                // busyCount.
                Board.onPieceCleared();
                return;
            }
        } else if (state == 9) {
            visible = false;
            return;
        } else if (state == 4) {
            visible = false;
        }
    }

    public final boolean render(Graphics graphics, Camera camera) {
        int drawX = fixedPosition.x - camera.position.x;
        int drawY = fixedPosition.y - camera.position.y;
        // Picks states 4, 7, 8 and every state from 9 up. Of these only 7 and 8 are drawn; the
        // rest return false.
        if (state > 3 && (state < 5 || state >= 7)) {
            if (state != 8 && state != 7) {
                return false;
            }
            if (countdown > 0) {
                int fromX = drawX + FixedPoint.toFixed(Board.offset.x);
                int fromY = drawY + FixedPoint.toFixed(Board.offset.y);
                // Linear blend from the board-offset position to targetPos over flightDuration. With
                // flightDuration 700 and countdown 350 it draws halfway.
                drawX = fromX + ((targetPos.x - fromX) * (flightDuration - countdown) / flightDuration);
                drawY = fromY + ((targetPos.y - fromY) * (flightDuration - countdown) / flightDuration);
            }
            // State 7 always uses the piece sheet, because its frame numbers come from
            // firstDeathFrame.
            if (specialSheet != null && state != 7) {
                specialSheet.drawFrame(graphics, FixedPoint.toInt(drawX), FixedPoint.toInt(drawY), frame, 0, 0);
            } else {
                sheet.drawFrame(graphics, FixedPoint.toInt(drawX), FixedPoint.toInt(drawY), frame, 0, 0);
            }
            return true;
        }
        // States below 4, plus 5 and 6, draw the kind's frame with the ease and countdown blends.
        int kindFrame = frames[kind];

        if (easeTime > 0) {
            // easeOffset holds the fixed-point offset back to the previous on-screen spot. It
            // shrinks to zero as easeTime runs from 300 down to 0, so a shift eases in instead
            // of jumping.
            drawX += easeOffset.x * easeTime / 300;
            drawY += easeOffset.y * easeTime / 300;
        }

        // Blends toward targetPos over the 400 countdown set by state 2. At countdown 100 the
        // piece is drawn three quarters of the way there.
        if (countdown > 0) {
            drawX += (targetPos.x - drawX) * (400 - countdown) / 400;
            drawY += (targetPos.y - drawY) * (400 - countdown) / 400;
        }

        drawX = FixedPoint.toInt(drawX);
        drawY = FixedPoint.toInt(drawY);

        drawFrame(graphics, drawX, drawY, kindFrame);
        // The explosion overlay shows for the whole countdown, and the bonus frame only while more
        // than 200 remains.
        if (countdown > 0) {
            drawFrame(graphics, drawX, drawY, explosionFrame);
            if (countdown > 200) {
                drawFrame(graphics, drawX + cellSize / 3, drawY - cellSize / 3, bonusFrame);
            }
        }

        return true;
    }

    /**
     * Flood fill over settled neighbours of the same kind, up, down, left and right.
     * lastTick marks a piece visited, so each one is queued at most once per Board.tick. depth is
     * the distance from the first piece plus one.
     */
    public final boolean spread(NodeList queue, Invader parent, int depth) {
        if (state == 1 && Board.tick != lastTick) {
            // The first call passes a null parent, so no kind is compared. A mismatched neighbour
            // returns false and stays unmarked.
            if (parent != null && parent.kind != kind) {
                return false;
            }
            this.depth = depth + 1;
            lastTick = Board.tick;
            queue.add(groupNode);
            int x = getCellX();
            int y = getCellY();
            Invader n;
            if ((n = Board.pieceAt(x, y - 1)) != null) {
                n.spread(queue, this, this.depth);
            }
            if ((n = Board.pieceAt(x, y + 1)) != null) {
                n.spread(queue, this, this.depth);
            }
            if ((n = Board.pieceAt(x - 1, y)) != null) {
                n.spread(queue, this, this.depth);
            }
            if ((n = Board.pieceAt(x + 1, y)) != null) {
                n.spread(queue, this, this.depth);
            }
            return true;
        }
        return false;
    }

    public final void setState(int state) {
        // States -1 and 10 both wait 400 before falling again.
        if (-1 == state) {
            timer = 400;
        }
        if (state == 10) {
            timer = 400;
        } else if (state == 2) {
            countdown = 400;
            // Each busyCount rise here, in states 2 and 6, is matched by the fall in states 4 or
            // 9.
            Board.busyCount++;
        } else if (state == 4) {
            Board.busyCount--;
        } else if (state == 6) {
            Board.busyCount++;
            timer = 400;
        } else if (state == 7) {
            frameTimer = deathFrameDelay;
            frameDelay = deathFrameDelay;
            frame = firstDeathFrame;
        } else if (state == 8) {
            // The effect begun here is ended with the same tag when state 9 is entered.
            GameCanvas.instance.effects.begin(tag);
            Board.getTargetPosition(targetPos);
            // Board gives whole units; render compares against fixed-point draw positions.
            targetPos.x = FixedPoint.toFixed(targetPos.x);
            targetPos.y = FixedPoint.toFixed(targetPos.y);
            countdown = flightDuration;
            // Without a special sheet the flight shows the single flightFrame with zero delay;
            // otherwise the special sheet's frames run from 0.
            if (specialSheet == null) {
                frameTimer = 0;
                frameDelay = 0;
                frame = flightFrame;
            } else {
                frameTimer = specialFrameDelay;
                frameDelay = specialFrameDelay;
                frame = 0;
            }
        } else if (state == 9) {
            GameCanvas.instance.effects.end(tag);
            Board.busyCount--;
        }

        // this.state still holds the old state here, which is how leaving state 1 is detected.
        if (1 != state && 1 == this.state) {  // leaving the settled state
            speedCap = defaultCap;
            moveAccum = 0;
            // The same row formula as spawn, using the current row, plus jitter. nextInt() % 10
            // lies in -9..9, so the added term ranges from toFixed(-4)/20 to toFixed(14)/20.
            moveStep = baseSpeed / 4 + FixedPoint.multiply(baseSpeed * 4 - baseSpeed / 4, FixedPoint.toFixed(getCellY() + 1) / 3) +
                    FixedPoint.toFixed(GameCanvas.random.nextInt() % 10 + 5) / 20;
            // The piece leaves the board before its landing row is looked up again, so its own
            // cell no longer counts as filled.
            Board.removePiece(this);
            gridPos.x = getCellX();
            gridPos.y = Board.landingRow(gridPos.x);
        }
        this.state = state;
    }

    public static void drawFrame(Graphics graphics, int x, int y, int frame) {
        pieceSheet.drawFrame(graphics, x, y, frame, 0, 0);
    }

    /**
     * Picks a random kind whose share of spawns so far is below its rate for this level. With
     * spawnCounts[i] 3 and totalSpawns 10 the share is 30, so it is accepted only if the rate
     * exceeds 30. Zero-rate kinds are skipped without counting as a try. After 50 rejections the
     * last draw is returned. level must be at least 1. Values past the table reuse its last row.
     */
    public static int pickWeightedIndex(int level) {
        int i;
        int tries = 0;
        do {
            // nextInt() % length lies between -(length-1) and length-1, so Math.abs gives a valid
            // index.
            i = Math.abs(GameCanvas.random.nextInt() % frames.length);
            int rate = Board.spawnRates[Math.min(Board.spawnRates.length - 1, level - 1)][i];
            if (rate != 0) {
                int share = totalSpawns == 0 ? 0 : 100 * spawnCounts[i] / totalSpawns;
                if (share < rate) {
                    return i;
                }
                tries++;
            }
        } while (tries < 50);
        return i;
    }

    public static void tick(int dt) {
        // GAME_B, GAME_D and FIRE rotate one way, GAME_A and GAME_C the other; only one rotation
        // happens per tick.
        if (GameCanvas.isKeyPressed(Canvas.GAME_B) || GameCanvas.isKeyPressed(Canvas.GAME_D) || GameCanvas.isKeyPressed(Canvas.FIRE)) {
            turnFormation(true, 0);
        } else if (GameCanvas.isKeyPressed(Canvas.GAME_A) || GameCanvas.isKeyPressed(Canvas.GAME_C)) {
            turnFormation(false, 0);
        }

        // Each press steps the group one column and only after canStep approves it.
        if (GameCanvas.isKeyPressed(Canvas.LEFT) && canStep(true)) {
            stepFormation(true);
        }
        if (GameCanvas.isKeyPressed(Canvas.RIGHT) && canStep(false)) {
            stepFormation(false);
        }

        // With shiftInterval 400 and dt 50, eight ticks of resting pass before the cooldown
        // expires, which sets shiftLocked and lets members settle.
        if (shiftCooldown > 0) {
            shiftCooldown -= dt;
            if (shiftCooldown <= 0) {
                shiftCooldown = 0;
                canMove = true;
                shiftLocked = true;
            }
        } else {
            // With no cooldown running, falling is held whenever any member rested since the last
            // tick.
            shiftLocked = false;
            canMove = restingCount == 0;
        }

        // When nothing rests, the cooldown is cancelled. Otherwise a new one starts, which also
        // keeps shiftLocked set after an expiry.
        if (restingCount == 0) {
            shiftCooldown = 0;
            canMove = true;
        } else if (shiftCooldown == 0) {
            shiftCooldown = shiftInterval;
        }
        restingCount = 0;
    }

    public static void reset() {
        shiftLocked = false;
        shiftCooldown = 0;
        canMove = true;
        restingCount = 0;
        formationLayout = 0;
    }

    /**
     * Direction 0 lays members to the right of formation[0], 1 above, 2 to the left and 3 below,
     * each one cell further than the one before.
     */
    public static void moveFormation(int direction, int lockOffset) {
        int stepX = 0;
        int stepY = 0;
        switch (direction) {
            default:
                break;
            case 0:
                stepX = 1;
                break;
            case 1:
                stepY = -1;
                break;
            case 2:
                stepX = -1;
                break;
            case 3:
                stepY = 1;
        }
        Invader root = Board.formation[0];
        // A non-zero lockOffset moves the root vertically and folds that jump into its ease, so it
        // is drawn sliding rather than jumping.
        if (lockOffset != 0) {
            root.position.y += lockOffset;
            root.fixedPosition.y = FixedPoint.toFixed(root.position.y); // manual resync
            // Keeps what is left of any running ease and adds the new displacement.
            root.easeOffset.y = root.easeOffset.y * root.easeTime / 300 - FixedPoint.toFixed(lockOffset);
            root.easeTime = 300;
        }
        for (int inv = 1; inv < Board.formationSize; inv++) {
            Invader sub;
            if ((sub = Board.formation[inv]) != null) {
                int oX = sub.position.x;
                int oY = sub.position.y;
                sub.position.x = root.position.x + (inv * stepX * cellSize);
                sub.position.y = root.position.y + (inv * stepY * cellSize);
                // A member moved from 32 to 48 gets toFixed(-16) added here, so render first draws
                // it at 32 and eases it onto 48 over 300.
                sub.easeOffset.x = sub.easeOffset.x * sub.easeTime / 300 + FixedPoint.toFixed(oX - sub.position.x);
                sub.easeOffset.y = sub.easeOffset.y * sub.easeTime / 300 + FixedPoint.toFixed(oY - sub.position.y);
                sub.easeTime = 300;
                // Only the column is set; turnFormation looks up the landing rows afterwards.
                sub.gridPos.x = root.gridPos.x + (inv * stepX);
                sub.fixedPosition.x = FixedPoint.toFixed(sub.position.x);
                sub.fixedPosition.y = FixedPoint.toFixed(sub.position.y);
            }
        }
    }

    private static void turnFormation(boolean counterClockwise, int retryDepth) {
        // Stops after four attempts, one at each retryDepth from 0 to 3. Four failed turns bring
        // the layout back to where it began.
        if (shiftLocked || retryDepth > 3) {
            return;
        }
        // A single member has nothing to turn around.
        if (activeCount() <= 1) {
            return;
        }
        boolean hitWall = false;
        int previousLayout = formationLayout;
        if (counterClockwise) {
            formationLayout++;
            if (formationLayout > 3) {
                formationLayout = 0;
            }
        } else {
            formationLayout--;
            if (formationLayout < 0) {
                formationLayout = 3;
            }
        }

        int lockOffset = 0;
        // Entering layout 3 lifts the root by the members below it, and leaving it drops the root
        // back. With three members and cellSize 16 that is 32.
        if (previousLayout == 3) {
            lockOffset = cellSize * (activeCount() - 1);
        } else if (formationLayout == 3) {
            lockOffset = -cellSize * (activeCount() - 1);
        }
        moveFormation(formationLayout, lockOffset);

        for (int inv = 0; inv < Board.formationSize; inv++) {
            Invader sub;
            if ((sub = Board.formation[inv]) != null) {
                // A member outside the grid is flagged and skipped, so landingRow is never called
                // for that column.
                if (sub.gridPos.x < 0 || sub.gridPos.x >= gridWidth) {
                    hitWall = true;
                    continue;
                }
                sub.gridPos.y = Board.landingRow(sub.gridPos.x);
                // A turn fails if a member would sit below the top of its column's stack, or if
                // the column has no room below row 0.
                if (sub.gridPos.y * cellSize < sub.position.y || sub.gridPos.y <= 0) {
                    hitWall = true;
                }
            }
        }
        // A failed layout is replaced by turning once more in the same direction.
        if (hitWall) {
            turnFormation(counterClockwise, retryDepth + 1);
        }
    }

    /**
     * left moves every member one column toward 0. Update slides the sprites there
     * afterwards.
     */
    private static void stepFormation(boolean left) {
        // No bounds check is done here; callers check canStep first.
        for (int inv = 0; inv < Board.formationSize; inv++) {
            Invader sub;
            if ((sub = Board.formation[inv]) != null) {
                if (left) {
                    sub.gridPos.x--;
                } else {
                    sub.gridPos.x++;
                }
                sub.gridPos.y = Board.landingRow(sub.gridPos.x);
            }
        }
    }

    private static boolean canStep(boolean left) {
        if (shiftLocked) {
            return false;
        }
        for (int inv = 0; inv < Board.formationSize; inv++) {
            Invader sub;
            if ((sub = Board.formation[inv]) != null) {
                // Refused if any member is already on the edge column.
                if (left && sub.gridPos.x <= 0) {
                    return false;
                }
                if (!left && sub.gridPos.x >= gridWidth - 1) {
                    return false;
                }
                int nextCol = sub.gridPos.x;
                if (left) {
                    nextCol--;
                } else {
                    nextCol++;
                }
                int topRow = Board.landingRow(nextCol);
                // Refused if a member is already lower than the top of the next column's stack.
                if (sub.position.y > topRow * cellSize) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Linear search of the formation slots by identity.
     */
    public static boolean contains(Invader piece) {
        for (int inv = 0; inv < Board.formationSize; inv++) {
            if (Board.formation[inv] == piece) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slots may be null, so only filled ones are counted.
     */
    private static int activeCount() {
        int count = 0;
        for (int inv = 0; inv < Board.formationSize; inv++) {
            if (Board.formation[inv] != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The camera is ignored, so only the visible flag decides.
     */
    public final boolean isVisible(Camera camera) {
        return visible;
    }

    /**
     * Integer division by cellSize, so a position part way across a cell maps to the cell it
     * started in.
     */
    public final int getCellX() {
        return position.x / cellSize;
    }

    public final int getCellY() {
        return position.y / cellSize;
    }
}
