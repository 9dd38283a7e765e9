/*
 * Defines an inedible board obstacle whose energy stays fixed at -10.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.utilities.XY;

public class Wall extends GameElement {
    
    private static final int ENERGY_PENALTY = -10;

    private static final boolean INEDIBLE = false;

    public Wall(XY startPosition) {
        super(Entity.getAndIncrementNextId(), startPosition, ENERGY_PENALTY, INEDIBLE);
    }

    protected Wall(int id, XY startPosition) {
        super(id, startPosition, ENERGY_PENALTY, INEDIBLE);
    }

    /**
     * The empty override means no energy change ever reaches a wall, so its value stays at
     * ENERGY_PENALTY for its whole life.
     */
    @Override
    public void updateEnergy(int delta) {}

}
