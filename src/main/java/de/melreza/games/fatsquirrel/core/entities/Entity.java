package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every board element. An entity is alive while its energy is not zero: respawn and die
 * drain it to exactly zero, so its pending actions no longer apply.
 */
public abstract class Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Sentinel for an empty cell, compared by identity. EntityType.translate gives NONE for it.
     */
    public static final Entity NONE = new Entity(-1, XY.ZERO_ZERO, 0) {};

    private final int id;
    private volatile XY position;
    private final AtomicInteger energy;

    protected Entity(int id, XY position, int energy) {
        this.id = id;
        this.position = position;
        this.energy = new AtomicInteger(energy);
    }

    /**
     * Thread-safe: the game thread and the action threads both draw ids.
     */
    public static int getAndIncrementNextId() {
        return NEXT_ID.getAndIncrement();
    }

    public int getId() {
        return id;
    }

    public XY locate() {
        return position;
    }

    public void setPosition(XY position) {
        this.position = position;
    }

    public int getEnergy() {
        return energy.get();
    }

    public void updateEnergy(int delta) {
        energy.addAndGet(delta);
    }

    public boolean isAlive() {
        return getEnergy() != 0;
    }
}
