package com.appsflyer.socket;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.events.Events;

import app.core.EnvironmentChecker;
import app.device.SystemInfo;
import events.EventListener;
import events.EventType;
import events.ModuleRegistry;

public class w_f_2 implements EventListener {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static w_f_2 ht;
    private int hz;
    private boolean hu;
    private int hv;
    private boolean hw = false;
    private int hx = 0;
    private int hy = 1;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            aw();
        }
    };
    Runnable hA = new Runnable() {
        @Override
        public void run() {
            hz = 0;
            as();
            aw();
        }
    };

    public static w_f_2 ar() {
        if (ht == null) {
            ht = new w_f_2();
        }
        return ht;
    }

    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.NETWORK_CHANGED);
        ModuleRegistry.getEventBus().register(this, EventType.LOGIN_STATE);
        ModuleRegistry.getEventBus().register(this, EventType.RECONNECT_IF_LOGGED_OUT);
        ModuleRegistry.getEventBus().register(this, EventType.APP_PAUSED);
        hu = SystemInfo.isNetworkConnected(com.appsflyer.r_f_2.q_f());
        hv = SystemInfo.getNetworkType(com.appsflyer.r_f_2.q_f());
        as();
    }

    public void as() {
        mHandler.removeCallbacks(mRunnable);
        hw = false;
        hx = 0;
        hy = 1;
    }

    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case LOGIN_STATE:
                q_f((q_f_2.q_f_3) data);
                break;
            case NETWORK_CHANGED:
                t_f((boolean) data);
                break;
            case RECONNECT_IF_LOGGED_OUT:
                at();
                break;
            case APP_PAUSED:
                au();
                break;
        }
    }

    private void au() {
    }

    private void at() {
        if (!q_f_2.aj().an()) {
            aw();
        }
    }

    private void q_f(q_f_2.q_f_3 loginState) {
        switch (loginState) {
            case hq:
                if (EnvironmentChecker.getInstance().isTampered()) {
                    Events.onLoginStateChanged(false);
                }
                av();
                break;
            case hr:
                as();
                hz = 0;
                break;
        }
    }

    private void av() {
        if (ax()) {
            return;
        }
        q_f_2.q_f_3 loginState = q_f_2.aj().ak();
        switch (loginState) {
            case hr:
            case hn:
            case hp:
                return;
            default:
                break;
        }
        // exponential backoff, capped at 60 seconds
        hx += 1;
        if (hx > 1) {
            hy *= 2;
            if (hy > 60)
                hy = 60;
        }
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, hy * 1000);
    }

    private void aw() {
        if (ax()) {
            return;
        }
        if (!com.appsflyer.r_f_2.l_f) {
            return;
        }
        if (!SystemInfo.isNetworkConnected(com.appsflyer.r_f_2.q_f())) {
            return;
        }

        mHandler.removeCallbacks(mRunnable);
        q_f_2.aj().connect();
    }

    private void t_f(boolean isConnected) {
        int type = SystemInfo.getNetworkType(com.appsflyer.r_f_2.q_f());
        if (isConnected) {
            // reconnect when the network came back or changed type, or when a reconnect is requested
            if (isConnected != hu || type != hv || q_f_2.aj().al()) {
                as();
                this.aw();
            }
        }
        hu = isConnected;
        hv = SystemInfo.getNetworkType(com.appsflyer.r_f_2.q_f());
    }

    public void d_f(int delaySeconds) {
        this.hz = delaySeconds;
        mHandler.removeCallbacks(hA);
        mHandler.postDelayed(hA, this.hz * 1000);
    }

    boolean ax() {
        return hz != 0;
    }
}
