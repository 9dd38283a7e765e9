/*
 * Settings for one game or competition. They are read from XML through the annotated setters or
 * built from GameSettings by the two factory methods. Game takes boardConfigs.get(round) for each
 * round, so the list needs at least numberOfRounds entries.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.settings.GameSettings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "game_config")
public class GameConfig {
	private boolean isCompetition;
	private int numberOfRounds;
	private int numberOfTurns;
	private List<BoardConfig> boardConfigs;
	private List<String> botNames;
	private int turnsPerSecond;
	private String configName;

	public GameConfig() {
		// Starts as an empty list, so getBotNames is not null when the XML has no bot elements or
		// a factory builds the config; neither factory adds bots.
		this.botNames = new ArrayList<>();
	}

	public static GameConfig defaultGame() {
		GameConfig config = new GameConfig();
		// One round on one default board config; the turn count and speed come from GameSettings.
		config.isCompetition = false;
		config.numberOfRounds = 1;
		config.numberOfTurns = GameSettings.getSettings().getTurnsPerGame();
		List<BoardConfig> configs = new ArrayList<>();
		for(int i = 0; i < config.numberOfRounds; i++) {
			configs.add(BoardConfig.defaultConfig());
		}

		config.setBoardConfigs(configs);
		config.setTurnsPerSecond(GameSettings.getSettings().getTurnsPerSecond());
		config.setConfigName("");

		return config;
	}

	public static GameConfig defaultCompetition() {
		GameConfig config = new GameConfig();
		GameSettings settings = GameSettings.getSettings();

		config.isCompetition = true;
		// One default board config is added per game of the competition, so the number of rounds
		// and the number of board configs match.
		config.numberOfRounds = settings.getGamesPerCompetition();
		config.numberOfTurns = settings.getTurnsPerGame();
		List<BoardConfig> configs = new ArrayList<>();
		for(int i = 0; i < config.numberOfRounds; i++) {
			configs.add(BoardConfig.defaultConfig());
		}
		config.setBoardConfigs(configs);
		config.setTurnsPerSecond(GameSettings.getSettings().getTurnsPerSecond());
		config.setConfigName("");

		return config;
	}

	public boolean isCompetition() {
		return isCompetition;
	}

	public void setCompetition(boolean isCompetition) {
		this.isCompetition = isCompetition;
	}

	public int getNumberOfRounds() {
		return numberOfRounds;
	}

	public void setNumberOfRounds(int numberOfRounds) {
		this.numberOfRounds = numberOfRounds;
	}

	public int getNumberOfTurns() {
		return numberOfTurns;
	}

	public void setNumberOfTurns(int numberOfTurns) {
		this.numberOfTurns = numberOfTurns;
	}

	public List<BoardConfig> getBoardConfigs() {
		return boardConfigs;
	}

	/**
	 * Each board_config element becomes one entry of the list.
	 */
	@XmlElement(name = "board_config")
	public void setBoardConfigs(List<BoardConfig> boardConfigs) {
		this.boardConfigs = boardConfigs;
	}

	public List<String> getBotNames() {
		return botNames;
	}

	/**
	 * Each bot element is one bot name; Game assigns an id to each.
	 */
	@XmlElement(name = "bot")
	public void setBotNames(List<String> botNames) {
		this.botNames = botNames;
	}

	public int getTurnsPerSecond() {
		return turnsPerSecond;
	}

	public void setTurnsPerSecond(int turnsPerSecond) {
		this.turnsPerSecond = turnsPerSecond;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	@Override
	public String toString() {
		// Leaves out turnsPerSecond and configName.
		return "GameConfig [isCompetition=" + isCompetition + ", numberOfRounds=" + numberOfRounds
				+ ", numberOfTurns=" + numberOfTurns + ", boardConfigs=" + boardConfigs + ", botNames=" + botNames + "]";
	}

}
