/*
 * Shared start-up helpers for the tests. start launches the GameServer and GameSdk once, login
 * connects the socket and waits for the session, waitFor drives the main looper until a condition
 * holds, and Recorder keeps whatever would go to the game engine. Tests call start first, and
 * later calls return the same server.
 */
package sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appsflyer.GameSdk;
import com.appsflyer.plugin.EventBridge;
import com.appsflyer.socket.SocketClient;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Starts the stand-in game server and the SDK once for the test class, as a game's Application does. */
public final class TestSdk {
    public static GameServer server;
    public static Application application;

    /**
     * The lock and the null check make the server and SDK start only once; the SDK gets both
     * server paths, "/a" and "/b", as one comma-separated list.
     */
    public static synchronized GameServer start() throws Exception {
        if (server == null) {
            server = new GameServer();
            String first = server.start("/a");
            application = RuntimeEnvironment.getApplication();
            GameSdk.init(application, true, first + "," + server.url("/b"), "dev-1");
        }
        return server;
    }

    public static void login() throws Exception {
        start();
        SocketClient.getInstance().connect();
        waitFor(() -> SocketClient.getInstance().isLoggedIn());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses the wall clock, because idling does not move the looper clock; the 5 ms sleep
        // between idles lets work on other threads move on.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checks the condition once more, so a timeout fails the test with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** An engine bridge that keeps what it is sent, as "name value". */
    public static class Recorder extends EventBridge {
        public final List<String> sent = new CopyOnWriteArrayList<>();

        @Override
        protected void sendEvent(String name, String value) {
            // Stored as the name, a space, then the value, so an empty value leaves a trailing
            // space, as in "onBannerShow ".
            sent.add(name + " " + value);
        }
    }
}
