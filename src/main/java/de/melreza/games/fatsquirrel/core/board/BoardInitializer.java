/*
 * Builds the starting entity list for a board from a BoardConfig. A board named "random" gets
 * generated walls followed by a randomly placed population; any other name is loaded from a saved
 * BoardSaveData file. Both paths then place one MasterSquirrelBot per configured bot class on a
 * free random cell. Every step appends to the one shared entities list, and free cells are found
 * by checking against that list, so earlier steps block the cells later ones may use. All
 * reflective construction goes through generate, which logs a failure and returns null; every
 * caller skips null.
 */
package de.melreza.games.fatsquirrel.core.board;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.BadPlant;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.GoodBeast;
import de.melreza.games.fatsquirrel.core.entities.GoodPlant;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.utilities.ResourceManager;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class BoardInitializer {

    private static final Logger LOGGER = Logger.getLogger(BoardInitializer.class.getName());

    private BoardConfig config;
    /**
     * Shared result of both initialize methods, which return this same list. It is never cleared,
     * so a second initialize call on the same instance appends to what the first one built.
     */
    private List<Entity> entities;

    public BoardInitializer(BoardConfig config) {
        this.config = config;
        this.entities = new ArrayList<>();
    }

    /**
     * Any name other than "random" is appended to Launcher.BOARD_PATH and loaded. Any exception is
     * caught and logged, including a failed load, a failed cast or the size mismatch thrown by
     * loadData. Players are still placed after a failure, on an otherwise empty list.
     */
    public List<Entity> initialize() {
        if (config.getBoardName().equals("random")) {
            initializeTerrain();
            initializePopulation();
        } else {
            try {
                BoardSaveData saveData = (BoardSaveData) ResourceManager.load(Paths.get(Launcher.BOARD_PATH + config.getBoardName()));
                loadData(saveData);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Failed to load saved board!", e);
            }
        }

        initializePlayers();
        return entities;
    }

    /**
     * Same flow as initialize(), but each bot's constructor also receives the id mapped to its
     * class name in ids.
     */
    public List<Entity> initialize(Map<String, Integer> ids) {

        if (config.getBoardName().equals("random")) {
            initializeTerrain();
            initializePopulation();
        } else {
            try {
                BoardSaveData saveData = (BoardSaveData) ResourceManager.load(Paths.get(Launcher.BOARD_PATH + config.getBoardName()));
                loadData(saveData);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Failed to load saved board!", e);
            }
        }

        initializePlayers(ids);
        return entities;
    }

    /**
     * The size check runs before any entity is added, so a mismatched file contributes nothing.
     * Cells are read as [x][y], the same layout BoardSaveData.ofBoard writes. NONE and any type
     * without a branch below produce no entity.
     */
    private void loadData(BoardSaveData saveData) {
        EntityType[][] entityData = saveData.getEntityData();

        if (!saveData.getBoardSize().equals(config.getSize())) {
            throw new IllegalArgumentException("Size of Board and size of BoardSaveData are not equal!");
        }

        for (int x = 0; x < entityData.length; x++) {
            for (int y = 0; y < entityData[x].length; y++) {
                EntityType entityType = entityData[x][y];

                if (entityType == EntityType.NONE) {
                    continue;
                }

                XY position = new XY(x, y);
                Entity entity = null;

                if (entityType == EntityType.BAD_BEAST) {
                    entity = new BadBeast(position);
                } else if (entityType == EntityType.BAD_PLANT) {
                    entity = new BadPlant(position);
                } else if (entityType == EntityType.GOOD_BEAST) {
                    entity = new GoodBeast(position);
                } else if (entityType == EntityType.GOOD_PLANT) {
                    entity = new GoodPlant(position);
                } else if (entityType == EntityType.WALL) {
                    entity = new Wall(position);
                }

                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
    }

    /**
     * The wall count only acts as a switch. Any positive value gets a generated structure; zero or
     * less gets just the outline.
     */
    private void initializeTerrain() {
        WallGenerator wallGenerator = new WallGenerator();
        List<Wall> walls;

        if (config.getWallCount() > 0) {
            walls = wallGenerator.generate(config.getSize());
        } else {
            walls = wallGenerator.generateOutlineOnly(config.getSize());
        }

        for (Wall wall : walls) {
            // A wall is skipped if any entity already sits on its cell, which includes an earlier
            // wall from the same list.
            if (entities.stream().filter(e -> e.locate().equals(wall.locate())).count() == 0) {
                entities.add(wall);
            }
        }
    }

    /**
     * A free start cell is drawn before each bot class is instantiated. If the board is full, the
     * position is null and the loop stops, leaving all remaining bots unplaced.
     */
    private void initializePlayers() {
        List<String> classNames = config.getBotNames();

        if (classNames == null || classNames.size() == 0) {
            return;
        }

        for (String className : classNames) {
            XY startPosition = generateFreeRandomPosition(entities);

            if (startPosition == null) {
                break;
            }

            // The factory class needs a public no-argument constructor, and MasterSquirrelBot
            // needs a public constructor taking (XY, BotControllerFactory).
            BotControllerFactory controllerFactory = (BotControllerFactory) generate(className);
            // A bot class that cannot be generated leaves its player off the board.
            Entity entity = controllerFactory == null ? null : (Entity) generate(MasterSquirrelBot.class.getName(), startPosition, controllerFactory);

            if (entity != null) {
                entities.add(entity);
            }
        }
    }

    private void initializePlayers(Map<String, Integer> ids) {
        List<String> classNames = config.getBotNames();

        if (classNames == null || classNames.size() == 0) {
            return;
        }

        for (String className : classNames) {
            // The Integer from the map is unboxed, so a bot class name missing from ids throws
            // NullPointerException here.
            int id = ids.get(className);

            XY startPosition = generateFreeRandomPosition(entities);

            if (startPosition == null) {
                break;
            }

            BotControllerFactory controllerFactory = (BotControllerFactory) generate(className);
            // generate maps the Integer id to int, so this looks up MasterSquirrelBot(int, XY,
            // BotControllerFactory).
            Entity entity = controllerFactory == null ? null : (Entity) generate(MasterSquirrelBot.class.getName(), id, startPosition, controllerFactory);

            if (entity != null) {
                entities.add(entity);
            }
        }
    }

    /**
     * Each configured name is a simple class name in the entities package. For example,
     * "GoodBeast" becomes de.melreza.games.fatsquirrel.core.entities.GoodBeast, which needs a
     * public (XY) constructor. It is created as many times as getGoodBeastCount() returns.
     */
    private void initializePopulation() {
        String[] entityNames = config.getEntities();
        String entityPath = "de.melreza.games.fatsquirrel.core.entities.";

        if (entityNames == null || entityNames.length == 0) {
            return;
        }

        for (String entityName : entityNames) {
            int count = getEntityCount(entityName);

            for (int i = 0; i < count; i++) {
                XY startPosition = generateFreeRandomPosition(entities);

                if (startPosition == null) {
                    // Unlike player placement, a full board only skips this one instance; the
                    // remaining iterations each try again and get null as well.
                    continue;
                }

                Entity entity = (Entity) generate(entityPath + entityName, startPosition);

                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
    }

    /**
     * Builds the getter name from the entity name and calls it reflectively: "BadPlant" calls
     * config.getBadPlantCount(). A missing or failing getter is logged and yields 0, so that
     * entity is simply not spawned.
     */
    private int getEntityCount(String entity) {
        String methodName = "get" + entity + "Count";

        int result = 0;

        try {
            Method method = config.getClass().getMethod(methodName);
            result = (Integer) method.invoke(config);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LOGGER.log(Level.WARNING, "An exception occurred!", e);
        }

        return result;
    }

    /**
     * Returns null only when the entity count has reached width times height. Otherwise it redraws
     * until it finds an unoccupied cell. Draw bounds are (1,1) and size minus (1,1); for a 20x15
     * board these are (1,1) and (19,14).
     */
    private XY generateFreeRandomPosition(List <Entity> entities) {
        XY position = null;

        if (entities.size() < config.getSize().x * config.getSize().y) {
            do {
                XY withoutBorder = new XY(1,1);
                position = XY.randomXYBetween(XY.ZERO_ZERO.plus(withoutBorder), config.getSize().minus(withoutBorder));
            } while (isOccupied(position, entities));
        }

        return position;
    }

    /**
     * Linear scan over all entities, using XY.equals, so each check costs one pass over the list.
     */
    private boolean isOccupied(XY position, List <Entity> entities) {
        for (Entity entity : entities) {
            if (position.equals(entity.locate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the constructor whose parameter types exactly match the arguments. Most arguments use
     * their runtime class, with two exceptions: any BotControllerFactory maps to the interface
     * type, and an Integer maps to primitive int. That lets constructors declared with those types
     * be found. Reflection failures are logged and give null.
     */
    private Object generate(String className, Object... parameters) {
        Object object = null;

        try {
            Class<?> classObject = Class.forName(className);

            List<Class<?>> classes = Arrays.stream(parameters).map(p -> {
                if (p instanceof BotControllerFactory) {
                    return BotControllerFactory.class;
                } else if (p instanceof Integer) {
                    return int.class;
                } else {
                    return p.getClass();
                }
            }).collect(Collectors.toCollection(ArrayList::new));

            Class<?>[] parameterTypes = new Class<?>[classes.size()];

            for (int i = 0; i < parameterTypes.length; i++) {
                parameterTypes[i] = classes.get(i);
            }

            Constructor<?> constructor = classObject.getConstructor(parameterTypes);
            object = constructor.newInstance(parameters);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | ClassNotFoundException e) {
            LOGGER.log(Level.WARNING, "Failed to generate entity!", e);
        }

        return object;
    }
}
