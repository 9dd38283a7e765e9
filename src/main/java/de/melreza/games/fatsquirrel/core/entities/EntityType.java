/*
 * Maps concrete entity objects to a flat type tag that the turn context and the bots can query
 * without holding entity references. A static table links each concrete entity class to its tag,
 * and translate climbs the class hierarchy until it finds a match.
 */
package de.melreza.games.fatsquirrel.core.entities;

import java.util.HashMap;
import java.util.Map;

public enum EntityType {

    BAD_BEAST, BAD_PLANT, GOOD_BEAST, GOOD_PLANT, MASTER_SQUIRREL, MINI_SQUIRREL, NONE, WALL;

    /**
     * Filled once in the static block. Abstract classes and Entity itself have no entry.
     */
    private static Map<Class<? extends Entity>, EntityType> translator = new HashMap<>();
    
    static {
        translator.put(BadBeast.class, BAD_BEAST);
        translator.put(BadPlant.class, BAD_PLANT);
        translator.put(GoodBeast.class, GOOD_BEAST);
        translator.put(GoodPlant.class, GOOD_PLANT);
        translator.put(MasterSquirrel.class, MASTER_SQUIRREL);
        translator.put(MiniSquirrel.class, MINI_SQUIRREL);
        translator.put(Wall.class, WALL);
    }
    
    /**
     * Looks up the runtime class and then its superclasses. For example, GuidedMasterSquirrel has
     * no entry, so the next step tries MasterSquirrel and yields MASTER_SQUIRREL. The loop stops
     * once it has moved up to Entity, returning NONE for unmapped classes. A null entity fails at
     * getClass.
     */
    public static EntityType translate(Entity entity) {
        EntityType entityType = NONE;
        Class<?> entityClass = entity.getClass();
        do  {
            entityType = translator.getOrDefault(entityClass, NONE);
            entityClass = entityClass.getSuperclass();
        } while ((entityType == NONE)&&(entityClass != Entity.class));
        return entityType;
        
    }
}
