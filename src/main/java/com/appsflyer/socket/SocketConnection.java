/*
 * Owns the single active WebSocket. connect builds the URL list once, cancels the previous socket
 * and asks RaceManager to race the URLs. The winner becomes currentSocket, with this object as its
 * listener. Every callback compares its socket to currentSocket and ignores stale ones, then turns
 * the callback into the bus events SOCKET_OPENED, MESSAGE_RECEIVED, SOCKET_CLOSED or
 * SOCKET_FAILED. send lets only login and relogin requests through before the session is logged
 * in.
 */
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

public class SocketConnection extends WebSocketListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static SocketConnection instance = null;
    private String url = "";
    private RaceSocket currentSocket;
    /**
     * Built on the first connect and reused by every later connect.
     */
    String[] urls;

    public SocketConnection() {
    }

    public String getUrl() {
        return url;
    }

    public static SocketConnection getInstance() {
        if (instance == null) {
            instance = new SocketConnection();
        }
        return instance;
    }

    public void init() {
    }

    public void connect() {
        if (urls == null) {
            urls = new String[com.appsflyer.ServerUrls.socketUrls.length];
            // Every base URL from ServerUrls gets the same suffix, chosen by DeviceInfo.isDebug.
            String append = DeviceInfo.isDebug(com.appsflyer.AppBootstrap.getContext()) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            for (int i = 0; i < urls.length; i++) {
                this.urls[i] = com.appsflyer.ServerUrls.socketUrls[i] + append;
            }
        }
        WebSocket prevSocket = currentSocket;
        currentSocket = null;// cleared before cancel so callbacks from the old socket are ignored
        if (prevSocket != null) {
            prevSocket.cancel();
        }
        RaceManager.getInstance().startRace(urls, new RaceManager.RaceListener() {

            @Override
            public void onConnected(RaceSocket socket, Response response) {
                // currentSocket must be set before onOpen is called, because onOpen ignores any
                // socket that is not current.
                url = socket.getUrl();
                currentSocket = socket;
                socket.setListener(SocketConnection.this);
                SocketConnection.this.onOpen(socket, response);
            }

            @Override
            public void onFailure() {
                // connect already cleared currentSocket, so the null passed here matches the guard
                // in onClosed and SOCKET_CLOSED is dispatched.
                SocketConnection.this.onClosed(null, 0, "");
            }
        });
    }

    boolean send(String msg) {
        // Reading the field once into a local keeps a concurrent clear from turning the null check
        // and the send into a NullPointerException.
        WebSocket socket = currentSocket;
        if (socket == null) {
            return false;
        }
        return socket.send(msg);
    }

    public boolean send(Envelope msg) {
        // Login and relogin must pass before hr, since their replies are what produce hr. Every
        // other envelope returns false until then, which makes Events put its batch back.
        if (msg instanceof LoginRequest || msg instanceof ReloginRequest || SocketClient.getInstance().isLoggedIn()) {
            String json = GameSdk.getGson().toJson(msg);
            return send(json);
        }
        return false;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (this.currentSocket != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ModuleRegistry.getEventBus().dispatch(EventType.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocket webSocket, String msg) {
        if (this.currentSocket != webSocket) {
            return;
        }

        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Parsed only far enough to read cmd; listeners parse rawJson into their own types, as
        // SocketClient does with AppConfig.
        InboundMessage envelope = GameSdk.getGson().fromJson(msg, InboundMessage.class);
        envelope.rawJson = msg;
        ModuleRegistry.getEventBus().dispatch(EventType.MESSAGE_RECEIVED, envelope);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Only logs; the state change waits for onClosed.
        if (this.currentSocket != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (this.currentSocket != webSocket) {
            return;
        }
        // Cleared before dispatch, so that sends made by listeners reacting to SOCKET_CLOSED
        // return false instead of using the dead socket.
        onClosed();
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ModuleRegistry.getEventBus().dispatch(EventType.SOCKET_CLOSED, null);
    }

    private void onClosed() {
        currentSocket = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (this.currentSocket != webSocket) {
            return;
        }
        // Cleared before dispatch for the same reason as in onClosed.
        onClosed();
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ModuleRegistry.getEventBus().dispatch(EventType.SOCKET_FAILED, null);
    }

}
