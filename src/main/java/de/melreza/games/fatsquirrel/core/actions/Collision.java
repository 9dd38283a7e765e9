package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.eventbus.CollisionData;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.utilities.XY;

import javafx.event.EventType;

/**
 * Resolves a character moving onto an occupied cell. isSuccessful reports the result and stays
 * false if the applier was dead, because performFor is then skipped.
 */
public class Collision extends Action {

  public static final int WAIT_CYCLES_AFTER_WALL_COLLISION = 3;

  private Entity obstacle;
  private XY collisionPoint;
  private boolean successful = false;

  protected Collision(GameCharacter perpetrator, Entity obstacle, XY collisionPoint) {
    super(perpetrator);
    this.obstacle = obstacle;
    this.collisionPoint = collisionPoint;
  }

  @Override
  protected void performFor(Entity applier, ActionContext withContext) {
    // The event fires before resolution, including collisions that change nothing.
    fireEvent(GameEvent.COLLISION, applier.getId(), new CollisionData(applier, obstacle,
        collisionPoint));
    if (isPlayer(applier)) {
      this.successful = resolvePlayerCollision((GameCharacter) applier, withContext);
    } else {
      this.successful = resolveNonPlayerCollision((GameCharacter) applier, withContext);
    }
  }

  private boolean isPlayer(Entity applier) {
    return (applier instanceof MasterSquirrel) || (applier instanceof MiniSquirrel);
  }

  private boolean resolvePlayerCollision(GameCharacter player, ActionContext withContext) {
    if (isPlayer(obstacle)) {
      return resolvePlayerPlayerCollision(player, (GameCharacter) obstacle, withContext);
    }
    return resolvePlayerNonPlayerCollision(player, obstacle, withContext);
  }

  private boolean resolvePlayerNonPlayerCollision(GameCharacter player, Entity nonPlayer,
      ActionContext withContext) {
    // The player takes on the obstacle's energy, positive or negative. Every obstacle except a bad
    // beast is then killed or respawned.
    player.updateEnergy(nonPlayer.getEnergy());
    fireEvent(GameEvent.ENERGY_UPDATE, player.getId(), nonPlayer.getEnergy());
    if (!(nonPlayer instanceof BadBeast)) {
      killOrRespawn(nonPlayer, withContext);
    }
    // Hitting a wall stuns the player for 3 turns and always returns false.
    if (nonPlayer instanceof Wall) {
      player.setWaitCycles(WAIT_CYCLES_AFTER_WALL_COLLISION);
    }

    if (nonPlayer instanceof BadBeast) {
      return resolveBadBeastPlayerCollision((BadBeast) nonPlayer, player, withContext);

    } else if ((player.getEnergy() <= 0) && (player instanceof MiniSquirrel)) {
      killOrRespawn(player, withContext);
      return false;
    } else {
      return !(nonPlayer instanceof Wall);
    }

  }

  private boolean resolvePlayerPlayerCollision(GameCharacter firstPlayer,
      GameCharacter secondPlayer, ActionContext withContext) {
    // Minis of different parents remove each other, and minis of the same parent are left alone.
    // Either way the mover does not succeed.
    if ((firstPlayer instanceof MiniSquirrel) && (secondPlayer instanceof MiniSquirrel)) {
      MiniSquirrel firstMini = (MiniSquirrel) firstPlayer;
      MiniSquirrel secondMini = (MiniSquirrel) secondPlayer;
      if (!firstMini.getParent().equals(secondMini.getParent())) {
        killOrRespawn(firstPlayer, withContext);
        killOrRespawn(secondPlayer, withContext);

      }
      return false;


    } else if ((firstPlayer instanceof MasterSquirrel)
        && (secondPlayer instanceof MasterSquirrel)) {
      return false;
    } else {
      // A mini is removed either way. Only a master that moved into the mini returns true.
      if (firstPlayer instanceof MasterSquirrel) {
        resolveMasterSquirrelMiniSquirrelCollision((MasterSquirrel) firstPlayer,
            (MiniSquirrel) secondPlayer, withContext);
        return true;
      } else {
        resolveMasterSquirrelMiniSquirrelCollision((MasterSquirrel) secondPlayer,
            (MiniSquirrel) firstPlayer, withContext);
        return false;
      }
    }
  }

  private void resolveMasterSquirrelMiniSquirrelCollision(MasterSquirrel master, MiniSquirrel mini,
      ActionContext withContext) {
    if (master.isParentOf(mini)) {
      master.updateEnergy(mini.getEnergy());
      fireEvent(GameEvent.ENERGY_UPDATE, master.getId(), mini.getEnergy());
      killOrRespawn(mini, withContext);
    } else {
      // A foreign mini gives the master a fixed 150 instead of the mini's energy.
      master.updateEnergy(MiniSquirrel.ENERGY_FOR_FOREIGN_MASTER_SQUIRREL);
      fireEvent(GameEvent.ENERGY_UPDATE, master.getId(), MiniSquirrel.ENERGY_FOR_FOREIGN_MASTER_SQUIRREL);
      killOrRespawn(mini, withContext);
    }
  }

  /**
   * The roles are swapped so the player takes the effect. A non-player mover never succeeds.
   */
  private boolean resolveNonPlayerCollision(GameCharacter nonPlayer, ActionContext withContext) {
    if (isPlayer(this.obstacle)) {
      resolvePlayerNonPlayerCollision((GameCharacter) obstacle, nonPlayer, withContext);
      return false;
    }
    return false;
  }

  private boolean resolveBadBeastPlayerCollision(BadBeast badBeast, GameCharacter player,
      ActionContext context) {
    // The bite is counted before the damage. A player with 100 energy ends at -50 and is removed.
    int bites = badBeast.decrementAndGetRemainingBites();
    player.updateEnergy(Bite.BITE_DAMAGE);
    fireEvent(GameEvent.ENERGY_UPDATE, player.getId(), Bite.BITE_DAMAGE);
    if (!player.isAlive()) {
      killOrRespawn(player, context);
    }
    if (bites == 0) {
      killOrRespawn(badBeast, context);
    }
    return false;
  }

  private void fireEvent(EventType<? extends GameEvent> type, int id, Object data) {
    GameEvent gameEvent = new GameEvent(type, id, data);
    GameEventBus.getInstance().fireEvent(gameEvent);
  }

  private void killOrRespawn(Entity entity, ActionContext withContext) {
    Action action = new KillOrRespawn(entity);
    action.apply(withContext);
  }

  public boolean isSuccessful() {
    return successful;
  }

}
