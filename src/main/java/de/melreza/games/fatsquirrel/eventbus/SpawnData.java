/*
 * Payload giving the position where something spawns and the parent entity it comes from, both
 * stored as given.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.utilities.XY;

public class SpawnData
{
	private final XY position;
	private final Entity parent;
	
	public SpawnData(XY position, Entity parent)
	{
		this.position = position;
		this.parent = parent;
	}

	public XY getPosition()
	{
		return position;
	}

	public Entity getParent()
	{
		return parent;
	}
	
	
}
