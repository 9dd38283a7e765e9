/*
 * Runs one game step per update call. Dead mini bots are removed first. Bots and mini bots then
 * compute their moves in parallel on a pool sized to the processor count, and non-player
 * characters move after them. Every resulting action is applied on a single-thread executor, so
 * actions never run at the same time and are applied in the order they were queued. Each player
 * gets a fixed thinking time; a turn still running after it is cancelled, costs energy and keeps
 * its player out of later steps until it ends. Thinking time per bot is summed in durations, with
 * mini bots counted toward their parent.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.FlattenedBoard;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.utilities.LoggingHandler;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class BoardUpdater {

	/**
	 * Energy change for a player whose turn is not finished when its thinking time runs out.
	 */
	public static final int TIMEOUT_PENALTY = -100;

	private static final Logger LOGGER = Logger.getLogger(BoardUpdater.class.getName());
	/**
	 * Runs the players' nextTurn calls, with one thread per available processor.
	 */
	private ExecutorService executor;
	/**
	 * A single thread applies every action in submission order, so actions never touch the board
	 * concurrently.
	 */
	private ExecutorService actionExecutor;
	/**
	 * How long update waits for players' turns before cancelling the rest.
	 */
	private Duration executionTime;
	private Board board;
	private Map<Integer, Integer> strikes;
	/**
	 * Summed thinking time per bot id; the keys come from the bots present at construction.
	 */
	private Map<Integer, Duration> durations;
	/**
	 * Players whose turn timed out, each mapped to its still-running task; they get no new turn
	 * until that task finishes.
	 */
	private Map<Entity, TurnTask> penaltyBox;



	public BoardUpdater(Board gameBoard, Duration maxExecutionTime) {
		board = gameBoard;
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		actionExecutor = Executors.newFixedThreadPool(1);
		executionTime = maxExecutionTime;
		penaltyBox = new HashMap<>();
		List<GameCharacter> bots = board.getBots();
		strikes = new HashMap<>();
		durations = new HashMap<>();
		for (GameCharacter gameCharacter : bots) {
			strikes.put(gameCharacter.getId(), 0);
			durations.put(gameCharacter.getId(), Duration.ofNanos(0));
		}
	}

	public void update() {
		try {
			// The trivial task runs only after every action queued earlier on the single action
			// thread has been applied, so the step starts on a settled board; its result is always
			// true.
			if (actionExecutor.submit(() -> true).get()) {
				board.incrementStepCount();
				List<GameCharacter> miniBots = board.getMiniBots();
				// remove dead mini bots
				miniBots.stream().filter(miniBot -> !miniBot.isAlive()).forEach(miniBot -> {
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.info(miniBot.toString() + " is out of energy so remove it");
					}
					board.remove(miniBot);
					// Fires a KILL event with the mini bot's id once it is off the board.
					GameEvent event = new GameEvent(GameEvent.KILL, miniBot.getId(), null);
					GameEventBus.getInstance().fireEvent(event);
				});
				FlattenedBoard flattenedBoard = board.flatten();
				LoggingHandler handler = new LoggingHandler(board.flatten());
				// Every call an action makes on the context goes through the LoggingHandler proxy,
				// which wraps its own flattened snapshot.
				final ActionContext actionContext = (ActionContext) Proxy
						.newProxyInstance(ActionContext.class.getClassLoader(), new Class[] { ActionContext.class },
								handler);
				List<GameCharacter> nonPlayers = board.getNonPlayableCharacters();
				List<GameCharacter> bots = board.getBots();
				// Bots and mini bots are shuffled separately, so bots are submitted first but in
				// random order within each group.
				Collections.shuffle(bots);
				miniBots = board.getMiniBots();
				Collections.shuffle(miniBots);
				bots.addAll(miniBots);
				// The penalty box is pruned only later, inside updatePlayers, so a player whose
				// stuck turn has ended gets its turn back one step later.
				bots.removeAll(penaltyBox.keySet());
				long playersStart = System.nanoTime();
				updatePlayers(bots, flattenedBoard, actionContext, executionTime);
				long playersEnd = System.nanoTime();
				long nonPlayersStart = System.nanoTime();
				// NPCs move after the players' thinking time, and their actions queue behind the
				// players' actions.
				updateNonPlayers(nonPlayers, flattenedBoard, actionContext);
				long nonPlayersEnd = System.nanoTime();
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.info("NPCs = " + Duration.ofNanos(nonPlayersEnd - nonPlayersStart).toMillis() + "ms PCs = "
							+ Duration.ofNanos(playersEnd - playersStart).toMillis() + "ms");
				}
			}
		} catch (IllegalArgumentException | InterruptedException | ExecutionException e) {
			LOGGER.log(Level.WARNING, "failed to update board", e);
		}
	}

	private void updateNonPlayers(List<GameCharacter> nonPlayers, FlattenedBoard flattenedBoard,
			ActionContext actionContext) {
		for (GameCharacter nonPlayer : nonPlayers) {
			// NPC turns run on the calling thread with no time limit; a null action means no move.
			Action action = nonPlayer.nextTurn(new Turn(flattenedBoard));
			if (action == null) {
				continue;
			}
			actionExecutor.execute(() -> action.apply(actionContext));
		}
	}


	private void updatePlayers(List<GameCharacter> players, FlattenedBoard flattenedBoard, ActionContext actionContext,
			Duration timeOfConsideration) {
		updatePenaltyBox();
		List<TurnTask> turnTasks = createTurnTasks(players, flattenedBoard);
		List<CompletableFuture<Void>> queued = new ArrayList<>();
		List<CompletableFuture<Action>> futures = executeTurns(turnTasks, actionContext, queued);
		// Blocks this thread for the full thinking time, even when all turns finish earlier.
		stopExecutionAfter(futures, timeOfConsideration);
		// A turn done in time hands its action on in thenAccept, a moment after its future is
		// done. Waiting for that keeps the action out of the next step.
		queued.forEach(CompletableFuture::join);
		// Must come after stopExecutionAfter: any task not finished by now counts as timed out.
		processTimeouts(turnTasks);
		processTimeMeasurement(turnTasks);
	}

	private void updatePenaltyBox() {
		// The keys are copied so that entries can be removed from penaltyBox during the loop.
		List<Entity> playersInPenaltyBox = new LinkedList<>(penaltyBox.keySet());
		playersInPenaltyBox.forEach(player -> {
			TurnTask turn = penaltyBox.get(player);
			if (turn.isFinished()) {
				penaltyBox.remove(player);
			}
		});
	}

	private List<TurnTask> createTurnTasks(List<GameCharacter> players, FlattenedBoard context) {
		// Each player gets its own Turn, so one player's setNextAction does not affect another's.
		return players.stream().map(player -> new TurnTask(player, new Turn(context)))
				.collect(Collectors.toCollection(LinkedList::new));
	}

	private List<CompletableFuture<Action>> executeTurns(List<TurnTask> turnTasks, ActionContext context,
			List<CompletableFuture<Void>> queued) {
		List<CompletableFuture<Action>> futures = new ArrayList<>();
		turnTasks.stream().forEach(turn -> {
			CompletableFuture<Action> result = CompletableFuture.supplyAsync(() -> turn.next(), executor);
			// If nextTurn throws or is cancelled, thenAccept is skipped and exceptionally receives
			// a CompletionException that carries the original cause; returning null completes the
			// queued future normally, so join in updatePlayers does not throw.
			queued.add(result.thenAccept(action -> {
				if (action != null) {
					actionExecutor.execute(() -> action.apply(context));
				}
			}).exceptionally(thrown -> {
				Throwable cause = thrown.getCause();
				if (cause instanceof CancellationException) {
					LOGGER.log(Level.WARNING, "timeout of " + turn.getPlayer().toString());
				} else {
					LOGGER.log(Level.WARNING, "failed to apply action", cause);
				}
				return null;
			}));
			futures.add(result);
		});
		return futures;
	}

	private void stopExecutionAfter(List<CompletableFuture<Action>> futures, Duration timeOfConsideration) {
		try {
			// For example, 4 turns per second gives 250 ms, so each step waits 250 ms before
			// cancelling.
			Thread.sleep(timeOfConsideration.toMillis());
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, "An unexpected exception occurred ", e);
			// Catching the interrupt cleared the flag; it is set again so the game loop sees it.
			Thread.currentThread().interrupt();
		}
		futures.stream().forEach(future -> {
			if (future.isDone()) {
				return;
			}
			// Cancelling a CompletableFuture does not interrupt the pool thread, so nextTurn keeps
			// running; the task stays unfinished and its player goes to the penalty box.
			future.cancel(true);
		});
	}

	private void processTimeouts(List<TurnTask> turnTasks) {
		// A timed-out player is charged TIMEOUT_PENALTY once. While it sits in the penalty box it
		// gets no new task, so it takes no further penalty.
		turnTasks.stream().filter(t -> !t.isFinished()).forEach(turn -> {
			GameCharacter player = turn.getPlayer();
			player.updateEnergy(TIMEOUT_PENALTY);
			penaltyBox.put(player, turn);
		});
	}

	private void processTimeMeasurement(List<TurnTask> turnTasks) {
		turnTasks.stream().forEach(turn -> {
			GameCharacter player = turn.getPlayer();
			Duration duration = turn.getDuration();
			int id;
			// Mini squirrel time is added to its parent's total; for example, a parent at 30 ms
			// plus a mini's 2 ms turn gives 32 ms.
			if (player instanceof MiniSquirrel) {
				id = ((MiniSquirrel) player).getParent().getId();
			} else {
				id = player.getId();
			}
			Duration totalDuration = durations.get(id);
			durations.put(id, totalDuration.plus(duration));
		});
	}

	/**
	 * Ends both pools when the round is over. Queued actions and turns still running finish first.
	 */
	public void shutdown() {
		executor.shutdown();
		actionExecutor.shutdown();
	}

	public Map<Integer, Duration> getDurations() {
		// Returns the live map, which later steps keep updating.
		return durations;
	}

}
