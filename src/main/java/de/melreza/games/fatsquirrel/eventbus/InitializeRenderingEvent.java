/*
 * Fired with the ranking, board and turns-per-second value that rendering starts from; all three
 * are stored as given.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.scores.Ranking;

import javafx.event.Event;
import javafx.event.EventType;

public class InitializeRenderingEvent extends Event
{
	private static final long serialVersionUID = -5675328344635527922L;
	/**
	 * Sits directly under Event.ANY, apart from the GameEvent family.
	 */
	public static final EventType<InitializeRenderingEvent> ANY = new EventType<>(Event.ANY, "INITIALIZE_RENDERING_EVENT");

	private Ranking ranking;
	private Board board;
	private int turnsPerSecond;
	
	public InitializeRenderingEvent(Ranking ranking, Board board, int tps)
	{
		super(ANY);
		this.ranking = ranking;
		this.board = board;
		this.turnsPerSecond = tps;
	}

	public Ranking getRanking()
	{
		return ranking;
	}

	public Board getBoard()
	{
		return board;
	}

	public int getTurnsPerSecond()
	{
		return turnsPerSecond;
	}
}
