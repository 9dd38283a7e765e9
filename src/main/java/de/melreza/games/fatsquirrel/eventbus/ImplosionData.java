/*
 * Payload giving the radius and origin of an implosion, fixed once the object is built.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.utilities.XY;

public class ImplosionData
{
	private final int impactRadius;
	private final XY origin;

	public ImplosionData(int radius, XY origin)
	{
		this.impactRadius = radius;
		this.origin = origin;
	}

	public int getImpactRadius()
	{
		return impactRadius;
	}

	public XY getOrigin()
	{
		return origin;
	}
}
