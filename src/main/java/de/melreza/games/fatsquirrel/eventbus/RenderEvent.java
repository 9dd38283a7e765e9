/*
 * Event that hands a RenderContext to handlers registered for its single type ANY, a direct child
 * of Event.ANY.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.RenderContext;

import javafx.event.Event;
import javafx.event.EventType;

public class RenderEvent extends Event
{
	private static final long serialVersionUID = 1L;

	public static final EventType<RenderEvent> ANY = new EventType<>(
			Event.ANY, "RENDER_EVENT");

	private RenderContext context;
	
	public RenderEvent(RenderContext context)
	{
		super(ANY);
		this.context = context;
	}

	public RenderContext getContext()
	{
		return context;
	}
}
