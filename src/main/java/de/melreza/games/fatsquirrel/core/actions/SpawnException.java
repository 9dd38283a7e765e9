/*
 * IllegalArgumentException subtype that only forwards a message to its parent.
 */
package de.melreza.games.fatsquirrel.core.actions;

public class SpawnException extends IllegalArgumentException 
{

	private static final long serialVersionUID = 2038412049968438145L;

	public SpawnException(String message) {
		super(message);
	}
}
