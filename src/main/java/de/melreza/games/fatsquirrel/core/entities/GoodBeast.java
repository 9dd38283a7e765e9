/*
 * Defines a friendly creature worth positive energy that flees from players. Whenever a nearest
 * player is reported, it steps directly away and then rests for three turns. Otherwise it misses
 * the turn. Respawning replaces it with a fresh instance under the same id.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.core.actions.Actions;
import de.melreza.games.fatsquirrel.utilities.XY;

public class GoodBeast extends GameCharacter implements Respawnable {

    private static final int START_ENERGY = 200;

    private static final int PENALTY_WAIT_CYCLES = 3;

    public GoodBeast(XY startPosition) {
        super(Entity.getAndIncrementNextId(), startPosition, START_ENERGY);
    }

    protected GoodBeast(int id, XY startPosition) {
        super(id, startPosition, START_ENERGY);
    }

    @Override
    protected Action nextAction(TurnContext context) {
        // The default applies when directionOfNearestPlayer returns ZERO_ZERO; no wait cycles are
        // set in that case.
        Action action = Actions.newMissOneTurn(this);
        XY moveDirection = context.directionOfNearestPlayer(locate());
        if (!moveDirection.equals(XY.ZERO_ZERO)) {
            // Negating the direction turns pursuit into flight: a player direction of (1,0)
            // becomes a move of (-1,0). The wait is set only when a move is made.
            action = Actions.newMove(this, moveDirection.times(-1));
            setWaitCycles(PENALTY_WAIT_CYCLES);
        }
        return action;
    }

    @Override
    public Entity respawn(XY startPosition) {
        // Passes the negated energy to the old instance. The new one restarts at START_ENERGY with
        // no wait cycles.
        updateEnergy(-getEnergy());
        return new GoodBeast(getId(), startPosition);
    }

}
