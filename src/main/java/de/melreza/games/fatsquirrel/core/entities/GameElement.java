/*
 * Base for passive board items that carry a fixed energy value and an edible flag.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.utilities.XY;

public abstract class GameElement extends Entity {

    /**
     * Set once in the constructor. Walls pass false and plants pass true.
     */
    private final boolean edible;

    protected GameElement(int id, XY startPosition, int startEnergy, boolean edible) {
        super(id, startPosition, startEnergy);
        this.edible = edible;
    }

    public boolean isEdible() {
        return edible;
    }

}
