/*
 * Base for entities that act on their own each turn. nextTurn decides whether the character acts
 * or waits, delegating the choice of action to subclasses through nextAction. It then charges any
 * per-turn energy consumption, whether or not the character acted. Subclasses set waitCycles
 * inside nextAction to pause themselves for later turns.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.utilities.XY;

public abstract class GameCharacter extends Entity {

    /**
     * Added to the energy every turn. Zero, the default from the three-argument constructor, skips
     * the update entirely.
     */
    private final int energyConsumption;

    /**
     * Turns still to sit out. Any value of zero or below means active.
     */
    private int waitCycles = 0;

    protected GameCharacter(int id, XY startPosition, int startEnergy) {
        this(id, startPosition, startEnergy, 0);
    }

    protected GameCharacter(int id, XY startPosition, int startEnergy, int energyConsumption) {
        super(id, startPosition, startEnergy);
        this.energyConsumption = energyConsumption;
    }

    /**
     * Returns null while the character is waiting; callers must accept null. Each waiting turn
     * lowers waitCycles by one. Consumption runs after nextAction, so it applies even to a turn in
     * which the action set new waits.
     */
    public Action nextTurn(TurnContext context) {
        Action nextAction = null;
        if (isActive()) {
            nextAction = nextAction(context);
        } else {
            waitCycles--;
        }
        consumeEnergyPerTurn();
        return nextAction;
    }

    private boolean isActive() {
        return waitCycles <= 0;
    }

    private void consumeEnergyPerTurn() {
        if (energyConsumption != 0) {
            updateEnergy(energyConsumption);
        }
    }

    protected abstract Action nextAction(TurnContext context);

    public int getWaitCycles() {
        return waitCycles;
    }

    public void setWaitCycles(int waitCycles) {
        this.waitCycles = waitCycles;
    }

}
