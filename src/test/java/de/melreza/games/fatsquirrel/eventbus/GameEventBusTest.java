/*
 * Checks that GameEventBus delivers events along the event type hierarchy, on the firing thread,
 * and stops after a handler is removed.
 */
package de.melreza.games.fatsquirrel.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.event.Event;
import javafx.event.EventHandler;
import org.junit.jupiter.api.Test;

class GameEventBusTest {

    @Test
    void anEventReachesTheHandlersOfItsTypeAndOfItsSupertypesOnTheFiringThread() throws Exception {
        GameEventBus bus = GameEventBus.getInstance();
        List<String> received = new CopyOnWriteArrayList<>();
        EventHandler<GameEvent> kills = event -> received.add("kill " + event.getId());
        bus.addEventHandler(GameEvent.KILL, kills);
        bus.addEventHandler(GameEvent.ANY, event -> received.add("game " + event.getId()
            + " " + Thread.currentThread().getName()));
        bus.addEventHandler(Event.ANY, event -> received.add("any"));
        bus.addEventHandler(FinalResultEvent.ANY, event -> received.add("result"));

        // Firing on a thread named Playable lets the GameEvent.ANY handler record which thread ran
        // it.
        Thread thread = new Thread(() -> bus.fireEvent(new GameEvent(GameEvent.KILL, 3, null)),
            "Playable");
        thread.start();
        thread.join();
        // Most specific first: the KILL handler, then GameEvent.ANY, then Event.ANY; the
        // FinalResultEvent handler is not reached.
        assertEquals(List.of("kill 3", "game 3 Playable", "any"), received);

        received.clear();
        bus.removeEventHandler(GameEvent.KILL, kills);
        bus.fireEvent(new GameEvent(GameEvent.MOVE, 4, null));
        bus.fireEvent(new FinalResultEvent(null));
        // Without the KILL handler, MOVE reaches only the GameEvent.ANY and Event.ANY handlers, on
        // the main test thread; the FinalResultEvent passes the GameEvent.ANY handler by.
        assertEquals(List.of("game 4 main", "any", "result", "any"), received);
    }
}
