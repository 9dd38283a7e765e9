/*
 * Loads the full-screen and game-menu key bindings from control_settings.xml via JAXB on the first
 * getSettings call and hands back that same cached instance afterwards. The setters change the
 * cached instance without writing the file.
 */
package de.melreza.games.fatsquirrel.core.settings;

import de.melreza.games.fatsquirrel.Launcher;

import java.io.File;

import javafx.scene.input.KeyCode;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "control_settings")
public class ControlSettings {
	private static ControlSettings controlSettings;
	private KeyCode fullScreen;
	private KeyCode gameMenu;
	
    public static ControlSettings getSettings(){
    	if(controlSettings == null){
			// Plain concatenation, so SETTINGS_PATH must already end with a separator.
			String pathName = Launcher.SETTINGS_PATH + "control_settings.xml";
    		controlSettings = JAXB.unmarshal(new File(pathName), ControlSettings.class);
    	}
    	return controlSettings;
    }
    
    public KeyCode getFullScreen() {
		return fullScreen;
	}
	public void setFullScreen(KeyCode fullScreen) {
		this.fullScreen = fullScreen;
	}
	public KeyCode getGameMenu() {
		return gameMenu;
	}
	public void setGameMenu(KeyCode gameMenu) {
		this.gameMenu = gameMenu;
	}
    
}
