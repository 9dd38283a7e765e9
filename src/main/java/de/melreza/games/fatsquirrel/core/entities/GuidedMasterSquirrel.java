/*
 * Drives a master squirrel from an action queued by outside code through setNextAction. Each
 * active turn forwards that action to the turn context.
 */
package de.melreza.games.fatsquirrel.core.entities;

import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.utilities.XY;

public class GuidedMasterSquirrel extends MasterSquirrel {

    private Action nextAction;

    public GuidedMasterSquirrel(XY startPosition) {
        super(Entity.getAndIncrementNextId(), startPosition);
    }

    /**
     * The queued action reaches the turn only through context.setNextAction. The field is cleared
     * before the return, so this method returns null in both branches. A forwarded action also
     * costs one waiting turn.
     */
    @Override
    protected Action nextAction(TurnContext context) {
        if(nextAction != null) {
            context.setNextAction(nextAction);
            nextAction = null;
            setWaitCycles(1);
        }
        return nextAction;
    }

    /**
     * Holds one action; a second call before the next active turn replaces the first.
     */
    public void setNextAction(Action nextAction) {
        this.nextAction = nextAction;
    }

}
