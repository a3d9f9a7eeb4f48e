/*
 * Tracks the login session over the socket. connect sets hn and opens the socket. On SOCKET_OPENED
 * it sends a LoginRequest, or a ReloginRequest carrying the stored uid. A "login" reply stores the
 * uid, merges the config detail and sets hr, while a close or failure sets hq. Every setState
 * dispatches LOGIN_STATE synchronously to listeners such as ReconnectManager and SocketHeartbeat,
 * and then switches Events sending on or off.
 */
package com.appsflyer.socket;

import android.text.TextUtils;

import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import com.appsflyer.events.Events;
import com.appsflyer.events.SDKUtils;

import app.attribution.ConfigCache;
import app.model.AppConfig;
import auth.LoginRequest;
import auth.ReloginRequest;
import events.EventListener;
import events.EventType;
import events.ModuleRegistry;
import protocol.InboundMessage;

/**
 * The login session on the game server's socket.
 */
public class SocketClient implements EventListener {
    private static final String TAG = "SocketClient";
    private static SocketClient instance;
    /**
     * Starts at hq, so isLoggedOut is true before the first connect.
     */
    private volatile LoginState state = LoginState.hq;

    public enum LoginState {
        hn, // connecting
        hp, // logging in
        hq, // logged out
        hr  // logged in
    }

    public static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.SOCKET_OPENED);
        ModuleRegistry.getEventBus().register(this, EventType.MESSAGE_RECEIVED);
        ModuleRegistry.getEventBus().register(this, EventType.SOCKET_CLOSED);
        ModuleRegistry.getEventBus().register(this, EventType.SOCKET_FAILED);
    }

    public void connect() {
        setState(LoginState.hn);
        SocketConnection.getInstance().connect();
    }

    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case SOCKET_OPENED:
                setState(LoginState.hp);
                String uid = SDKUtils.getUid();
                // A null or empty uid means no login has succeeded yet in this process, so a full
                // device login is sent. Otherwise the uid from the last reply is reused.
                if (TextUtils.isEmpty(uid)) {
                    SocketConnection.getInstance().send(new LoginRequest(com.appsflyer.AppBootstrap.getContext()));
                } else {
                    SocketConnection.getInstance().send(new ReloginRequest(uid));
                }
                break;
            case MESSAGE_RECEIVED:
                onMessage((InboundMessage) data);
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILED:
                setState(LoginState.hq);
                break;
        }
    }

    /**
     * Any other cmd is ignored here. An "error" only ends the session while in hp, so an error
     * that arrives after login keeps hr.
     */
    private void onMessage(InboundMessage message) {
        if ("login".equals(message.cmd)) {
            AppConfig config = GameSdk.getGson().fromJson(message.rawJson, AppConfig.class);
            if (config.data != null) {
                SDKUtils.setUid(config.data.uid);
                if (config.data.detail != null) {
                    ConfigCache.getInstance().merge(config.data.detail);
                }
            }
            // hr is set even when the reply has no data, in which case the stored uid and the
            // config cache stay as they were.
            setState(LoginState.hr);
        } else if ("error".equals(message.cmd) && state == LoginState.hp) {
            setState(LoginState.hq);
        }
    }

    /**
     * The state is assigned before dispatch, so listeners that call getState or isLoggedIn see the
     * new value. Events comes last, so queued events are flushed after the listeners have run.
     * Setting the same state twice dispatches twice.
     */
    private void setState(LoginState newState) {
        state = newState;
        LogTools.d(TAG, "login state " + newState);
        ModuleRegistry.getEventBus().dispatch(EventType.LOGIN_STATE, newState);
        Events.onLoginStateChanged(newState == LoginState.hr);
    }

    public LoginState getState() {
        return state;
    }

    public boolean isLoggedIn() {
        return state == LoginState.hr;
    }

    public boolean isLoggedOut() {
        return state == LoginState.hq;
    }
}
