/*
 * Holds the window's full-screen flag and size. The first getSettings call reads them from
 * video_settings.xml under Launcher.SETTINGS_PATH and caches the result in a static field. Setters
 * change only that cached instance.
 */
package de.melreza.games.fatsquirrel.core.settings;

import de.melreza.games.fatsquirrel.Launcher;

import java.io.File;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The namespace is given on the root element.
 */
@XmlRootElement(namespace = "video_settings")
public class VideoSettings {
	private static VideoSettings videoSettings;
	private boolean fullScreen;
	private int width;
	private int height;

    /**
     * Loaded once from video_settings.xml, then the same instance is returned. The check is
     * unsynchronized.
     */
    public static VideoSettings getSettings(){
    	// Only the first call reads the file, so later edits to it are not picked up.
    	if(videoSettings == null){
			String pathName = Launcher.SETTINGS_PATH + "video_settings.xml";
    		// Nothing here writes these values back to the file.
    		videoSettings = JAXB.unmarshal(new File(pathName), VideoSettings.class);
    	}
    	return videoSettings;
    }

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
