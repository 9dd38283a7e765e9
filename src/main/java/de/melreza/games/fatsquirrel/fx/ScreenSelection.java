package de.melreza.games.fatsquirrel.fx;

/**
 * Represents a selectable screen.
 */

public interface ScreenSelection {

    /**
     * Called by Screens.loadScreen right after the controller is created.
     */
    void setScreens(Screens screenContainer);

    String getScreenID();

}
