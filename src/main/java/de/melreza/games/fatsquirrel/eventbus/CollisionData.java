/*
 * Records a collision as the ids and entity types of the moving entity and of the one it hit, plus
 * the collision point. Ids and types are read when the object is built, so later changes to the
 * entities do not show here; the point is kept as the given XY reference.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

public class CollisionData
{
	private final int perpetratorId, obstacleId;
	private final EntityType perpetratorType, obstacleType;
	private final XY collisionPoint;

	public CollisionData(Entity perpetrator, Entity obstacle,
			XY collisionPoint)
	{
		this.perpetratorId = perpetrator.getId();
		this.obstacleId = obstacle.getId();
		// EntityType.translate maps each entity to its type once, here, so readers need no Entity
		// references.
		this.perpetratorType = EntityType.translate(perpetrator);
		this.obstacleType = EntityType.translate(obstacle);
		this.collisionPoint = collisionPoint;
	}

	public int getPerpetratorId()
	{
		return perpetratorId;
	}

	public int getObstacleId()
	{
		return obstacleId;
	}

	public EntityType getPerpetratorType()
	{
		return perpetratorType;
	}

	public EntityType getObstacleType()
	{
		return obstacleType;
	}

	public XY getCollisionPoint()
	{
		return collisionPoint;
	}
}
