/*
 * The constructor opens the inner OkHttp socket at once through a private Forwarder. Forwarder
 * posts every callback to AppContext's handler, where the ready state is set first and the current
 * listener is then called with this wrapper. If OkHttp rejects the url, the inner socket stays
 * null and a failure is posted the same way, so the listener still learns of it through onFailure.
 * The WebSocket methods pass through to the inner socket and do nothing when it is null.
 */
package app.privanor;

import app.context.AppContext;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A web socket of the race: opened at once on one shared client, it tells its state and hands every
 * callback to its current listener, on the main looper, with itself as the socket.
 */
public class RaceSocket implements WebSocket {
    /**
     * One client for every socket, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public enum ReadyState {
        CONNECTING, OPEN, CLOSING, CLOSED, FAILED
    }

    private final String url;
    private final WebSocket socket;
    /**
     * Volatile because setListener may run on any thread while callbacks read the field on the
     * handler's thread.
     */
    private volatile WebSocketListener listener;
    /**
     * Written only inside posted tasks, and volatile so getReadyState sees the latest value from
     * any thread.
     */
    private volatile ReadyState readyState = ReadyState.CONNECTING;

    public RaceSocket(String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
        WebSocket opened = null;
        try {
            // Building the request throws IllegalArgumentException for a url it cannot parse; the
            // failure is posted rather than called here, so the listener never runs before the
            // constructor has returned.
            opened = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new Forwarder());
        } catch (IllegalArgumentException e) {
            final Throwable badUrl = e;
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    readyState = ReadyState.FAILED;
                    // Uses whatever listener is set when the task runs, so one passed to
                    // setListener in between gets the failure.
                    RaceSocket.this.listener.onFailure(RaceSocket.this, badUrl, null);
                }
            });
        }
        // Null after a rejected url; every method below checks for that.
        socket = opened;
    }

    public String getUrl() {
        return url;
    }

    public ReadyState getReadyState() {
        return readyState;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public Request request() {
        return socket == null ? null : socket.request();
    }

    @Override
    public long queueSize() {
        return socket == null ? 0 : socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        // Returns false when there is no inner socket, as well as whenever the inner send refuses
        // the text.
        return socket != null && socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return socket != null && socket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return socket != null && socket.close(code, reason);
    }

    @Override
    public void cancel() {
        if (socket != null) {
            socket.cancel();
        }
    }

    private class Forwarder extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            deliver(ReadyState.OPEN, new Runnable() {
                @Override
                public void run() {
                    listener.onOpen(RaceSocket.this, response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            // Messages pass a null state, so the ready state stays as it is.
            deliver(null, new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(RaceSocket.this, text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            deliver(null, new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(RaceSocket.this, bytes);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            deliver(ReadyState.CLOSING, new Runnable() {
                @Override
                public void run() {
                    listener.onClosing(RaceSocket.this, code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            deliver(ReadyState.CLOSED, new Runnable() {
                @Override
                public void run() {
                    listener.onClosed(RaceSocket.this, code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            deliver(ReadyState.FAILED, new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(RaceSocket.this, t, response);
                }
            });
        }

        /**
         * Posting runs callbacks in the order they were posted and sets the state just before the
         * listener runs, so a listener that calls getReadyState sees the new state.
         */
        private void deliver(final ReadyState state, final Runnable callback) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (state != null) {
                        readyState = state;
                    }
                    // The listener field is read when this task runs, so a listener swapped in
                    // meanwhile gets this event.
                    callback.run();
                }
            });
        }
    }
}
