package de.melreza.games.fatsquirrel.core.bot;

import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * Provides access to the game engine to the current controller.
 */
public interface ControllerContext {
    /**
     * Gets the upper left corner of the bots view.
     *
     * @return top left {@link XY} area the Bot can see
     */
    XY getViewUpperLeft();

    /**
     * Opposite corner to getViewUpperLeft; together they bound the area the bot can see.
     */
    XY getViewLowerRight();

    /**
     * Bot position on the board; BotUtil.toBoard adds it to player offsets.
     */
    XY locate();

    EntityType getEntityAt(XY pos);

    /**
     * BotUtil passes board positions here, converted with toBoard from grid offsets.
     */
    boolean isMine(XY pos);

    /**
     * Bot will not do anything.
     */
    void doNothing();

    /**
     * Move into the given direction.
     *
     * @param dir {@link XY} representing the anticipated movement.
     */
    void move(XY dir);

    /**
     * MasterBots only!
     * <p>
     * Creates a new {@code MiniSquirrelBot} with the given energy.
     *
     * @param dir {@link XY} representing the direction into which the bot will be spawned.
     * @param energy transfer energy
     */
    void spawnMiniBot(XY dir, int energy);

    /**
     * MiniBots only!
     * <p>
     * Explodes the MiniBot and transfers the damage to all entities in the given radius.
     *
     * @param impactRadius radius in which the entities will be destroyed
     */
    void implode(int impactRadius);

    int getEnergy();

    XY directionOfMaster();

    long getRemainingSteps();

    void shout(String values);
}
