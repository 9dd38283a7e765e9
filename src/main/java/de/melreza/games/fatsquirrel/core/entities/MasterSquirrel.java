/*
 * Base for player-controlled master squirrels, starting at 1000 energy, that can recognise their
 * own minis and are reported alive regardless of energy.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.utilities.XY;

public abstract class MasterSquirrel extends GameCharacter {

    protected static final int PENALTY_WAIT_CYCLES = 1;
    
    private static final int START_ENERGY = 1000;

    protected MasterSquirrel(int id, XY startPosition) {
        super(id, startPosition, START_ENERGY);
    }

    /**
     * True only for a MiniSquirrel whose getParent equals this master. Any other entity, including
     * null, yields false.
     */
    public boolean isParentOf(Entity entity) {
        if (entity instanceof MiniSquirrel) {
            MiniSquirrel miniSquirrel = (MiniSquirrel) entity;
            return equals(miniSquirrel.getParent());
        }
        return false;
    }
    
    /**
     * Overrides the energy-based check, so a master is reported alive even at negative energy.
     */
    @Override
    public boolean isAlive() {
        return true;
    }

}
