/*
 * Payload recording a game character together with its origin and destination positions, all
 * stored as given and never replaced.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.utilities.XY;

public class MoveData {

    private final GameCharacter entity;
    private final XY origin;
    private final XY destination;

    public MoveData(GameCharacter entity, XY origin, XY destination) {
        this.entity = entity;
        this.origin = origin;
        this.destination = destination;
    }

    public GameCharacter getEntity() {
        return entity;
    }

    public XY getOrigin() {
        return origin;
    }

    public XY getDestination() {
        return destination;
    }
}
