/*
 * Event that carries a FinalResultData to handlers registered for its own type.
 */
package de.melreza.games.fatsquirrel.eventbus;

import javafx.event.Event;
import javafx.event.EventType;

public class FinalResultEvent extends Event
{
	/**
	 * Direct child of Event.ANY, so handlers registered for GameEvent.ANY do not receive it.
	 */
	public static final EventType<FinalResultEvent> ANY = new EventType<>(
			Event.ANY,
			"FINAL_RESULT_EVENT");

	private static final long serialVersionUID = 5464694655983507340L;
	private FinalResultData data;

	public FinalResultEvent(FinalResultData data)
	{
		super(ANY);
		this.data = data;
	}

	public FinalResultData getData()
	{
		return data;
	}
}
