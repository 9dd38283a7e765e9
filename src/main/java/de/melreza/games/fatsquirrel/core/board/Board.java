/*
 * Keeps all entities of one game in a copy-on-write list, together with the board size and a step
 * counter. BoardInitializer fills the list, add requires a position inside the border on an
 * unoccupied cell plus uniqueness, and replace swaps a Respawnable for its respawn at a random
 * free cell. The typed getters filter a copy, while getEntities and flatten expose the live state.
 */
package de.melreza.games.fatsquirrel.core.board;

import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.core.entities.GoodBeast;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class Board {

	/**
	 * Copy-on-write, so iteration sees a snapshot even while entities are added or removed.
	 */
	private List<Entity> entities;
	private final XY boardSize;
	private int stepCount;
	private BoardConfig config;

	public Board(BoardConfig config) {
		stepCount = 1;
		this.config = config;
		boardSize = config.getSize();
		this.entities = new CopyOnWriteArrayList<>();
	}

	public void initialize() {
		BoardInitializer initializer = new BoardInitializer(config);
		// Clearing first makes a second initialization replace the entities instead of appending
		// to them.
		this.entities.clear();
		this.entities.addAll(initializer.initialize());
	}

	public void initialize(Map<String, Integer> playerIds) {
		BoardInitializer initializer = new BoardInitializer(config);
		this.entities.clear();
		this.entities.addAll(initializer.initialize(playerIds));
	}
	
	// streams work on a snapshot copy of the entity list
	public List<MasterSquirrelBot> getPlayers() {
		List<Entity> copy = new ArrayList<>(entities);
		return copy.stream()
				.filter(e -> e instanceof MasterSquirrelBot)
				.map(m -> 	(MasterSquirrelBot) m)
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public List<GameCharacter> getNonPlayableCharacters(){
		List<Entity> copy = new ArrayList<>(entities);
		return copy.stream()
				.filter(e -> e instanceof BadBeast || e instanceof GoodBeast)
				.map(m -> 	(GameCharacter) m)
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	/**
	 * Same filter as getPlayers, only typed as GameCharacter.
	 */
	public List<GameCharacter> getBots(){
		List<Entity> copy = new ArrayList<>(entities);
		return copy.stream()
				.filter(e -> e instanceof MasterSquirrelBot)
				.map(m -> 	(GameCharacter) m)
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public List<GameCharacter> getMiniBots(){
		List<Entity> copy = new ArrayList<>(entities);
		return copy.stream()
				.filter(e -> e instanceof MiniSquirrelBot)
				.map(m -> 	(GameCharacter) m)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	public boolean add(Entity entity) {
		if (entity == null) {
			throw new NullPointerException("Board does not support null values!");
		}
		// Distance 0 rejects only an entity on the very same cell; uniqueness relies on equals
		// through contains.
		if (!isValid(entity.locate(), 0) || !isUnique(entity)) {
			throw new IllegalArgumentException("entity is invalid or not unique");
		}
		return entities.add(entity);
	}

	public boolean remove(Entity entity) {
		return entities.remove(entity);
	}

	public Entity replace(Respawnable entity) {
		// The old entity must be on the board and is removed before the search, so its own cell is
		// excluded only by the explicit check in findFreePosition.
		if (!remove((Entity) entity)) {
			throw new IllegalArgumentException();
		}
		Entity respawn = entity.respawn(findFreePosition(entity.locate()));
		add(respawn);
		return respawn;
	}

	public boolean contains(Entity entity) {
		return entities.contains(entity);
	}

	private XY findFreePosition(XY currentPosition) {
		XY randomPosition = XY.ZERO_ZERO;
		// Keeps drawing until a cell lies inside the border, has no entity within √2 and differs
		// from the current position, so it returns only once such a cell exists.
		do {
			randomPosition = XY.randomXYBetween(XY.ZERO_ZERO, boardSize);
		} while (isInvalid(randomPosition, Math.sqrt(2)) || randomPosition.equals(currentPosition));

		return randomPosition;
	}

	private boolean isValid(XY position, double distance) {
		// The outer ring counts as invalid: on a 6×6 board only coordinates 1 to 4 pass.
		if (position.x <= 0 || position.y <= 0 || position.x >= boardSize.x - 1 || position.y >= boardSize.y - 1)
			return false;
		if (entities.stream().filter(e -> (e.locate().minus(position).length() <= distance)).count() > 0)
			return false;
		return true;
	}

	private boolean isInvalid(XY position, double distance) {
		return !isValid(position, distance);
	}

	private boolean isUnique(Entity entity) {
		return !entities.contains(entity);
	}

	public FlattenedBoard flatten() {
		return new FlattenedBoard(this);
	}

	public XY getBoardSize() {
		return boardSize;
	}

	/**
	 * Returns the live list, so changes made through it alter the board.
	 */
	public List<Entity> getEntities() {
		return entities;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void incrementStepCount() {
		stepCount++;
	}

}
