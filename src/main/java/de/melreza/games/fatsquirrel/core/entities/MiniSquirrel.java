/*
 * Base for mini squirrels that belong to one master, lose 1 energy every turn, and can be killed
 * outright. The dead flag and energy together decide whether isAlive holds, and die sets both.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.Mortal;
import de.melreza.games.fatsquirrel.utilities.XY;

public abstract class MiniSquirrel extends GameCharacter implements Mortal{
    
    /**
     * Public constant for other game code; nothing here reads it.
     */
    public static final int ENERGY_FOR_FOREIGN_MASTER_SQUIRREL = 150;
    
    /**
     * Zero waits let a mini act on every turn.
     */
    protected static final int PENALTY_WAIT_CYCLES = 0;

    /**
     * Passed as the per-turn consumption, so every nextTurn subtracts 1, acting or waiting.
     */
    private static final int ENERGY_CONSUMPTION = -1;

    private final MasterSquirrel parent;

    /**
     * Volatile so that a kill from another thread is seen by the next isAlive check.
     */
    private volatile boolean dead;

    protected MiniSquirrel(int id, XY startPosition, int startEnergy, MasterSquirrel parent) {
        super(id, startPosition, startEnergy, ENERGY_CONSUMPTION);
        this.parent = parent;
    }

    /**
     * Compares with equals on the parent. Sibling minis are not children.
     */
    public boolean isChildOf(Entity entity) {
        return parent.equals(entity);
    }
    
    public MasterSquirrel getParent() {
        return parent;
    }

    /**
     * A killed mini stays dead, also when its turn, still running, takes its energy below zero.
     */
    @Override
    public boolean isAlive() {
        return !dead && super.isAlive();
    }

    @Override
    public void die() {
        dead = true;
        updateEnergy(-getEnergy());
    }
    
}
