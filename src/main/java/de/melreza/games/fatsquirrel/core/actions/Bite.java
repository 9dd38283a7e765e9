package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * This Class executes the bite attack given from a BadBeast.
 *
 */
public class Bite extends Action {

  /**
   * Negative because it is added to the victim's energy: a victim with 100 drops to -50 and is
   * killed or respawned.
   */
  public static final int BITE_DAMAGE = -150;
  private XY direction;

  protected Bite(BadBeast applier, XY direction) {
    super(applier);
    this.direction = direction;
  }

  @Override
  protected void performFor(Entity applier, ActionContext withContext) {
    // The victim is looked up again at apply time and type-checked again. The cell may have
    // changed since the action was created.
    Entity victim = withContext.getEntityAt(applier.locate().plus(this.direction));
    if (isValid(victim)) {
      victim.updateEnergy(BITE_DAMAGE);
      ifZeroEnergyKill(victim, withContext);
    }
    // The beast uses up a bite even when no valid victim was found. At zero bites it is killed or
    // respawned.
    ifZeroRemainingBitesRespawn((BadBeast) applier, withContext);

  }

  private boolean isValid(Entity victim) {
    return (victim instanceof MasterSquirrel) || (victim instanceof MiniSquirrel);
  }

  private void ifZeroEnergyKill(Entity victim, ActionContext withContext) {
    if (victim.getEnergy() <= 0) {
      Action action = new KillOrRespawn(victim);
      action.apply(withContext);
    }
  }

  private void ifZeroRemainingBitesRespawn(BadBeast applier, ActionContext withContext) {
    if (applier.decrementAndGetRemainingBites() == 0) {
      Action action = new KillOrRespawn(applier);
      action.apply(withContext);
    }

  }

}
