/*
 * Runs the socket session against the GameServer that TestSdk starts, in method-name order. Test a
 * logs in and is logged in again under a new uid; b checks heartbeats, pushed time and ad
 * commands, and server errors; c shuts the server down to see the logout and the reconnect that
 * follows. Messages received by the server and values stored in the SDK are polled with
 * TestSdk.waitFor.
 */
package com.appsflyer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.events.SDKUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.attribution.AttributionState;
import app.attribution.ConfigCache;
import app.core.HeartbeatTimer;
import app.model.AdResponse;
import app.protocol.Envelope;
import events.EventType;
import events.ModuleRegistry;
import gameserver.GameServer;
import sdk.TestSdk;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {

    @Test
    public void a_logsInSendsQueuedEventsThenRelogsWithItsUid() throws Exception {
        GameServer server = TestSdk.start();
        List<Object> states = new CopyOnWriteArrayList<>();
        ModuleRegistry.getEventBus().register((type, data) -> states.add(data), EventType.LOGIN_STATE);
        Envelope<String> early = new Envelope<>();
        early.cmd = "event";
        assertFalse(SocketConnection.getInstance().send(early)); // nothing but a login goes out before login

        TestSdk.login();
        // Login passes through the states hn, hp and hr in that order and leaves the uid user-1.
        assertEquals("[hn, hp, hr]", states.toString());
        assertEquals("user-1", SDKUtils.getUid());
        TestSdk.waitFor(() -> server.received.size() >= 2);
        String login = server.received.get(0);
        // The first message the server gets is the login, carrying the package name; the queued
        // events follow as an event batch.
        assertTrue(login, login.startsWith("{\"cmd\":\"login\",\"data\":{") && login.contains("\"packageName\":\"com.android.game\""));
        assertTrue(server.received.get(1).startsWith("{\"cmd\":\"event\",\"data\":[{"));

        // Connecting again while holding user-1 sends a relogin with that uid, and afterwards the
        // uid becomes user-2.
        SocketClient.getInstance().connect();
        TestSdk.waitFor(() -> "user-2".equals(SDKUtils.getUid()));
        assertTrue(server.received.contains("{\"cmd\":\"relogin\",\"data\":{\"uid\":\"user-1\"}}"));
    }

    @Test
    public void b_heartbeatServerTimeAdConfigAndErrors() throws Exception {
        GameServer server = TestSdk.start();
        TestSdk.login();
        // Moving looper time on by 30 s is enough for the heartbeat timer to send one heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSdk.waitFor(() -> server.received.contains("{\"cmd\":\"heartbeat\"}"));

        // The pushed time 2000000000 is in seconds and getServerTime is in milliseconds, so it
        // must exceed 1999999000000.
        server.push("{\"cmd\":\"time\",\"data\":{\"time\":2000000000}}");
        TestSdk.waitFor(() -> HeartbeatTimer.getInstance().getServerTime() > 1_999_999_000_000L);
        // An AdItem is valid only while its ttl, in seconds, is later than server time: 1999000000
        // is before 2000000000 and fails, 2000100000 is after it and passes.
        AdResponse.AdItem item = new AdResponse().new AdItem();
        item.ttl = 1_999_000_000;
        assertFalse(item.isValid());
        item.ttl = 2_000_100_000;
        assertTrue(item.isValid());

        // An ad push sets the interstitial interval from ratio 5 and the percent from weight 30.
        server.push("{\"cmd\":\"ad\",\"data\":{\"detail\":{\"weight\":30,\"ratio\":5}}}");
        TestSdk.waitFor(() -> ConfigCache.getInstance().getInterstitialInterval() == 5f);
        assertEquals(30f, AttributionState.getInstance().getPercent(), 0f);

        server.push("{\"cmd\":\"error\",\"data\":{\"message\":\"bad request\"}}");
        TestSdk.waitFor(() -> ShadowLog.getLogsForTag("ResponseHandler").stream().anyMatch(l -> l.msg.equals("server error: bad request")));
        assertTrue(SocketClient.getInstance().isLoggedIn()); // an error while logged in keeps the session
    }

    @Test
    public void c_aDroppedSocketLogsOutAndSchedulesTheReconnect() throws Exception {
        GameServer server = TestSdk.start();
        TestSdk.login();
        // Shutting the server down drops the socket: the client ends up logged out, refuses to
        // send, and schedules its first reconnect 1 s away.
        server.shutdown();
        TestSdk.waitFor(() -> SocketClient.getInstance().isLoggedOut());
        Envelope<String> late = new Envelope<>();
        late.cmd = "event";
        assertFalse(SocketConnection.getInstance().send(late));
        assertEquals(1000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis());
    }
}
