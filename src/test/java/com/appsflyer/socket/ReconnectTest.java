/*
 * Tests ReconnectManager's reconnect back-off and the activity and network hooks that feed the
 * event bus. Each dispatch of the logged-out LOGIN_STATE schedules a reconnect on the main looper,
 * and nextReconnectIn reads how far off that reconnect is. Listeners registered on the bus record
 * which events arrive and in what order.
 */
package com.appsflyer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.plugin.AppsFlyerPluginCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import events.EventType;
import events.ModuleRegistry;
import sdk.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    private static long nextReconnectIn() {
        // Milliseconds until the earliest task on the main looper; this relies on the reconnect
        // being the next task due.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private static void loggedOut() {
        // Dispatches LoginState.hq on LOGIN_STATE, which this test uses as the logged-out state.
        ModuleRegistry.getEventBus().dispatch(EventType.LOGIN_STATE, SocketClient.LoginState.hq);
    }

    @Test
    public void backsOffToSixtySecondsPausesAndFollowsTheActivityAndNetwork() throws Exception {
        TestSdk.start();
        List<String> events = new ArrayList<>();
        ModuleRegistry.getEventBus().register((type, data) -> events.add(type + " " + data), EventType.NETWORK_CHANGED);
        ModuleRegistry.getEventBus().register((type, data) -> events.add(type + ""), EventType.APP_PAUSED);
        ModuleRegistry.getEventBus().register((type, data) -> events.add(type + ""), EventType.RECONNECT_IF_LOGGED_OUT);
        shadowOf(Looper.getMainLooper()).idle();

        // Each logged-out dispatch doubles the delay from 1 s through 32 s, then caps it at 60 s
        // instead of 64, and it stays 60 on the next dispatch.
        for (long seconds : new long[]{1, 2, 4, 8, 16, 32, 60, 60}) {
            loggedOut();
            assertEquals(seconds * 1000, nextReconnectIn());
        }
        // pause(5) makes the next reconnect wait 5 s; after those 5 s have run, the back-off
        // starts again at 1 s.
        ReconnectManager.getInstance().pause(5);
        loggedOut();
        assertEquals(5000, nextReconnectIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        loggedOut();
        assertEquals(1000, nextReconnectIn());

        // Setting up the activity sets AppBootstrap.activityResumed and makes it the plugin's
        // activity; pausing it clears the flag.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(com.appsflyer.AppBootstrap.activityResumed);
        assertSame(controller.get(), AppsFlyerPluginCore.getInstance().activity);
        controller.pause();
        assertFalse(com.appsflyer.AppBootstrap.activityResumed);

        new NetworkChangedReceiver(TestSdk.application).onReceive(TestSdk.application, new Intent());
        // The events arrive in this order: the reconnect request, the pause, then the network
        // change, which reports false for the bare Intent.
        assertEquals("[RECONNECT_IF_LOGGED_OUT, APP_PAUSED, NETWORK_CHANGED false]", events.toString());
    }
}
