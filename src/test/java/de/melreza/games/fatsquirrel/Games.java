/*
 * Plays a DefaultGame with no screen. play starts the game on its own thread and waits for
 * renderFinalResult to complete the result. At each round start initializeRendering stores the
 * board and the masters' positions, then starts a thread that waits until the game pauses and
 * resumes it. config builds a GameConfig that uses one BoardConfig for every round.
 */
package de.melreza.games.fatsquirrel;

import de.melreza.games.fatsquirrel.core.RenderContext;
import de.melreza.games.fatsquirrel.core.UI;
import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.game.DefaultGame;
import de.melreza.games.fatsquirrel.core.game.Game;
import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;

import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a DefaultGame without a screen: a UI that keeps each round's board and resumes the round
 * as soon as it waits, as GameController does after its 2.5 s.
 */
public final class Games implements UI {

    /**
     * One board per round, in the order the rounds start.
     */
    private final List<Board> boards = new ArrayList<>();
    /**
     * Keyed by player id; a later round overwrites any entry with the same id.
     */
    private final Map<Integer, XY> starts = new HashMap<>();
    /**
     * Completed once, by renderFinalResult.
     */
    private final CompletableFuture<FinalResultData> result = new CompletableFuture<>();
    private Game game;

    public static GameConfig config(int rounds, int turns, BoardConfig board, String... bots) {
        GameConfig config = new GameConfig();
        config.setNumberOfRounds(rounds);
        config.setNumberOfTurns(turns);
        // Default speed; callers may change it afterwards.
        config.setTurnsPerSecond(50);
        config.setBotNames(List.of(bots));
        // The bot names also go on the board config.
        board.setBotNames(List.of(bots));
        List<BoardConfig> boards = new ArrayList<>();
        for (int i = 0; i < rounds; i++) {
            // The same BoardConfig object is shared by every round, so a change to it applies to
            // all of them.
            boards.add(board);
        }
        config.setBoardConfigs(boards);
        config.setConfigName("");
        return config;
    }

    /** Plays the game to its end and returns this UI, which holds the boards and the result. */
    public static Games play(GameConfig config) throws Exception {
        Games ui = new Games();
        ui.game = new DefaultGame(ui, config);
        new Thread(ui.game::start, "Playable").start();
        // Fails with a TimeoutException after 60 seconds; the value is read later through
        // result().
        ui.result.get(60, TimeUnit.SECONDS);
        return ui;
    }

    public List<Board> boards() {
        return boards;
    }

    /** Where each round's masters started, by id. */
    public Map<Integer, XY> starts() {
        return starts;
    }

    public FinalResultData result() {
        // Gives null while the game is still running; after play returns it is set.
        return result.getNow(null);
    }

    @Override
    public void initializeRendering(Ranking ranking, Board board, int turnsPerSecond) {
        boards.add(board);
        // Records each master's position at the start of the round.
        board.getPlayers().forEach(player -> starts.put(player.getId(), player.locate()));
        // Busy-waits on a new thread until the game pauses, then resumes it once per round.
        new Thread(() -> {
            while (!game.isPaused()) {
                Thread.onSpinWait();
            }
            game.pauseOrResume();
        }).start();
    }

    @Override
    public void render(RenderContext context) {}

    @Override
    public void renderFinalResult(FinalResultData data) {
        result.complete(data);
    }

    @Override
    public String getCommand() {
        // An empty command for the game to read.
        return "";
    }
}
