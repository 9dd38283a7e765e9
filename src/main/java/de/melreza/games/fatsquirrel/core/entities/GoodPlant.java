/*
 * Defines an edible board element with a fixed positive energy of 100, and it can respawn
 * elsewhere under its own id.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.utilities.XY;

public class GoodPlant extends GameElement implements Respawnable {

    private static final int ENERGY_REWARD = 100;

    private static final boolean EDIBLE = true;

    public GoodPlant(XY startPosition) {
        super(Entity.getAndIncrementNextId(), startPosition, ENERGY_REWARD, EDIBLE);
    }

    protected GoodPlant(int id, XY startPosition) {
        super(id, startPosition, ENERGY_REWARD, EDIBLE);
    }

    @Override
    public Entity respawn(XY startPosition) {
        // Passes the negated energy to the old instance. The replacement keeps the id and restarts
        // at ENERGY_REWARD.
        updateEnergy(-getEnergy());
        return new GoodPlant(getId(), startPosition);
    }

}
