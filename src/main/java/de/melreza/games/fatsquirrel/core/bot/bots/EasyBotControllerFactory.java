/*
 * Hands the engine a new EasyMasterBotController or EasyMiniBotController on each call, so each
 * bot gets its own controller object.
 */
package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;

/**
 * Example for a trivial {@link BotControllerFactory}
 */
public class EasyBotControllerFactory implements BotControllerFactory {
    @Override
    public BotController createMasterBotController() {
        return new EasyMasterBotController();
    }

    @Override
    public BotController createMiniBotController() {
        return new EasyMiniBotController();
    }
}
