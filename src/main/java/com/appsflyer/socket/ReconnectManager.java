/*
 * Decides when SocketClient reconnects, reacting to bus events for login state, network changes,
 * explicit reconnect requests and app pause. All timers run on a main-looper Handler. A logged-out
 * state schedules a delayed reconnect whose delay doubles from 1 second up to 60, and reaching the
 * logged-in state resets it. pause(n) blocks every reconnect for n seconds, after which
 * resumeRunnable clears the pause, resets the backoff and reconnects. init must run before any of
 * this reacts to events.
 */
package com.appsflyer.socket;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.events.Events;

import app.core.EnvironmentChecker;
import app.device.SystemInfo;
import events.EventListener;
import events.EventType;
import events.ModuleRegistry;

public class ReconnectManager implements EventListener {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on first getInstance.
     */
    private static ReconnectManager instance;
    private int pauseSeconds;
    private boolean networkConnected;
    private int networkType;
    private boolean backingOff = false;
    private int attempts = 0;
    /**
     * Delay in seconds of the next scheduled reconnect; it starts at 1 and is changed only by
     * scheduleReconnect and resetBackoff.
     */
    private int backoffSeconds = 1;
    Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };
    /**
     * Clears the pause before calling reconnect, because reconnect returns early while
     * pauseSeconds is non-zero.
     */
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            pauseSeconds = 0;
            resetBackoff();
            reconnect();
        }
    };

    public static ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }
        return instance;
    }

    /**
     * Takes a snapshot of the network state so that the first NETWORK_CHANGED has something to
     * compare against.
     */
    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.NETWORK_CHANGED);
        ModuleRegistry.getEventBus().register(this, EventType.LOGIN_STATE);
        ModuleRegistry.getEventBus().register(this, EventType.RECONNECT_IF_LOGGED_OUT);
        ModuleRegistry.getEventBus().register(this, EventType.APP_PAUSED);
        networkConnected = SystemInfo.isNetworkConnected(com.appsflyer.AppBootstrap.getContext());
        networkType = SystemInfo.getNetworkType(com.appsflyer.AppBootstrap.getContext());
        resetBackoff();
    }

    /**
     * Removing the pending reconnect keeps a timer armed with the old delay from firing after the
     * reset.
     */
    public void resetBackoff() {
        mHandler.removeCallbacks(reconnectRunnable);
        backingOff = false;
        attempts = 0;
        backoffSeconds = 1;
    }

    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case LOGIN_STATE:
                onLoginState((SocketClient.LoginState) data);
                break;
            case NETWORK_CHANGED:
                onNetworkChanged((boolean) data);
                break;
            case RECONNECT_IF_LOGGED_OUT:
                reconnectIfLoggedOut();
                break;
            case APP_PAUSED:
                onAppPaused();
                break;
        }
    }

    private void onAppPaused() {
    }

    private void reconnectIfLoggedOut() {
        if (!SocketClient.getInstance().isLoggedIn()) {
            reconnect();
        }
    }

    private void onLoginState(SocketClient.LoginState loginState) {
        switch (loginState) {
            // The logged-out state arms the next backoff reconnect.
            case hq:
                if (EnvironmentChecker.getInstance().isTampered()) {
                    Events.onLoginStateChanged(false);
                }
                scheduleReconnect();
                break;
            // The logged-in state clears both the backoff and the pause, so the next disconnect
            // starts again at a 1-second delay.
            case hr:
                resetBackoff();
                pauseSeconds = 0;
                break;
        }
    }

    /**
     * Worked delays: attempt 1 waits 1 s, then 2, 4, 8, 16, 32, and attempt 7 would reach 64 but
     * is capped to 60, where it stays until resetBackoff.
     */
    private void scheduleReconnect() {
        if (isPaused()) {
            return;
        }
        SocketClient.LoginState loginState = SocketClient.getInstance().getState();
        // Nothing is scheduled unless the state is hq, so a connect or login already in progress
        // is not started a second time.
        switch (loginState) {
            case hr:
            case hn:
            case hp:
                return;
            default:
                break;
        }
        // exponential backoff, capped at 60 seconds
        attempts += 1;
        if (attempts > 1) {
            backoffSeconds *= 2;
            if (backoffSeconds > 60)
                backoffSeconds = 60;
        }
        // Removing before posting keeps at most one reconnect pending.
        mHandler.removeCallbacks(reconnectRunnable);
        mHandler.postDelayed(reconnectRunnable, backoffSeconds * 1000);
    }

    /**
     * When any condition fails it returns without rescheduling. A later network change, resume or
     * RECONNECT_IF_LOGGED_OUT event is what tries again.
     */
    private void reconnect() {
        if (isPaused()) {
            return;
        }
        if (!com.appsflyer.AppBootstrap.activityResumed) {
            return;
        }
        if (!SystemInfo.isNetworkConnected(com.appsflyer.AppBootstrap.getContext())) {
            return;
        }

        // The connect starts now, so a timer still pending would only cause a second, redundant
        // connect.
        mHandler.removeCallbacks(reconnectRunnable);
        SocketClient.getInstance().connect();
    }

    /**
     * Example: switching from Wi-Fi to mobile while connected changes the type, so the backoff
     * resets and reconnect runs. This replaces the socket even when logged in, because
     * SocketConnection.connect cancels the previous socket.
     */
    private void onNetworkChanged(boolean isConnected) {
        int type = SystemInfo.getNetworkType(com.appsflyer.AppBootstrap.getContext());
        if (isConnected) {
            // reconnect when the network came back or changed type, or when a reconnect is requested
            if (isConnected != networkConnected || type != networkType || SocketClient.getInstance().isLoggedOut()) {
                resetBackoff();
                this.reconnect();
            }
        }
        networkConnected = isConnected;
        networkType = SystemInfo.getNetworkType(com.appsflyer.AppBootstrap.getContext());
    }

    /**
     * Example: pause(10) makes reconnects no-ops for 10 s, then one reconnect runs with a fresh
     * 1-second backoff. pause(0) clears the pause and posts the resume with no delay.
     */
    public void pause(int delaySeconds) {
        this.pauseSeconds = delaySeconds;
        mHandler.removeCallbacks(resumeRunnable);
        mHandler.postDelayed(resumeRunnable, this.pauseSeconds * 1000);
    }

    boolean isPaused() {
        return pauseSeconds != 0;
    }
}
