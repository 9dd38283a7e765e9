/*
 * Holds the settings for building a board: size, entity type names, how many walls, beasts and
 * plants to place, and the bot factory names. Four static factories return preset configurations.
 * The JAXB annotations let the same object be bound from XML, and width and height bind through
 * their own accessors because getSize is transient.
 */
package de.melreza.games.fatsquirrel.core.board;

import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class BoardConfig {
	private String boardName;
	private int width;
	private int heigth;
	private String[] entities;
	private int wallCount;
	private int goodBeastCount;
	private int badBeastCount;
	private int goodPlantCount;
	private int badPlantCount;
	/**
	 * Starts as an empty mutable list, so configs that never call setBotNames have no bots.
	 */
	private List<String> botNames = new ArrayList<String>();

	public static BoardConfig defaultConfig() {
		BoardConfig config = new BoardConfig();
		config.setEntities(new String[] { "BadBeast", "BadPlant", "GoodBeast", "GoodPlant" });
		// 81 by 61 with 40 of each beast and plant and 10 walls; no bot names are set.
		config.setSize(new XY(81, 61));
		config.setBadBeastCount(40);
		config.setBadPlantCount(40);
		config.setGoodBeastCount(40);
		config.setGoodPlantCount(40);
		config.setWallCount(10);
		config.setBoardName("random");
		return config;
	}

	public static BoardConfig gameConfig() {
		BoardConfig config = new BoardConfig();
		config.setEntities(new String[] { "BadBeast", "BadPlant", "GoodBeast", "GoodPlant" });
		// 135 by 100 with 20 of each beast and plant, one wall and a single bot factory name.
		config.setSize(new XY(135, 100));
		config.setBadBeastCount(20);
		config.setBadPlantCount(20);
		config.setGoodBeastCount(20);
		config.setGoodPlantCount(20);
		config.setWallCount(1);
		// Arrays.asList yields a fixed-size list, so adding bot names to this config later throws
		// UnsupportedOperationException.
		config.setBotNames(Arrays.asList("easyBot.BotControllerFactoryImpl"));
		config.setBoardName("random");
		return config;
	}
	
	public static BoardConfig testConfig() {
		BoardConfig config = new BoardConfig();
		config.setEntities(new String[] { "BadBeast", "BadPlant", "GoodBeast", "GoodPlant" });
		// Board's validity check leaves a 4×4 interior on a 6×6 board, 16 cells for the four
		// entities.
		config.setSize(new XY(6, 6));
		config.setBadBeastCount(1);
		config.setBadPlantCount(1);
		config.setGoodBeastCount(1);
		config.setGoodPlantCount(1);
		config.setWallCount(0);
		config.setBoardName("random");
		return config;
	}
	
	public static BoardConfig emptyConfig() {
		BoardConfig config = new BoardConfig();
		config.setEntities(new String[] { "BadBeast", "BadPlant", "GoodBeast", "GoodPlant" });
		// Same size with every count at zero, so these counts place nothing.
		config.setSize(new XY(6, 6));
		config.setBadBeastCount(0);
		config.setBadPlantCount(0);
		config.setGoodBeastCount(0);
		config.setGoodPlantCount(0);
		config.setWallCount(0);
		config.setBoardName("random");
		return config;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public void setSize(XY size) {
		// Size is stored as two ints, so getSize builds a new XY on each call and changing that XY
		// leaves the config untouched.
		this.width = size.x;
		this.heigth = size.y;
	}
	
	@XmlTransient
	public XY getSize() {
		return new XY(width, heigth);
	}

	public String[] getEntities() {
		return entities;
	}

	public void setEntities(String[] entities) {
		// The array is kept by reference, not copied.
		this.entities = entities;
	}

	public int getWallCount() {
		return wallCount;
	}

	public void setWallCount(int wallCount) {
		this.wallCount = wallCount;
	}

	public int getGoodBeastCount() {
		return goodBeastCount;
	}

	public void setGoodBeastCount(int goodBeastCount) {
		this.goodBeastCount = goodBeastCount;
	}

	public int getBadBeastCount() {
		return badBeastCount;
	}

	public void setBadBeastCount(int badBeastCount) {
		this.badBeastCount = badBeastCount;
	}

	public int getGoodPlantCount() {
		return goodPlantCount;
	}

	public void setGoodPlantCount(int goodPlantCount) {
		this.goodPlantCount = goodPlantCount;
	}

	public int getBadPlantCount() {
		return badPlantCount;
	}

	public void setBadPlantCount(int badPlantCount) {
		this.badPlantCount = badPlantCount;
	}

	public List<String> getBotNames() {
		return botNames;
	}

	/**
	 * Each bot name maps to a bot_name XML element.
	 */
	@XmlElement(name = "bot_name")
	public void setBotNames(List<String> bots) {
		this.botNames = bots;
	}

	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeigth() {
		return heigth;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	@Override
	public String toString() {
		// boardName is left out of the text.
		return "BoardConfig [width=" + width + ", heigth=" + heigth + ", entities=" + Arrays.toString(entities)
				+ ", wallCount=" + wallCount + ", goodBeastCount=" + goodBeastCount + ", badBeastCount=" + badBeastCount
				+ ", goodPlantCount=" + goodPlantCount + ", badPlantCount=" + badPlantCount + ", botNames=" + botNames
				+ "]";
	}

	
}
