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
public class q_f_2 implements EventListener {
    private static final String TAG = "q_f_2";
    private static q_f_2 ai;
    private volatile q_f_3 state = q_f_3.hq;

    public enum q_f_3 {
        hn, // connecting
        hp, // logging in
        hq, // logged out
        hr  // logged in
    }

    public static q_f_2 aj() {
        if (ai == null) {
            ai = new q_f_2();
        }
        return ai;
    }

    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.SOCKET_OPENED);
        ModuleRegistry.getEventBus().register(this, EventType.MESSAGE_RECEIVED);
        ModuleRegistry.getEventBus().register(this, EventType.SOCKET_CLOSED);
        ModuleRegistry.getEventBus().register(this, EventType.SOCKET_FAILED);
    }

    public void connect() {
        setState(q_f_3.hn);
        r_f_2.ay().connect();
    }

    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case SOCKET_OPENED:
                setState(q_f_3.hp);
                String uid = SDKUtils.getUid();
                if (TextUtils.isEmpty(uid)) {
                    r_f_2.ay().q_f(new LoginRequest(com.appsflyer.r_f_2.q_f()));
                } else {
                    r_f_2.ay().q_f(new ReloginRequest(uid));
                }
                break;
            case MESSAGE_RECEIVED:
                onMessage((InboundMessage) data);
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILED:
                setState(q_f_3.hq);
                break;
        }
    }

    private void onMessage(InboundMessage message) {
        if ("login".equals(message.cmd)) {
            AppConfig config = GameSdk.getGson().fromJson(message.rawJson, AppConfig.class);
            if (config.data != null) {
                SDKUtils.setUid(config.data.uid);
                if (config.data.detail != null) {
                    ConfigCache.getInstance().merge(config.data.detail);
                }
            }
            setState(q_f_3.hr);
        } else if ("error".equals(message.cmd) && state == q_f_3.hp) {
            setState(q_f_3.hq);
        }
    }

    private void setState(q_f_3 newState) {
        state = newState;
        LogTools.d(TAG, "login state " + newState);
        ModuleRegistry.getEventBus().dispatch(EventType.LOGIN_STATE, newState);
        Events.onLoginStateChanged(newState == q_f_3.hr);
    }

    public q_f_3 ak() {
        return state;
    }

    public boolean an() {
        return state == q_f_3.hr;
    }

    public boolean al() {
        return state == q_f_3.hq;
    }
}
