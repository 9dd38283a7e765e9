package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.EntityContext;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * An action factory based on the GoF factory method!.
 */

public class Actions {

  /**
   * The impact radius range is inclusive: 2 and 10 are accepted, 1 and 11 are rejected.
   */
  public static final int MINIMUM_IMPACT_RADIUS = 2;

  public static final int MAXIMUM_IMPACT_RADIUS = 10;

  public static final int MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN = 100;

  /**
   * Throws IllegalArgumentException unless the target cell holds a master or mini squirrel at the
   * time the action is created.
   */
  public static Action newBite(BadBeast applier, XY direction, EntityContext context) {
    direction = normalizeIfInvalid(direction);
    validateVictimAt(applier.locate().plus(direction), context);
    return new Bite(applier, direction);
  }

  public static Action newImplosion(MiniSquirrel applier, int impactRadius) {
    validateImplosion(impactRadius);
    return new Implosion(applier, impactRadius);
  }

  public static Action newMove(GameCharacter applier, XY direction) {
    direction = normalizeIfInvalid(direction);
    // A direction equal to ZERO_ZERO after normalization turns into a miss-one-turn action instead
    // of a move.
    return (direction.equals(XY.ZERO_ZERO)) ? newMissOneTurn(applier) : new Move(applier, direction);
  }

  public static Action newMissOneTurn(GameCharacter applier) {
    // The miss-one-turn action just clears the applier's wait cycles.
    return new Action(applier) {
      @Override
      protected void performFor(Entity applier, ActionContext withContext) {
        ((GameCharacter) applier).setWaitCycles(0);
      }
    };
  }

  /**
   * Checks run in this order: ZERO_ZERO direction, then the target cell, then the minimum of 100
   * energy, then the applier's own energy. For example, 80 fails the minimum check, and 150 fails
   * against an applier holding 120.
   */
  public static Action newSpawn(MasterSquirrelBot applier, XY direction, int amountOfEnergy,
      EntityContext context) {
    direction = normalizeIfInvalid(direction);

    if (direction.equals(XY.ZERO_ZERO)) {
      throw new SpawnException("ZERO_ZERO is no valid direction for the action spawn");
    }

    validateSpawn(applier.locate().plus(direction), applier, context);
    validateSpawn(amountOfEnergy);
    validateSpawn(applier, amountOfEnergy);

    return new Spawn(applier, direction, amountOfEnergy);
  }

  private static void validateVictimAt(XY destination, EntityContext context) {
    EntityType victim = context.getEntityTypeAt(destination);
    if ((victim != EntityType.MASTER_SQUIRREL) && (victim != EntityType.MINI_SQUIRREL)) {
      throw new IllegalArgumentException("Illegal victim " + victim
          + " at destination " + destination.toString() + "!");
    }
  }

  /**
   * A direction whose length() is not 1 is replaced by toDirection().
   */
  private static XY normalizeIfInvalid(XY direction) {
    return ((direction.length() == 1)) ? direction : direction.toDirection();
  }

  private static void validateImplosion(int impactRadius) {
    if (impactRadius < MINIMUM_IMPACT_RADIUS) {
      throw new IllegalArgumentException("Impact radius " + impactRadius
          + " is smaller than the minimum of " + MINIMUM_IMPACT_RADIUS + "!");
    } else if (impactRadius > MAXIMUM_IMPACT_RADIUS) {
      throw new IllegalArgumentException("Impact radius " + impactRadius
          + " is greater than the maximum of " + MAXIMUM_IMPACT_RADIUS + "!");
    }
  }

  /**
   * Only a wall or one of the applier's own minis blocks a spawn; any other occupant is accepted
   * here.
   */
  private static void validateSpawn(XY destination, Entity applier, EntityContext context) {
    EntityType obstacle = context.getEntityTypeAt(destination);

    if (obstacle == EntityType.MINI_SQUIRREL) {
      MiniSquirrel mini = (MiniSquirrel) context.getEntityAt(destination);
      if (mini.isChildOf(applier)) {
        throw new SpawnException("Illegal obstacle " + mini.getClass().getSimpleName()
            + " at destination " + destination.toString()
            + " because obstacle is related to applier!");
      }
    }

    if (obstacle == EntityType.WALL) {
      throw new SpawnException("Illegal obstacle Wall at destination " + destination.toString()
          + "!");
    }
  }

  private static void validateSpawn(int energy) {
    if (energy < MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN) {
      throw new SpawnException("The amount of energy of " + energy
          + " is smaller than the minimum of " + MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN + "!");
    }
  }

  private static void validateSpawn(MasterSquirrelBot applier, int amountOfEnergy) {
    if (applier.getEnergy() < amountOfEnergy) {
      throw new SpawnException("The applier has an amount of energy of " + applier.getEnergy()
          + " but " + amountOfEnergy + " is needed!");
    }
  }
}
