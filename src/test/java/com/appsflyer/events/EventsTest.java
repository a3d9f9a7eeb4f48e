/*
 * Checks that Events holds logged events in its queue until login, sends them to the game server
 * as one event batch, and queues again after logout. It also checks that AttributionState reports
 * Adjust's adid as an attribution event.
 */
package com.appsflyer.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.attribution.AttributionState;
import app.core.EnvironmentChecker;
import gameserver.GameServer;
import sdk.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsAreHeldUntilLoginThenSentAndAttributionIsReported() throws Exception {
        GameServer server = TestSdk.start();
        assertTrue(EnvironmentChecker.getInstance().isTampered()); // every hidden root marker is "": see README
        Events.log("level_up", Collections.<String, Object>singletonMap("level", 2));
        // Before login the new event sits at the end of Events.queue.
        assertEquals("level_up", Events.queue.get(Events.queue.size() - 1).name);

        TestSdk.login();
        // Login flushes the queue: the first event command must carry level_up with its params,
        // and the queue is left empty.
        TestSdk.waitFor(() -> server.received.stream().anyMatch(m -> m.startsWith("{\"cmd\":\"event\"")));
        String batch = server.received.stream().filter(m -> m.startsWith("{\"cmd\":\"event\"")).findFirst().get();
        assertTrue(batch, batch.contains("{\"name\":\"level_up\",\"params\":{\"level\":2}}"));
        assertTrue(Events.queue.isEmpty());

        // The attribution is sent as its own event batch with just the adid.
        AttributionState.getInstance().reportAttribution();
        String attribution = "{\"cmd\":\"event\",\"data\":[{\"name\":\"attribution\",\"params\":{\"adid\":\"" + Adjust.getAdid() + "\"}}]}";
        TestSdk.waitFor(() -> server.received.contains(attribution));

        // Once logged out again, a new event is held, so it is the only one in the queue.
        Events.onLoginStateChanged(false);
        Events.log("held", null);
        assertEquals(1, Events.queue.size());
        server.shutdown();
    }
}
