package com.appsflyer.socket;

import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import auth.LoginRequest;
import auth.ReloginRequest;
import app.util.StringDecoder;
import app.device.DeviceInfo;
import events.EventType;
import events.ModuleRegistry;
import app.privanor.RaceManager;
import app.privanor.RaceSocket;
import app.protocol.Envelope;
import protocol.InboundMessage;

public class r_f_2 extends WebSocketListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static r_f_2 hE = null;
    private String hD = "";
    private RaceSocket hF;
    String[] hG;

    public r_f_2() {
    }

    public String getUrl() {
        return hD;
    }

    public static r_f_2 ay() {
        if (hE == null) {
            hE = new r_f_2();
        }
        return hE;
    }

    public void init() {
    }

    public void connect() {
        if (hG == null) {
            hG = new String[com.appsflyer.w_f_2.o_f.length];
            String append = DeviceInfo.isDebug(com.appsflyer.r_f_2.q_f()) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            for (int i = 0; i < hG.length; i++) {
                this.hG[i] = com.appsflyer.w_f_2.o_f[i] + append;
            }
        }
        WebSocket prevSocket = hF;
        hF = null;// cleared before cancel so callbacks from the old socket are ignored
        if (prevSocket != null) {
            prevSocket.cancel();
        }
        RaceManager.getInstance().startRace(hG, new RaceManager.RaceListener() {

            @Override
            public void onConnected(RaceSocket socket, Response response) {
                hD = socket.getUrl();
                hF = socket;
                socket.setListener(r_f_2.this);
                r_f_2.this.onOpen(socket, response);
            }

            @Override
            public void onFailure() {
                r_f_2.this.onClosed(null, 0, "");
            }
        });
    }

    boolean send(String msg) {
        WebSocket socket = hF;
        if (socket == null) {
            return false;
        }
        return socket.send(msg);
    }

    public boolean q_f(Envelope msg) {
        if (msg instanceof LoginRequest || msg instanceof ReloginRequest || q_f_2.aj().an()) {
            String json = GameSdk.getGson().toJson(msg);
            return send(json);
        }
        return false;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (this.hF != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ModuleRegistry.getEventBus().dispatch(EventType.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocket webSocket, String msg) {
        if (this.hF != webSocket) {
            return;
        }

        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        InboundMessage envelope = GameSdk.getGson().fromJson(msg, InboundMessage.class);
        envelope.rawJson = msg;
        ModuleRegistry.getEventBus().dispatch(EventType.MESSAGE_RECEIVED, envelope);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (this.hF != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (this.hF != webSocket) {
            return;
        }
        onClosed();
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ModuleRegistry.getEventBus().dispatch(EventType.SOCKET_CLOSED, null);
    }

    private void onClosed() {
        hF = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (this.hF != webSocket) {
            return;
        }
        onClosed();
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ModuleRegistry.getEventBus().dispatch(EventType.SOCKET_FAILED, null);
    }

}
