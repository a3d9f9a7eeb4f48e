/*
 * Stand-in for the game server (not on this machine): a web socket server on loopback, on okhttp's
 * MockWebServer. It answers "login" and "relogin" with a "login" reply carrying a new uid, and
 * "heartbeat" with a "time" reply of its clock in seconds; nothing else gets an answer.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {
    private final MockWebServer server = new MockWebServer();
    private final AtomicInteger uids = new AtomicInteger();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();
    // every message received, in order
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final WebSocketListener session = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            clients.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            String cmd = JsonParser.parseString(text).getAsJsonObject().get("cmd").getAsString();
            JsonObject data = new JsonObject();
            if (cmd.equals("login") || cmd.equals("relogin")) {
                data.addProperty("uid", "user-" + uids.incrementAndGet());
                webSocket.send(reply("login", data));
            } else if (cmd.equals("heartbeat")) {
                data.addProperty("time", System.currentTimeMillis() / 1000);
                webSocket.send(reply("time", data));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(webSocket);
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(webSocket);
        }
    };

    private static String reply(String cmd, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        message.add("data", data);
        return message.toString();
    }

    // Starts on a free loopback port; returns the socket url of the given path
    public String start(String path) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(session);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        return url(path);
    }

    public String url(String path) {
        return "ws://" + server.getHostName() + ":" + server.getPort() + path;
    }

    // Sends a message to every connected client
    public void push(String json) {
        for (WebSocket client : clients) {
            client.send(json);
        }
    }

    // Stops, dropping every connected client
    public void shutdown() throws IOException {
        server.shutdown();
    }
}
