/*
 * Defines an edible board element whose energy is a fixed negative amount of -100, and it can
 * respawn elsewhere under its own id.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.utilities.XY;

public class BadPlant extends GameElement implements Respawnable {

    private static final int ENERGY_PENALTY = -100;

    private static final boolean EDIBLE = true;

    public BadPlant(XY startPosition) {
        super(Entity.getAndIncrementNextId(), startPosition, ENERGY_PENALTY, EDIBLE);
    }

    protected BadPlant(int id, XY startPosition) {
        super(id, startPosition, ENERGY_PENALTY, EDIBLE);
    }

    @Override
    public Entity respawn(XY startPosition) {
        // Hands the negated energy to the old instance before creating the replacement. The
        // replacement keeps the id and starts again at ENERGY_PENALTY.
        updateEnergy(-getEnergy());
        return new BadPlant(getId(), startPosition);
    }

}
