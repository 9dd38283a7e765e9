/*
 * Runs a competition of several rounds on the thread that calls start. Each round builds a fresh
 * board and updater from the next board config. It then loops through turns of render,
 * processInput and update, pacing each turn to 1000/turnsPerSecond ms. Other threads steer the
 * loop with stop and pauseOrResume, which change the volatile executor and threadSuspended fields
 * and wake the loop with notify. After the last round, or after stop, the rankings collected per
 * round go to the UI as the final result. Subclasses supply processInput.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.Playable;
import de.melreza.games.fatsquirrel.core.UI;
import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Game implements Playable {

	private static final Logger LOGGER = Logger.getLogger(Game.class.getName());
	
	/**
	 * Static, so all Game instances share it and the value from the most recently constructed game
	 * wins; it is read through getTurnsPerGame.
	 */
	private static int turnsPerGame;
	private final int rounds;
	private final int turnsPerSecond;
	/**
	 * Maps each bot name to its entity id. It is filled once per game, so a bot keeps the same id
	 * in every round.
	 */
	private Map<String, Integer> competitorIds;
	private GameConfig config;
	protected State state;
	protected UI ui;
	/**
	 * The thread running the loop, which is null before start and after stop. The loops go on only
	 * while this equals their own thread.
	 */
	private volatile Thread executor;
	private volatile boolean threadSuspended;
	
	public Game(UI ui, GameConfig config) {
		turnsPerGame = config.getNumberOfTurns();
		rounds = config.getNumberOfRounds();
		turnsPerSecond = config.getTurnsPerSecond();
		this.ui = ui;
		this.config = config;
		this.competitorIds = new HashMap<>();
	}
	
	@Override
	public void start() {
		start(false);
	}

	@Override
	public void start(boolean suspended) {
		synchronized (this) {
			if(executor!=null) {
				throw new IllegalThreadStateException("Game already started!");
			}
			// Set under the lock so that only one start call can claim the game; start then blocks
			// while it runs the loop on this thread.
			executor = Thread.currentThread();
			threadSuspended = suspended;
		}
		run();			
	}
	
	@Override
	public synchronized void stop() {
		executor = null;
		// Wakes the loop if it is waiting while paused; the loop then sees executor changed and
		// ends.
		notify();
	}
	
	@Override
	public synchronized void pauseOrResume() {
		if(executor == null) {
			throw new IllegalThreadStateException("Game already stopped!");
		}
		threadSuspended = !threadSuspended;
		// Notifies only on resume; a pause is picked up by the loop at its next turn.
		if(!threadSuspended) {
			notify();
		}
	}
	
	@Override
	public boolean isPaused() {
		return threadSuspended;
	}

	/**
	 * game loop
	 */
	private void run() {
		try {
			Thread thisThread = Thread.currentThread();
			List<Ranking> rankings = new ArrayList<>();
			List<BoardConfig> boardConfigs = config.getBoardConfigs();
			// Integer division, so turnsPerSecond must be positive: zero throws
			// ArithmeticException and values above 1000 give 0 ms. For example, 3 per second gives
			// 333 ms.
			int timePerTurn = 1000/turnsPerSecond;
			
			int round = 0;
			initializePlayers();
			if(LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info("Starting competition with " + turnsPerGame + " turns per game and thread " + thisThread.getName());
			}
			
			while ((executor == thisThread) && (round < rounds)) {
				initializeNextRound(boardConfigs.get(round));
								
				int turn = 1;
				
				if(LOGGER.isLoggable(Level.INFO)) {
					LOGGER.info("Starting game with "+timePerTurn+"ms per turn");
				}
				
				while ((executor == thisThread) && (turn <= turnsPerGame)) {
					if(threadSuspended) {
						synchronized(this) {
							// The loop guards against spurious wakeups and also exits once stop
							// clears executor.
							while(threadSuspended && executor == thisThread) {
								wait();
							}
						}
					}
					
					if(LOGGER.isLoggable(Level.INFO)) {
						LOGGER.info(turn + ". turn");
					}
					
					Instant start = Instant.now();
					render();
					processInput();
					update();
					turn++;
					Instant end = Instant.now();
					Duration duration = Duration.between(start, end);
					// For example, with 250 ms per turn, a turn taking 180 ms sleeps 70 ms, and a
					// turn over budget sleeps 0.
					long timeToWait = Math.max(0, timePerTurn - duration.toMillis());
					Thread.sleep(timeToWait);
				}
				round++;
				// Also reached when stop ends a round early, so the ranking of a partial round is
				// kept too.
				rankings.add(state.getRanking());
				state.getUpdater().shutdown();
			}
			FinalResultData finalResult = new FinalResultData(rankings, config.getConfigName());
			ui.renderFinalResult(finalResult);
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, "An exception occurred: ", e);
		}
	}

	protected void render() {
		ui.render(state.generateContext());
	}

	protected abstract void processInput();
	
	protected void update() {
		state.nextRoundOfPlay();
	}
	
	/**
	 * Assigns an id to every configured bot
	 */
	private void initializePlayers() {
		List<String> botNames = config.getBotNames();
		for (String botName : botNames) {
			// A duplicate bot name overwrites its entry, so only the later id remains for it.
			competitorIds.put(botName, Entity.getAndIncrementNextId());
		}
	}

	/**
	 * Initialize a new round
	 */
	private void initializeNextRound(BoardConfig boardConfig) {
		Board board = new Board(boardConfig);
		board.initialize(competitorIds);
		state = new State(board, new Ranking(board.getPlayers()), new BoardUpdater(board, Duration.ofMillis(1000/turnsPerSecond)));
		ui.initializeRendering(state.getRanking(), board, turnsPerSecond);
		// Every round begins paused, whatever start was given, until pauseOrResume is called.
		threadSuspended = true;
	}

	public static int getTurnsPerGame() {
		return turnsPerGame;
	}

}
