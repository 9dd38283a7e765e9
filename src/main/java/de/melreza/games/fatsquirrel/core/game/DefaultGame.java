/*
 * A Game whose input step does nothing, so each turn only renders and updates.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.UI;

public class DefaultGame extends Game {

	public DefaultGame(UI ui, GameConfig config) {
		super(ui, config);
	}

	@Override
	protected void processInput() {
		// no real processing here
	}



}
