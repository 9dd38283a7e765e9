/*
 * Runs a master squirrel through a pluggable bot controller. Each active turn wraps the turn
 * context in an inner view object and lets the controller call it. The view's action methods store
 * the chosen action in the turn context, which nextAction then reads back. The view also limits
 * what the bot can inspect to a box of 15 cells in each direction, clipped to the board.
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

public class MasterSquirrelBot extends MasterSquirrel {

    /**
     * Half-width and half-height of the visible box, used both for the view corners and the sight
     * check.
     */
    public static final XY MAXIMUM_SIGHT = new XY(15, 15);

    private BotController controller;

    /**
     * Kept so that getControllerFactory can expose it to other game code.
     */
    private BotControllerFactory controllerFactory;

    public MasterSquirrelBot(XY startPosition, BotControllerFactory controllerFactory) {
        super(Entity.getAndIncrementNextId(), startPosition);
        this.controllerFactory = controllerFactory;
        // Each bot gets its own controller instance from the factory.
        this.controller = controllerFactory.createMasterBotController();
    }

    public MasterSquirrelBot(int id, XY startPosition, BotControllerFactory controllerFactory) {
        super(id, startPosition);
        this.controllerFactory = controllerFactory;
        this.controller = controllerFactory.createMasterBotController();
    }

    @Override
    protected Action nextAction(TurnContext context) {
        // A new view per turn binds it to this turn's context.
        ControllerContext botContext = new BotControllerContext(context);
        controller.nextStep(botContext);
        // Set after the controller has run, so the bot skips the following turn.
        setWaitCycles(PENALTY_WAIT_CYCLES);
        // Yields whatever the controller last stored with move, spawnMiniBot or doNothing. If it
        // stored nothing, the result comes from the turn context alone.
        return context.getNextAction();
    }

    public BotControllerFactory getControllerFactory() {
        return controllerFactory;
    }

    private class BotControllerContext implements ControllerContext {

        private TurnContext context;

        private MasterSquirrelBot bot;

        public BotControllerContext(TurnContext context) {
            this.context = context;
            bot = MasterSquirrelBot.this;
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
         * Clamps each coordinate into 0 to size-1 independently. On a 40x30 board with the bot at
         * (5,20), the upper-left (-10,5) becomes (0,5) and the lower-right (20,35) becomes
         * (20,29).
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
         * Checks a box, not a circle. Each axis distance may be up to 15, so from (5,5) the
         * position (20,20) passes but (21,5) throws.
         */
        private void withinSight(XY position) {
            int x = Math.abs(locate().x - position.x);
            int y = Math.abs(locate().y - position.y);
            if((x <= MAXIMUM_SIGHT.x) && (y <= MAXIMUM_SIGHT.y)) return;
            throw new OutOfViewException("Position "+position+" is not in view of MasterSquirrelBot!");
        }

        /**
         * The sight check runs before the lookup. A position in sight is mine only when it holds
         * one of this master's minis.
         */
        @Override
        public boolean isMine(XY position) {
            withinSight(position);
            Entity entity = context.getEntityAt(position);
            return bot.isParentOf(entity);
        }

        @Override
        public void move(XY direction) {
            Action action = Actions.newMove(bot, direction);
            context.setNextAction(action);
        }

        /**
         * The spawn action receives the turn context, while moves do not.
         */
        @Override
        public void spawnMiniBot(XY direction, int energy) {
            Action action = Actions.newSpawn(bot, direction, energy, context);
            context.setNextAction(action);
        }

        /**
         * The master has no implosion; any call throws.
         */
        @Override
        public void implode(int impactRadius) {
            throw new UnsupportedOperationException(
                    "Operation implode is not supported for MasterSquirrelBot!");
        }

        @Override
        public int getEnergy() {
            return bot.getEnergy();
        }

        /**
         * A master has no master, so the zero vector is returned.
         */
        @Override
        public XY directionOfMaster() {
            return XY.ZERO_ZERO;
        }

        @Override
        public long getRemainingSteps() {
            return context.getRemainingSteps();
        }

        @Override
        public void shout(String shout) {
            throw new UnsupportedOperationException("Not implemented yet!");
        }

        /**
         * Stores a miss-one-turn action; the wait cycle from nextAction still applies.
         */
        @Override
        public void doNothing() {
            Action action = Actions.newMissOneTurn(bot);
            context.setNextAction(action);
        }

    }

}
