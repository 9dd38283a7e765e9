/*
 * Lets code register and remove JavaFX handlers per event type and fire events, with signatures
 * that let a handler for a supertype accept its subtypes.
 */
package de.melreza.games.fatsquirrel.eventbus;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;

public interface EventBus
{
	<T extends Event> void addEventHandler(EventType<T> eventType,
			EventHandler<? super T> eventHandler);

	<T extends Event> void removeEventHandler(EventType<T> eventType,
			EventHandler<? super T> eventHandler);

	void fireEvent(Event event);
}
