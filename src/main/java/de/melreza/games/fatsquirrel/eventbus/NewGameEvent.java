/*
 * Event carrying the Playable game to start; the caller picks the event type, and ANY is the one
 * declared here.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.Playable;

import javafx.event.Event;
import javafx.event.EventType;

public class NewGameEvent extends Event {

	private static final long serialVersionUID = 1799924855102155495L;
	public static final EventType<NewGameEvent> ANY = new EventType<>(
			Event.ANY, "START_GAME_EVENT");
	
    private Playable game;

    /**
     * The type is passed in rather than set to ANY, so handlers filter by whatever type the caller
     * supplies.
     */
    public NewGameEvent(EventType<? extends Event> eventType, Playable game) {
        super(eventType);
        this.game = game;
    }

	public Playable getGame() {
		return game;
	}
    
}
