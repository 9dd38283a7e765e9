/*
 * Holds one round's board, ranking and updater together. nextRoundOfPlay runs one step and then
 * refreshes the ranking with the players and their summed thinking times. generateContext flattens
 * the board anew on each call.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.FlattenedBoard;
import de.melreza.games.fatsquirrel.core.scores.Ranking;

public class State {
	private Board board;
	private Ranking ranking;
	private BoardUpdater updater;

	public State(Board board, Ranking ranking, BoardUpdater updater) {
		this.board = board;
		this.ranking = ranking;
		this.updater = updater;
	}

	public void nextRoundOfPlay() {
		updater.update();
		ranking.update(board.getPlayers(), updater.getDurations());
	}

	public FlattenedBoard generateContext() {
		return board.flatten();
	}

	public Ranking getRanking() {
		return ranking;
	}

	public Board getBoard() {
		return board;
	}

	public BoardUpdater getUpdater() {
		return updater;
	}
}
