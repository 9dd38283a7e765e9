/*
 * Wraps one player's nextTurn call so BoardUpdater can time it and check afterwards whether it
 * finished. next runs on a pool thread. Duration and finished are set only after nextTurn returns,
 * so a turn that is still running or that threw stays unfinished with zero duration.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;

import java.time.Duration;

public class TurnTask {
	private GameCharacter player;
	private TurnContext context;
	private Duration duration;
	private boolean finished;

	public TurnTask(GameCharacter entity, TurnContext context) {
		this.player = entity;
		this.context = context;
		this.duration = Duration.ofNanos(0);
		this.finished = false;
	}

	public Action next() {
		long start = System.nanoTime();
		Action action = player.nextTurn(context);
		long end = System.nanoTime();
		duration = Duration.ofNanos(end - start);
		finished = true;
		return action;
	}

	public GameCharacter getPlayer() {
		return player;
	}

	public Duration getDuration() {
		return duration;
	}

	public boolean isFinished() {
		return finished;
	}
}
