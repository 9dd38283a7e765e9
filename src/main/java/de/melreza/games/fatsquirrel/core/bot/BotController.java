package de.melreza.games.fatsquirrel.core.bot;

/**
 * Implementation of this interface will listen to the bots decisions.
 * <p>
 * Important: start with the given examples and *carefully* read the docs
 * of {@link ControllerContext} and {@link BotControllerFactory}!
 */
public interface BotController {
    /**
     * Called when it's this {@code BotController}'s turn.
     * <p>
     * It can be used in order to perform a single step with the
     * given context/bot.
     *
     * @param context context that enables the controller to access the game
     */
    void nextStep(ControllerContext context);
}
