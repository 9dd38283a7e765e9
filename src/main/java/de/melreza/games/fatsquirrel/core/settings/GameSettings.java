/*
 * Loads turns per game, games per competition and turns per second from game_settings.xml via JAXB
 * on the first getSettings call and caches the result for all later calls. setSettings copies
 * values into that shared instance, so code holding the cached reference sees updates without
 * fetching it again.
 */
package de.melreza.games.fatsquirrel.core.settings;

import de.melreza.games.fatsquirrel.Launcher;

import java.io.File;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "game_settings")
public class GameSettings {
	private static GameSettings gameSettings;
	private int turnsPerGame;
	private int gamesPerCompetition;
	private int turnsPerSecond;
	
    public static GameSettings getSettings(){
    	if(gameSettings == null){
			String pathName = Launcher.SETTINGS_PATH + "game_settings.xml";
    		// The file is read only once; edits to it afterwards are not seen through this method.
    		gameSettings = JAXB.unmarshal(new File(pathName), GameSettings.class);
    	}
    	return gameSettings;
    }
    
    /**
     * Copies the three fields rather than swapping the instance, so references already handed out
     * stay current.
     */
    public void setSettings(GameSettings newSettings){
        this.turnsPerGame = newSettings.turnsPerGame;
        this.gamesPerCompetition = newSettings.gamesPerCompetition;
        this.turnsPerSecond = newSettings.turnsPerSecond;   	
    }

	public int getTurnsPerGame() {
		return turnsPerGame;
	}

	public void setTurnsPerGame(int turnsPerGame) {
		this.turnsPerGame = turnsPerGame;
	}

	public int getGamesPerCompetition() {
		return gamesPerCompetition;
	}

	public void setGamesPerCompetition(int gamesPerCompetition) {
		this.gamesPerCompetition = gamesPerCompetition;
	}

	public int getTurnsPerSecond() {
		return turnsPerSecond;
	}

	public void setTurnsPerSecond(int turnsPerSecond) {
		this.turnsPerSecond = turnsPerSecond;
	}
	
}
