/*
 * Payload naming the entity to respawn, with its id read once when the object is built.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.entities.Entity;

public class RespawnData
{
	private final int id;
	private final Entity respawn;
	
	public RespawnData(Entity entity)
	{
		this.id = entity.getId();
		this.respawn = entity;
	}

	public int getId()
	{
		return id;
	}

	public Entity getRespawn()
	{
		return respawn;
	}

}
