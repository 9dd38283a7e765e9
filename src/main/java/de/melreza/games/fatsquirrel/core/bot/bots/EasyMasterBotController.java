package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * Example to illustrate a trivial MasterBotController.
 */
public class EasyMasterBotController implements BotController {

    @Override
    public void nextStep(ControllerContext context) {
        // Spawning is tried only above 1000 energy; otherwise the bot just moves.
        if (context.getEnergy() > 1000)
            spawn(context);
        else
            move(context);

    }

    /**
     * Moves into the direction of a good entity we see
     * or randomly if there's none.
     *
     * @param context {@link ControllerContext} provided by the game engine
     */
    private void move(ControllerContext context) {
        int maxSightX = MasterSquirrelBot.MAXIMUM_SIGHT.x;
        int maxSightY = MasterSquirrelBot.MAXIMUM_SIGHT.y;
        XY position = context.locate(); //BOARD
        XY moveDirection = XY.ZERO_ZERO; //PLAYER

        // Scans the full sight square. The last good entity in scan order sets the direction, not
        // the closest one.
        for (int y = -maxSightY; y <= maxSightY; y++) {
            for (int x = -maxSightX; x <= maxSightX; x++) {
                XY destination = position.plus(new XY(x, y)); //BOARD
                // Positions outside a 20 by 20 board are skipped.
                if (destination.x < 0 || destination.y < 0 || destination.x >= 20 || destination.y >= 20) {
                    continue;
                }
                EntityType type = context.getEntityAt(destination); //BOARD
                if (type == EntityType.GOOD_PLANT || type == EntityType.GOOD_BEAST) {
                    moveDirection = destination.minus(position).toDirection(); //PLAYER
                }
            }
        }

        // With nothing good in sight, the bot moves randomly.
        if (moveDirection.equals(XY.ZERO_ZERO)) {
            moveDirection = XY.randomDirection();
        }
        context.move(moveDirection);
    }

    /**
     * Tries to spawn a child bot,
     * moves instead
     * if this is not possible.
     *
     * @param context {@link ControllerContext} provided by the game engine
     */
    private void spawn(ControllerContext context) {

        XY position = context.locate(); //BOARD

        // Takes the first NONE neighbour in scan order and gives the mini bot 100 energy. If all
        // neighbours are occupied, the bot moves instead.
        for (int x = -1; x <= 1; ++x) {
            for (int y = -1; y <= 1; ++y) {
                XY direction = new XY(x, y); //PLAYER
                XY spawnPosition = position.plus(direction); //BOARD
                if (context.getEntityAt(spawnPosition) == EntityType.NONE) {
                    context.spawnMiniBot(direction, 100); //PLAYER
                    return;
                }
            }
        }
        move(context);
    }
}
