/*
 * Defines a hostile creature that starts with negative energy and hunts squirrels. Each active
 * turn it first scans its surrounding cells for a master or mini squirrel and bites the first one
 * found. If none is adjacent, it steps toward the nearest player that the turn context reports,
 * and after either act it sits out three turns. Respawning creates a fresh instance under the same
 * id, and the bite counter can be counted down by other game code.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.core.actions.Actions;
import de.melreza.games.fatsquirrel.utilities.XY;

public class BadBeast extends GameCharacter implements Respawnable {

    /**
     * Negative starting energy is passed to the superclass like any other start value.
     */
    private static final int START_ENERGY = -150;

    /**
     * Three waits mean that the next three nextTurn calls only count down (3, 2, 1, then 0), so
     * the beast acts again on the fourth call.
     */
    private static final int PENALTY_WAIT_CYCLES = 3;

    /**
     * Pre-decremented by decrementAndGetRemainingBites, so the first call returns 6. A respawned
     * instance starts again at 7.
     */
    private int remainingBites = 7;

    public BadBeast(XY startPosition) {
        super(Entity.getAndIncrementNextId(), startPosition, START_ENERGY);
    }

    protected BadBeast(int id, XY startPosition) {
        super(id, startPosition, START_ENERGY);
    }

    @Override
    protected Action nextAction(TurnContext context) {
        // Biting takes priority over moving. ZERO_ZERO means no adjacent player.
        XY direction = calculateBiteDirection(context);
        Action action = Actions.newMissOneTurn(this);
        if (!direction.equals(XY.ZERO_ZERO)) {
            setWaitCycles(PENALTY_WAIT_CYCLES);
            action = Actions.newBite(this, direction, context);
        }
        else {
            direction = context.directionOfNearestPlayer(locate());
            if (!direction.equals(XY.ZERO_ZERO)) {
                setWaitCycles(PENALTY_WAIT_CYCLES);
                action = Actions.newMove(this, direction);
            }
        }
        return action;
    }

    /**
     * Scans the 3x3 block column by column, left to right and top to bottom within each column,
     * and returns the offset to the first player found. For example, a beast at (5,5) and a
     * squirrel at (6,4) give (1,-1). The beast's own cell is in the block but never matches,
     * because its type is not a player type.
     */
    private XY calculateBiteDirection(TurnContext context) {
        XY position = locate();
        int xPos = position.x;
        int yPos = position.y;
        for (int x = xPos - 1; x <= (xPos + 1); x++) {
            for (int y = yPos - 1; y <= (yPos + 1); y++) {
                XY pos = new XY(x, y);
                EntityType type = context.getEntityTypeAt(pos);
                if (isPlayer(type)) {
                    return pos.minus(position);
                }
            }
        }
        return XY.ZERO_ZERO;
    }

    private boolean isPlayer(EntityType type) {
        return type.equals(EntityType.MASTER_SQUIRREL) || type.equals(EntityType.MINI_SQUIRREL);
    }

    @Override
    public Entity respawn(XY startPosition) {
        // Passes the negated current energy to this outgoing instance. The replacement keeps the
        // id but starts with the default energy, bites and wait cycles.
        updateEnergy(-getEnergy());
        return new BadBeast(getId(), startPosition);
    }

    public int decrementAndGetRemainingBites() {
        return --remainingBites;
    }

}
