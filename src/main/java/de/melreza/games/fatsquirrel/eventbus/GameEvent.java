/*
 * Event carrying an entity id and an untyped payload, with its types nested under GameEvent.ANY,
 * so one handler on ANY sees kills, moves, spawns, respawns, strikeouts, collisions, implosions
 * and energy updates. The payload's class is not fixed here, so each receiver casts it according
 * to the event type it handles.
 */
package de.melreza.games.fatsquirrel.eventbus;

import javafx.event.Event;
import javafx.event.EventType;

public class GameEvent extends Event {

	//General Game Events
	public static final EventType<GameEvent> ANY = new EventType<>(Event.ANY, "GAME_EVENT");
	public static final EventType<GameEvent> KILL = new EventType<>(GameEvent.ANY,"KILL");
	public static final EventType<GameEvent> MOVE = new EventType<>(GameEvent.ANY, "MOVE_EVENT");
	public static final EventType<GameEvent> SPAWN = new EventType<>(GameEvent.ANY, "SPAWN_EVENT");
	public static final EventType<GameEvent> RESPAWN = new EventType<>(GameEvent.ANY, "RESPAWN");
	public static final EventType<GameEvent> STRIKEOUT = new EventType<>(GameEvent.ANY, "STRIKEOUT_EVENT");

	//Other Game Events
	public static final EventType<GameEvent> COLLISION = new EventType<>(GameEvent.ANY, "COLLISION_EVENT");
	public static final EventType<GameEvent> IMPLOSION = new EventType<>(GameEvent.ANY, "IMPLOSION_EVENT");

	//Display Event
	public static final EventType<GameEvent> ENERGY_UPDATE = new EventType<>(GameEvent.ANY, "ENERGY_UPDATE_EVENT");

	private static final long serialVersionUID = 5985432737202952987L;

	private int id;
	private Object data;

	/**
	 * Takes any EventType, not only those declared here, so the type passed in decides which
	 * handlers get the event.
	 */
	public GameEvent(EventType<? extends Event> eventType, int id, Object data){
		super(eventType);
		this.id = id;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public int getId() {
		return id;
	}

}
