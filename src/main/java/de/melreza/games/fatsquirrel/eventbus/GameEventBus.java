package de.melreza.games.fatsquirrel.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;

/**
 * The one EventBus of the game. Events are delivered synchronously on the firing thread, to the
 * handlers of the event's type and of each of its supertypes, so a handler for GameEvent.ANY gets
 * KILL, MOVE and the rest. Handlers are added on the FX thread while the game threads fire.
 */
public class GameEventBus implements EventBus
{
	private static final GameEventBus INSTANCE = new GameEventBus();

	private final Map<EventType<?>, List<EventHandler<? super Event>>> handlers =
			new ConcurrentHashMap<>();

	private GameEventBus()
	{
	}

	public static GameEventBus getInstance()
	{
		return INSTANCE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Event> void addEventHandler(EventType<T> eventType,
			EventHandler<? super T> eventHandler)
	{
		handlers.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>())
				.add((EventHandler<? super Event>) eventHandler);
	}

	@Override
	public <T extends Event> void removeEventHandler(EventType<T> eventType,
			EventHandler<? super T> eventHandler)
	{
		List<EventHandler<? super Event>> list = handlers.get(eventType);
		if (list != null)
		{
			list.remove(eventHandler);
		}
	}

	@Override
	public void fireEvent(Event event)
	{
		for (EventType<?> type = event.getEventType(); type != null; type = type.getSuperType())
		{
			List<EventHandler<? super Event>> list = handlers.get(type);
			if (list != null)
			{
				list.forEach(handler -> handler.handle(event));
			}
		}
	}
}
