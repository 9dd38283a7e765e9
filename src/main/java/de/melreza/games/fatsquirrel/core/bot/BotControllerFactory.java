package de.melreza.games.fatsquirrel.core.bot;

/**
 * This factory should supply the game engine with BotControllers for Master / MiniBots.
 * <p>
 * Important: start with the given examples and *carefully* read the docs
 * of {@link BotController} and {@link ControllerContext}!
 */
public interface BotControllerFactory {
    /**
     * Should supply the game engine with an implementation {@link BotController}
     * for a {@code MasterBot}.
     *
     * @return {@link BotController} implementation for {@link de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot}
     */
    BotController createMasterBotController();

    /**
     * Should supply the game engine with an implementation {@link BotController}
     * for a {@code MiniBot}.
     *
     * @return {@link BotController} implementation for {@link de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot}
     */
    BotController createMiniBotController();
}
