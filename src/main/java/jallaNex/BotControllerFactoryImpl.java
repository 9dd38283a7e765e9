/*
 * Supplies the squirrel game's two bot controllers: the factory creates a master controller and a
 * mini controller, which share a base holding the view radius, the grid centre and the last
 * recorded grid of entity types. On each nextStep a controller first updates its escape direction
 * and records the surrounding entities into a grid indexed [y][x]. It then performs exactly one
 * action. The master spawns a mini bot toward a close "bad" entity, flees an adjacent enemy
 * squirrel, or moves toward food. The mini implodes near a "bad" entity or moves toward food. Both
 * fall back to the escape direction when no food direction is found.
 */
package jallaNex;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

import static de.melreza.games.fatsquirrel.core.entities.EntityType.BAD_BEAST;
import static de.melreza.games.fatsquirrel.core.entities.EntityType.GOOD_BEAST;
import static de.melreza.games.fatsquirrel.core.entities.EntityType.GOOD_PLANT;
import static de.melreza.games.fatsquirrel.core.entities.EntityType.MASTER_SQUIRREL;
import static de.melreza.games.fatsquirrel.core.entities.EntityType.MINI_SQUIRREL;
import static de.melreza.games.fatsquirrel.utilities.XY.ZERO_ZERO;

public class BotControllerFactoryImpl implements BotControllerFactory {

    @Override
    public BotController createMasterBotController() {
        return new MasterBotControllerImpl();
    }


    @Override
    public BotController createMiniBotController() {
        return new MiniBotControllerImpl();
    }

    private abstract class BotControllerImpl implements BotController {

        protected EntityType [][] entities;
        protected XY moveDir;
        protected final int maxView;
        /**
         * Used as the bot's origin for every distance and direction computed on the grid; a
         * maxView of 5 gives (5,5).
         */
        protected final XY centerPoint;

        private BotControllerImpl(int maxView) {
            this.maxView = maxView;
            centerPoint = new XY(maxView, maxView);
        }
    }

    private class MasterBotControllerImpl extends BotControllerImpl {
        /**
         * Kept as a field so the wandering direction carries over between steps, starting from a
         * random direction.
         */
        XY currentEscape = BotUtil.getRandomDirection();

        public MasterBotControllerImpl() {
            super(MasterSquirrelBot.MAXIMUM_SIGHT.x);
        }

        @Override
        public void nextStep(ControllerContext view) {
            // Updated every step, even when the step ends early in a spawn or flee.
            currentEscape = BotUtil.findNextEscape(view, currentEscape, maxView);
            entities = BotUtil.recordEntities(maxView, view);

            XY closestBad = BotUtil.closestBad(entities, view);

            //spawn childBot(s)
            if (closestBad != null && BotUtil.pathDistanceFrom(centerPoint,closestBad) < 3){
                // Spawning is attempted only when the "bad" entity is under 3 path steps away and
                // sight to it is free.
                if (BotUtil.hasFreeSight(entities, closestBad, centerPoint)){
                    XY direction = BotUtil.getCloseDirection(centerPoint, entities, BotUtil.getDirection(centerPoint, closestBad));
                    if (direction != null) {
                        // The default child energy is 100. Against a master squirrel, a bot with
                        // under 1,000,000 energy gives half its own instead, so 500 energy yields
                        // 250.
                        int energy = 100;
                        if (entities[closestBad.y][closestBad.x] == MASTER_SQUIRREL && view.getEnergy() < 1000000){
                            energy = view.getEnergy() / 2;
                        }
                        // Returning after the spawn keeps the step to one action, so no move is
                        // issued as well.
                        if (BotUtil.canSpawnChildBot(direction, energy, view)){
                            view.spawnMiniBot(direction, energy);
                            return;
                        }
                    }
                }
            }

            // flee from nearby hostile squirrels
            XY badMaster = BotUtil.closestRelative(entities, false, MASTER_SQUIRREL, view);
            XY badMini = BotUtil.closestRelative(entities, false, MINI_SQUIRREL, view);
            XY badSquirrel = BotUtil.getClosest(centerPoint, badMaster, badMini);
            // A path distance under 2 means the nearer enemy squirrel is adjacent.
            if (badSquirrel != null && BotUtil.pathDistanceFrom(centerPoint, badSquirrel) < 2){
                // The direction runs from the enemy toward the centre, pointing away from it.
                moveDir = BotUtil.getCloseDirection(centerPoint, entities, BotUtil.getDirection(badSquirrel, centerPoint));
                view.move(BotUtil.checkForBetterMove(moveDir, view));
                return;
            }

            // head for food, otherwise keep escaping
            moveDir = BotUtil.getSmartDir(entities, GOOD_BEAST, GOOD_PLANT, MASTER_SQUIRREL);
            // A ZERO_ZERO result means getSmartDir found no direction, so the escape direction is
            // used instead.
            if(moveDir.equals(ZERO_ZERO)){
                XY betterEscape = BotUtil.checkForBetterMove(currentEscape, view);
                if (betterEscape != currentEscape){
                    currentEscape = betterEscape;
                }
                moveDir = currentEscape;
            }
            view.move(moveDir);
        }
    }

    private class MiniBotControllerImpl extends  BotControllerImpl{
        XY currentEscape = BotUtil.getRandomDirection();

        public MiniBotControllerImpl() {
            super(MiniSquirrelBot.MAXIMUM_SIGHT.x);
        }

        @Override
        public void nextStep(ControllerContext view) {
            currentEscape = BotUtil.findNextEscape(view, currentEscape, maxView);
            entities = BotUtil.recordEntities(maxView, view);
            XY closestBad = BotUtil.closestBad(entities, view);

            // The mini does not spawn or flee. It implodes with a radius chosen from the grid,
            // ending the step.
            if (closestBad != null && BotUtil.pathDistanceFrom(centerPoint,closestBad) < 3){
                view.implode(BotUtil.getBestImplRadius(entities, view));
                return;
            }

            // Unlike the master, the food direction is checked for a better move before the zero
            // test, and BAD_BEAST replaces MASTER_SQUIRREL as the third type.
            moveDir = BotUtil.checkForBetterMove(BotUtil.getSmartDir(entities, GOOD_BEAST, GOOD_PLANT, BAD_BEAST),view);
            if(moveDir.equals(ZERO_ZERO)){
                XY betterEscape =  BotUtil.checkForBetterMove(currentEscape, view);
                if (betterEscape != currentEscape){
                    currentEscape = betterEscape;
                }
                moveDir = currentEscape;
            }
            view.move(moveDir);
        }
    }
}
