/*
 * IllegalArgumentException subtype carrying only a message; it adds no state or behaviour.
 */
package de.melreza.games.fatsquirrel.core.actions;

public class OutOfViewException extends IllegalArgumentException 
{

	private static final long serialVersionUID = -3021327017577823992L;

	public OutOfViewException(String message) {
		super(message);
	}
}
