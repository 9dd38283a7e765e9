/*
 * Grid view of a Board that serves as the action, entity and render context. The grid is filled
 * once from the board's entity list. After that, spawn, move, kill and respawn update both the
 * cells and the Board, keeping the two consistent. Empty cells and coordinates off the board read
 * as Entity.NONE.
 */
package de.melreza.games.fatsquirrel.core.board;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.EntityContext;
import de.melreza.games.fatsquirrel.core.Mortal;
import de.melreza.games.fatsquirrel.core.RenderContext;
import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.core.game.Game;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FlattenedBoard implements ActionContext, EntityContext, RenderContext {

    private XY size;
    /**
     * Indexed [x][y]; empty cells hold Entity.NONE rather than null.
     */
    private Entity[][] cells;
    private Board board;

    public FlattenedBoard(Board board) {
        this.size = board.getBoardSize();
        this.board = board;
        this.cells = new Entity[size.x][size.y];
        this.initializeCells(board.getEntities());
    }

    private void initializeCells(List<Entity> entities) {
        Arrays.stream(cells).forEach(e -> Arrays.fill(e, Entity.NONE));

        for (Entity entity : entities) {
            XY position = entity.locate();
            cells[position.x][position.y] = entity;
        }
    }

    @Override
    public EntityType getEntityTypeAt(int x, int y) {
        return EntityType.translate(getEntity(x, y));
    }

    /**
     * Bounds are checked here, so neighbours of edge cells can be probed without range checks and
     * read as NONE.
     */
    private Entity getEntity(int x, int y) {
        if (x < 0 || y < 0 || x >= size.x || y >= size.y) {
            return Entity.NONE;
        }

        Entity entity = cells[x][y];
        return entity == null ? Entity.NONE : entity;
    }

    @Override
    public XY getBoardSize() {
        return size;
    }

    @Override
    public Entity getEntityAt(XY position) {
        return getEntity(position.x, position.y);
    }

    /**
     * Rejects any occupied cell, so an entity must be cleared from its old cell before it is set
     * again.
     */
    private void set(Entity entity, XY destination) {
        if (getEntity(destination.x, destination.y) != Entity.NONE) {
            throw new IllegalStateException("Destination at " + destination.toString() + " is already occupied!");
        }

        cells[destination.x][destination.y] = entity;
    }

    /**
     * The cell is written first. If the Board refuses the entity, the cell is emptied again before
     * throwing, so the grid and the Board do not diverge.
     */
    @Override
    public void spawn(Entity entity) {
        set(entity, entity.locate());

        if (!board.add(entity)) {
            clear(entity);
            throw new IllegalStateException(entity + " can't be added to board!");
        }
    }

    /**
     * clear reads the entity's current position, so setPosition must come last. If the destination
     * is taken, set throws after the old cell has already been emptied.
     */
    @Override
    public void move(Entity entity, XY destination) {
        clear(entity);
        set(entity, destination);
        entity.setPosition(destination);
    }

    /**
     * The cell must hold this very entity, compared with equals, before it is emptied. Otherwise
     * the grid has drifted from the entity's own position, and this throws.
     */
    private void clear(Entity entity) {
        int x = entity.locate().x;
        int y = entity.locate().y;

        if (entity.equals(getEntity(x, y))) {
            cells[x][y] = Entity.NONE;
        } else {
            throw new IllegalStateException(entity.toString() + " not at expected position on FlattenedBoard!");
        }
    }

    @Override
    public EntityType getEntityTypeAt(XY position) {
        return getEntityTypeAt(position.x, position.y);
    }

    /**
     * Scans every cell for master or mini squirrels within a distance of 6.0 and picks the one
     * with the shortest difference vector. Starting at (5,5) with a player at (8,5), the
     * difference (3,0) is passed to toDirection. With no player in range, ZERO_ZERO is returned
     * unchanged.
     */
    @Override
    public XY directionOfNearestPlayer(XY startingPosition) {
        double viewDistance = 6.0;

        XY nearestPlayer = Arrays.stream(cells)
                .flatMap(e -> Arrays.stream(e))
                .filter(e -> e instanceof MasterSquirrel || e instanceof MiniSquirrel)
                .map(Entity::locate)
                .filter(xy -> xy.isCloseTo(startingPosition, viewDistance))
                .min(Comparator.comparing(p -> p.minus(startingPosition).length()))
                .orElse(XY.ZERO_ZERO);

        return nearestPlayer.equals(XY.ZERO_ZERO) ? nearestPlayer : nearestPlayer.minus(startingPosition).toDirection();
    }

    /**
     * The entity must implement Mortal. It is removed from both grid and Board before die is
     * called.
     */
    @Override
    public void kill(Entity entity) {
        clear(entity);
        board.remove(entity);
        ((Mortal) entity).die();
    }

    /**
     * The replacement from the Board is placed at its own position, which may differ from the
     * cleared one.
     */
    @Override
    public Entity respawn(Respawnable entity) {
        clear((Entity) entity);
        Entity respawn = board.replace(entity);
        set(respawn, respawn.locate());
        return respawn;
    }

    /**
     * Example: with 1000 turns per game and a step count of 250, this gives 750.
     */
    @Override
    public int getRemainingSteps() {
        return Game.getTurnsPerGame() - board.getStepCount();
    }

    @Override
    public int getTurnCount() {
        return board.getStepCount();
    }
}
