/*
 * Supplies the controllers for a master squirrel bot and its mini bots. Each step refreshes a
 * wandering escape direction, records the visible entities around the bot's own cell, then either
 * handles a nearby bad entity or heads the way getSmartDir suggests, falling back to the escape
 * direction when that gives no move. Both controller kinds share one factory field, miniIsAlive:
 * each mini step sets it, and a master step clears it only when it ends with an ordinary move.
 */
package evneTra;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

public class BotControllerFactoryImpl implements BotControllerFactory {
    /**
     * Shared by every controller this factory creates, so minis and master read and write the same
     * flag; while it is true the master will not spawn another mini.
     */
    private boolean miniIsAlive = false;


    @Override
    public BotController createMasterBotController() {
        return new MasterBotControllerImpl();
    }

    @Override
    public BotController createMiniBotController() {
        return new MiniBotControllerImpl();
    }

    private abstract class BotControllerImpl implements BotController {


        protected final int maxView;
        /**
         * Holds (maxView, maxView), used as the bot's own position when measuring distances and
         * directions in entities.
         */
        protected final XY centerPoint;

        protected EntityType[][] entities;
        protected XY moveDir;

        private BotControllerImpl(int maxView) {
            this.maxView = maxView;
            this.centerPoint = new XY(maxView, maxView);
        }
    }

    private class MasterBotControllerImpl extends BotControllerImpl {
        XY currentEscape = BotUtil.getRandomDirection();

        public MasterBotControllerImpl() {
            // Only the x component of the sight range is read, and centerPoint puts that value on
            // both axes.
            super(MasterSquirrelBot.MAXIMUM_SIGHT.x);
        }

        @Override
        public void nextStep(ControllerContext view) {

            // The escape direction is refreshed on every step, even when it is not used, so it is
            // ready whenever no better target exists.
            this.currentEscape = BotUtil.findNextEscape(view, currentEscape, this.maxView);
            this.entities = BotUtil.recordEntities(this.maxView, view);


            XY closestCriminal = BotUtil.closestBad(entities, view);

            // A mini is spawned only when none is flagged and a bad entity is within path distance
            // 0 to 2 with clear sight to it.
            if (!miniIsAlive && closestCriminal != null && BotUtil.pathDistanceFrom(this.centerPoint, closestCriminal) < 3 &&
                    BotUtil.hasFreeSight(entities, closestCriminal, this.centerPoint)) {

                XY direction = BotUtil.getCloseDirection(this.centerPoint, entities, BotUtil.getDirection(this.centerPoint, closestCriminal));
                // If the spawn check fails, the step falls through to the ordinary behaviour below
                // instead of returning.
                if (direction != null && BotUtil.canSpawnChildBot(direction, 100, view)) {
                    view.spawnMiniBot(direction, 100);
                    miniIsAlive = true;
                    // Returning here keeps miniIsAlive true, because the reset at the end of the
                    // method is skipped.
                    return;
                }

            }

            XY badMaster = BotUtil.closestRelative(entities, false, EntityType.MASTER_SQUIRREL, view);

            XY badMini = BotUtil.closestRelative(entities, false, EntityType.MINI_SQUIRREL, view);

            XY badSquirrel = BotUtil.getClosest(this.centerPoint, badMaster, badMini);

            if (badSquirrel != null && BotUtil.pathDistanceFrom(this.centerPoint, badSquirrel) < 2) {
                // The direction runs from the enemy squirrel to the center, so the master moves
                // away from any enemy squirrel closer than path distance 2.
                this.moveDir = BotUtil.getCloseDirection(this.centerPoint, entities, BotUtil.getDirection(badSquirrel, this.centerPoint));

                // With no free neighbour at all the master stays.
                view.move(this.moveDir == null ? XY.ZERO_ZERO : BotUtil.checkForBetterMove(this.moveDir, view));
                return;
            }

            this.moveDir = BotUtil.checkForBetterMove(
                    BotUtil.getSmartDir(entities, EntityType.GOOD_BEAST, EntityType.GOOD_PLANT), view);

            // A zero result means no move toward a preferred entity type came out, so the bot
            // wanders along its escape direction instead.
            if (this.moveDir.equals(XY.ZERO_ZERO)) {
                XY betterEscape = BotUtil.checkForBetterMove(currentEscape, view);
                if (betterEscape != currentEscape) {
                    currentEscape = betterEscape;
                }
                moveDir = currentEscape;
            }
            view.move(moveDir);


            // Cleared after every ordinary move; a mini that is still stepping sets it back to
            // true on its own next step.
            miniIsAlive = false;
        }
    }

    private class MiniBotControllerImpl extends BotControllerImpl {
        XY currentEscape = BotUtil.getRandomDirection();

        public MiniBotControllerImpl() {
            super(MiniSquirrelBot.MAXIMUM_SIGHT.x);
        }

        @Override
        public void nextStep(ControllerContext view) {

            this.currentEscape = BotUtil.findNextEscape(view, currentEscape, this.maxView);

            // Set on every mini step, which is what stops the master from spawning more while this
            // mini lives.
            miniIsAlive = true;

            this.entities = BotUtil.recordEntities(this.maxView, view);
            XY closestCriminal = BotUtil.closestBad(entities, view);

            // When a bad entity is within path distance 0 to 2, the mini implodes with the radius
            // getBestImplRadius picks and does not move on that step.
            if (closestCriminal != null && BotUtil.pathDistanceFrom(this.centerPoint, closestCriminal) < 3) {
                view.implode(BotUtil.getBestImplRadius(entities, view));
                return;
            }

            // Unlike the master, the mini also passes BAD_BEAST to getSmartDir.
            this.moveDir = BotUtil.checkForBetterMove(
                    BotUtil.getSmartDir(entities, EntityType.GOOD_BEAST, EntityType.GOOD_PLANT, EntityType.BAD_BEAST),
                    view);

            if (this.moveDir.equals(XY.ZERO_ZERO)) {
                XY betterEscape = BotUtil.checkForBetterMove(currentEscape, view);
                if (betterEscape != currentEscape) {
                    currentEscape = betterEscape;
                }
                moveDir = currentEscape;
            }
            view.move(moveDir);
        }
    }
}
