/*
 * Serializable snapshot of a board that records only the EntityType on each cell, indexed [x][y],
 * with NONE for empty cells. ofBoard builds it from a live Board, and BoardInitializer.loadData
 * turns it back into entities.
 */
package de.melreza.games.fatsquirrel.core.board;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class BoardSaveData implements Serializable {

    private static final long serialVersionUID = -8489021282198536103L;

    private final EntityType[][] entityData;

    private BoardSaveData(EntityType[][] data) {
        this.entityData = data;
    }

    public static BoardSaveData ofBoard(Board board) {
        XY boardSize = board.getBoardSize();
        EntityType[][] data = new EntityType[boardSize.x][boardSize.y];
        List<Entity> entities = board.getEntities();

        // Filling with NONE first means cells no entity covers never stay null.
        Arrays.stream(data)
                .forEach(entityTypes -> Arrays.fill(entityTypes, EntityType.NONE));

        for (Entity entity : entities) {
            XY position = entity.locate();
            // If two entities report the same position, the later one in the list overwrites the
            // earlier.
            data[position.x][position.y] = EntityType.translate(entity);
        }

        return new BoardSaveData(data);
    }

    public EntityType[][] getEntityData() {
        return entityData;
    }

    /**
     * Width is the outer array length and height is the first column's length, so at least one
     * column must exist.
     */
    public XY getBoardSize() {
        return new XY(entityData.length, entityData[0].length);
    }
}
