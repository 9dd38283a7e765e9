/*
 * Tests the game rules by building an empty 12 by 12 board, adding entities to it, and applying
 * Actions straight to a FlattenedBoard. add() refreshes the flat view after every addition, so
 * each action sees all entities added so far. A GameEventBus handler records the type of each
 * event in order, and a fixed Random seed for XY makes respawn cells the same on every run. The
 * tests cover moves and collisions, squirrels meeting squirrels, bites, which entities may still
 * act, spawning minis and implosions.
 */
package de.melreza.games.fatsquirrel.core.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.board.FlattenedBoard;
import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.bots.EasyBotControllerFactory;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.BadPlant;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.GoodBeast;
import de.melreza.games.fatsquirrel.core.entities.GoodPlant;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.core.game.Turn;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.event.EventType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of the actions, applied to a board as the BoardUpdater applies them.
 */
class ActionsTest {

    private static final BotControllerFactory FACTORY = new EasyBotControllerFactory();

    /**
     * Event types in the order they were posted. Tests compare the order or check that a type is
     * present.
     */
    private final List<EventType<?>> events = new CopyOnWriteArrayList<>();
    private Board board;
    /**
     * Flattened view of board, rebuilt by add(). Actions read it and change the entities it shows.
     */
    private FlattenedBoard flat;

    @BeforeEach
    void emptyBoard() {
        BoardConfig config = BoardConfig.emptyConfig();
        config.setSize(new XY(12, 12));
        board = new Board(config);
        GameEventBus.getInstance().addEventHandler(GameEvent.ANY,
            event -> events.add(event.getEventType()));
        // Respawns land on random cells; a seed keeps them out of an implosion's reach.
        XY.setRandom(new Random(1));
    }

    private <T extends Entity> T add(T entity) {
        // The view is flattened again after each addition, because a stale view would not contain
        // the new entity.
        board.add(entity);
        flat = board.flatten();
        return entity;
    }

    private static XY at(int x, int y) {
        return new XY(x, y);
    }

    private MasterSquirrelBot master(int x, int y) {
        return add(new MasterSquirrelBot(at(x, y), FACTORY));
    }

    private MiniSquirrelBot mini(int x, int y, int energy, MasterSquirrelBot parent) {
        return add(new MiniSquirrelBot(at(x, y), energy, parent, FACTORY));
    }

    private Entity onBoard(int id) {
        // Finds the board entity with this id, or returns null. A respawned entity carries the id
        // of the one it replaces.
        return board.getEntities().stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    @Test
    void aMoverEatsPlantsBouncesOffWallsAndIsBittenByBeasts() {
        MasterSquirrelBot master = master(2, 2);
        GoodPlant plant = add(new GoodPlant(at(3, 2)));
        add(new Wall(at(3, 3)));
        BadBeast beast = add(new BadBeast(at(4, 2)));

        // The master starts at 1000 energy and eating the good plant brings it to 1100. The plant
        // respawns under the same id on another cell, and four events follow in this order.
        Actions.newMove(master, XY.RIGHT).apply(flat);
        assertEquals(at(3, 2), master.locate());
        assertEquals(1100, master.getEnergy());
        assertFalse(plant.isAlive(), "the eaten plant is drained");
        Entity respawned = onBoard(plant.getId());
        assertTrue(respawned instanceof GoodPlant && respawned.isAlive());
        assertNotEquals(at(3, 2), respawned.locate());
        assertEquals(List.of(GameEvent.COLLISION, GameEvent.ENERGY_UPDATE, GameEvent.RESPAWN,
            GameEvent.MOVE), events);

        // Bumping the wall at 3,3 keeps the master in place, costs 10 energy and sets its wait
        // cycles.
        Actions.newMove(master, XY.DOWN).apply(flat);
        assertEquals(at(3, 2), master.locate(), "a wall stops the mover");
        assertEquals(1090, master.getEnergy());
        assertEquals(Collision.WAIT_CYCLES_AFTER_WALL_COLLISION, master.getWaitCycles());

        // Moving onto the beast at 4,2 gets the master bitten instead of moving it. A beast starts
        // with seven bites: the collision used one, leaving 6, and this call takes another and
        // returns 5.
        Actions.newMove(master, XY.RIGHT).apply(flat);
        assertEquals(at(3, 2), master.locate());
        assertTrue(master.getEnergy() <= 1090 + Bite.BITE_DAMAGE);
        assertEquals(5, beast.decrementAndGetRemainingBites(), "the collision used a bite");
        assertEquals(EntityType.BAD_BEAST, flat.getEntityTypeAt(at(4, 2)));
    }

    @Test
    void squirrelsMeetingSquirrels() {
        MasterSquirrelBot master = master(2, 2);
        MasterSquirrelBot other = master(9, 9);
        MiniSquirrelBot own = mini(3, 2, 70, master);
        MiniSquirrelBot foreign = mini(5, 2, 40, other);

        // Meeting its own mini, which holds 70, adds that 70 to the master's energy and removes
        // the mini from the board.
        Actions.newMove(master, XY.RIGHT).apply(flat);
        assertEquals(1070, master.getEnergy(), "an own mini gives back its energy");
        assertEquals(at(3, 2), master.locate());
        assertFalse(board.contains(own));

        // The first move reaches 4,2 and the second meets the foreign mini at 5,2.
        Actions.newMove(master, XY.RIGHT).apply(flat);
        Actions.newMove(master, XY.RIGHT).apply(flat);
        assertEquals(1070 + MiniSquirrel.ENERGY_FOR_FOREIGN_MASTER_SQUIRREL, master.getEnergy());
        assertFalse(board.contains(foreign) || foreign.isAlive());

        MiniSquirrelBot first = mini(5, 5, 100, master);
        MiniSquirrelBot second = mini(6, 5, 100, other);
        MiniSquirrelBot sibling = mini(5, 6, 100, master);
        // Siblings at 5,5 and 5,6 leave each other alone: both stay on the board and first does
        // not move.
        Actions.newMove(first, XY.DOWN).apply(flat);
        assertTrue(board.contains(first) && board.contains(sibling), "siblings leave each other");
        assertEquals(at(5, 5), first.locate());
        // Minis of different masters remove each other, leaving 6,5 empty.
        Actions.newMove(first, XY.RIGHT).apply(flat);
        assertFalse(board.contains(first) || board.contains(second), "strangers remove each other");
        assertEquals(Entity.NONE, flat.getEntityAt(at(6, 5)));

        for (int x = 6; x <= 9; x++) {
            // Four moves to the right end at 9,2.
            Actions.newMove(master, XY.RIGHT).apply(flat);
        }
        assertEquals(at(9, 2), master.locate());
        master(10, 3);
        // A master at 10,3 blocks the diagonal step, so the moving master stays at 9,2.
        Actions.newMove(master, XY.RIGHT_DOWN).apply(flat);
        assertEquals(at(9, 2), master.locate(), "masters do not pass each other");
    }

    @Test
    void aBadBeastBitesUntilItsBitesAreUsedUp() {
        BadBeast beast = add(new BadBeast(at(5, 5)));
        MasterSquirrelBot master = master(4, 5);
        MiniSquirrelBot mini = mini(6, 5, 100, master);
        assertTrue(beast.isAlive(), "alive at -150");

        // The bite brings the mini below zero, so it dies, its energy becomes 0 and a KILL event
        // is posted.
        Actions.newBite(beast, XY.RIGHT, flat).apply(flat);
        assertFalse(board.contains(mini), "a mini at -50 dies");
        assertEquals(0, mini.getEnergy());
        assertTrue(events.contains(GameEvent.KILL));
        // Creating a bite with no victim in that direction throws at once.
        assertThrows(IllegalArgumentException.class,
            () -> Actions.newBite(beast, XY.RIGHT, flat), "no victim");

        // The remaining six bites all hit the master at 4,5. The master survives them, and the
        // seventh and last bite makes the beast respawn.
        for (int bite = 2; bite <= 7; bite++) {
            Actions.newBite(beast, XY.LEFT, flat).apply(flat);
        }
        assertEquals(1000 + 6 * Bite.BITE_DAMAGE, master.getEnergy(), "a master survives");
        assertFalse(beast.isAlive(), "after seven bites the beast respawns");
        Entity respawned = onBoard(beast.getId());
        assertTrue(respawned instanceof BadBeast && respawned.isAlive());
    }

    @Test
    void onlyLivingAppliersAct() {
        MasterSquirrelBot master = master(2, 2);
        GoodBeast beast = add(new GoodBeast(at(3, 2)));
        // This move is created while the beast is alive and applied only after the beast has been
        // eaten.
        Action flight = Actions.newMove(beast, XY.RIGHT);

        // The master eats the good beast, which respawns elsewhere, so the earlier flight must
        // change nothing.
        Actions.newMove(master, XY.RIGHT).apply(flat);
        assertFalse(beast.isAlive());
        flight.apply(flat);
        assertEquals(at(3, 2), beast.locate(), "a respawned beast's old move is void");
        assertEquals(at(3, 2), master.locate());

        // The master stays alive even with negative energy and can still move.
        master.updateEnergy(-5000);
        assertTrue(master.isAlive(), "a master never dies");
        Actions.newMove(master, XY.DOWN).apply(flat);
        assertEquals(at(3, 3), master.locate());

        // The master eats a foreign mini while the mini's turn still runs; its turn then costs
        // its energy, and its move must not apply.
        MiniSquirrelBot mini = add(new MiniSquirrelBot(at(3, 4), 100, master(9, 9),
            new BotControllerFactory() {
                // Only the mini's controller is used in this test.
                public BotController createMasterBotController() {
                    return null;
                }

                public BotController createMiniBotController() {
                    // During the mini's own turn, this controller first moves the master from 3,3
                    // down onto the mini at 3,4, eating it, and then asks to move right.
                    return context -> {
                        Actions.newMove(master, XY.DOWN).apply(flat);
                        context.move(XY.RIGHT);
                    };
                }
            }));
        // nextTurn builds the mini's action through its controller. Applying that action must
        // neither revive the mini nor place it on 4,4.
        mini.nextTurn(new Turn(flat)).apply(flat);
        assertFalse(mini.isAlive() || board.contains(mini), "a killed mini stays dead");
        assertEquals(at(3, 4), master.locate());
        assertEquals(Entity.NONE, flat.getEntityAt(at(4, 4)));
    }

    @Test
    void aMasterSpawnsAMiniWithPartOfItsEnergy() {
        MasterSquirrelBot master = master(5, 5);
        add(new Wall(at(5, 6)));

        // A spawn of 200 to the right takes the master from 1000 to 800 and puts a 200-energy
        // child mini on 6,5.
        Actions.newSpawn(master, XY.RIGHT, 200, flat).apply(flat);
        assertEquals(800, master.getEnergy());
        Entity spawned = flat.getEntityAt(at(6, 5));
        assertTrue(spawned instanceof MiniSquirrelBot && ((MiniSquirrel) spawned).isChildOf(master));
        assertEquals(200, spawned.getEnergy());
        assertTrue(board.contains(spawned));
        assertTrue(events.contains(GameEvent.SPAWN));

        // Each of these spawns throws SpawnException when it is created. The cases are 80 and 900
        // energy toward the free left cell (900 is more than the master's 800), the wall below,
        // the occupied cell to the right, and no direction at all.
        assertThrows(SpawnException.class, () -> Actions.newSpawn(master, XY.LEFT, 80, flat));
        assertThrows(SpawnException.class, () -> Actions.newSpawn(master, XY.LEFT, 900, flat));
        assertThrows(SpawnException.class, () -> Actions.newSpawn(master, XY.DOWN, 100, flat));
        assertThrows(SpawnException.class, () -> Actions.newSpawn(master, XY.RIGHT, 100, flat));
        assertThrows(SpawnException.class,
            () -> Actions.newSpawn(master, XY.ZERO_ZERO, 100, flat));
    }

    @Test
    void anImplosionDrainsItsSurroundingsForTheMaster() {
        MasterSquirrelBot master = master(1, 1);
        MasterSquirrelBot other = master(7, 5);
        MiniSquirrelBot mini = mini(5, 5, 200, master);
        MiniSquirrelBot sibling = mini(4, 5, 100, master);
        GoodPlant plant = add(new GoodPlant(at(6, 5)));
        BadPlant badPlant = add(new BadPlant(at(5, 7)));
        add(new Wall(at(5, 3)));

        // Radius 1 and radius 11 are refused when the action is created, while radius 3 is
        // accepted.
        assertThrows(IllegalArgumentException.class, () -> Actions.newImplosion(mini, 1));
        assertThrows(IllegalArgumentException.class, () -> Actions.newImplosion(mini, 11));
        Actions.newImplosion(mini, 3).apply(flat);

        // Area 9 pi: a hit at distance 2 takes 200 * (200 / 9 pi) * (1 - 2 / 3) = 471.
        assertEquals(1000 - 471, other.getEnergy());
        // Both plants are drained to zero and respawned, so the originals are no longer alive.
        assertFalse(plant.isAlive() || badPlant.isAlive(), "drained to zero and respawned");
        // The master gains 100 for each plant and the 471 taken from the other master.
        assertEquals(1000 + 100 + 100 + 471, master.getEnergy());
        assertEquals(100, sibling.getEnergy(), "own minis are spared");
        // The imploding mini removes itself from the board.
        assertFalse(board.contains(mini));
        assertTrue(events.contains(GameEvent.IMPLOSION));
    }
}
