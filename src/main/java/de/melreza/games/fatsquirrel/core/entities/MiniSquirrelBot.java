/*
 * Runs a mini squirrel through a bot controller with a 10-cell view. Each turn builds a view on
 * the turn context, lets the controller store an action there, and reads it back. It differs from
 * the master bot: it acts every turn, cannot spawn, can implode, and reports a direction to its
 * master. Ownership covers the parent and all minis sharing that parent.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.core.actions.Actions;
import de.melreza.games.fatsquirrel.core.actions.OutOfViewException;
import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.utilities.XY;

public class MiniSquirrelBot extends MiniSquirrel {

    /**
     * Half-size of the visible box; smaller than the master's 15.
     */
    public static final XY MAXIMUM_SIGHT = new XY(10, 10);

    private BotController controller;

    public MiniSquirrelBot(XY startPosition, int startEnergy, MasterSquirrelBot parent,
            BotControllerFactory factory) {
        super(Entity.getAndIncrementNextId(), startPosition, startEnergy, parent);
        // Uses the mini controller from the factory, not the master controller.
        controller = factory.createMiniBotController();
    }

    @Override
    protected Action nextAction(TurnContext context) {
        ControllerContext botContext = new BotControllerContext(context);
        controller.nextStep(botContext);
        // Zero wait, so the mini asks its controller again next turn.
        setWaitCycles(PENALTY_WAIT_CYCLES);
        return context.getNextAction();
    }

    private class BotControllerContext implements ControllerContext {

        private TurnContext context;

        private MiniSquirrelBot bot;

        public BotControllerContext(TurnContext context) {
            this.context = context;
            bot = MiniSquirrelBot.this;
        }

        @Override
        public XY getViewUpperLeft() {
            XY xy = locate().plus(MAXIMUM_SIGHT.times(-1));
            return calculateViewBorder(xy);
        }

        @Override
        public XY getViewLowerRight() {
            XY xy = locate().plus(MAXIMUM_SIGHT);
            return calculateViewBorder(xy);
        }

        /**
         * Clamps each coordinate into 0 to size-1. On a 40x30 board with the mini at (3,25), the
         * corners (-7,15) and (13,35) become (0,15) and (13,29).
         */
        private XY calculateViewBorder(XY xy) {
            XY size = context.getBoardSize();
            int x = 0;
            int y = 0;
            // calculate x if xy.x would be out of borders:
            if ((xy.x >= 0) && (xy.x < size.x)) {
                x = xy.x;
            } else {
                x = (xy.x < 0) ? 0 : (size.x - 1);
            }
            // calculate y if xy.y would be out of borders:
            if ((xy.y >= 0) && (xy.y < size.y)) {
                y = xy.y;
            } else {
                y = (xy.y < 0) ? 0 : (size.y - 1);
            }
            return new XY(x, y);
        }

        @Override
        public XY locate() {
            return bot.locate();
        }

        @Override
        public EntityType getEntityAt(XY position) {
            withinSight(position);
            return context.getEntityTypeAt(position);
        }

        /**
         * Each axis distance may be up to 10. From (5,5), the position (15,15) passes and (16,5)
         * throws.
         */
        private void withinSight(XY position) {
            int x = Math.abs(locate().x - position.x);
            int y = Math.abs(locate().y - position.y);
            if ((x <= MAXIMUM_SIGHT.x) && (y <= MAXIMUM_SIGHT.y)) return;
            throw new OutOfViewException("Position "+position+" is not in view of MiniSquirrelBot!");
        }

        /**
         * Runs no sight check, unlike getEntityAt. A mini with the same parent counts as mine,
         * including this bot itself, and so does the parent master. Everything else is judged by
         * isChildOf.
         */
        @Override
        public boolean isMine(XY position) {
            Entity entity = context.getEntityAt(position);
            if (entity instanceof MiniSquirrel) {
                MiniSquirrel mini = (MiniSquirrel) entity;
                return bot.getParent().equals(mini.getParent());
            }
            return bot.isChildOf(entity);
        }

        @Override
        public void move(XY direction) {
            Action action = Actions.newMove(bot, direction);
            context.setNextAction(action);
        }

        /**
         * Minis cannot spawn; any call throws.
         */
        @Override
        public void spawnMiniBot(XY direction, int energy) {
            throw new UnsupportedOperationException(
                    "Operation spawnMiniBot is not supported for MiniSquirrelBot!");
        }

        /**
         * The radius goes unchecked into the implosion action.
         */
        @Override
        public void implode(int impactRadius) {
            Action action = Actions.newImplosion(bot, impactRadius);
            context.setNextAction(action);
        }

        @Override
        public int getEnergy() {
            return bot.getEnergy();
        }

        /**
         * Offset from this mini to its master, passed through XY.toDirection. The master is
         * located even when it lies outside the mini's sight.
         */
        @Override
        public XY directionOfMaster() {
            XY masterPosition = bot.getParent().locate();
            XY direction = masterPosition.minus(bot.locate());
            return direction.toDirection();
        }

        @Override
        public long getRemainingSteps() {
            return context.getRemainingSteps();
        }

        @Override
        public void shout(String shout) {
            throw new UnsupportedOperationException("Not implemented yet!");
        }

        @Override
        public void doNothing() {
            Action action = Actions.newMissOneTurn(bot);
            context.setNextAction(action);
        }

    }

}
