/*
 * Runs a whole game session under Robolectric. GameApp starts the local GameServer and initialises
 * GameSdk and MediationSdk with three ad unit ids before any activity exists. GameActivity then
 * hands its FrameLayout to AdManager, sets the engine bridge and shows the splash. The play test
 * builds that activity and pumps the main looper with run between steps so posted work gets done:
 * it dismisses the splash, shows a rewarded video, then connects the socket and waits for login.
 * The static server field is shared: the application sets it, and the test reads what it received
 * and shuts it down.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appsflyer.GameSdk;
import com.appsflyer.MediationSdk;
import com.appsflyer.ad.AdManager;
import com.appsflyer.events.SDKUtils;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.socket.SocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.device.SplashOverlay;
import gameserver.GameServer;
import unity.UnityEventBridge;

/**
 * The shortest game that uses the SDK, run under Robolectric, which stands in for the phone:
 * mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.GameApp.class)
public class ExampleGame {

    /**
     * Set in GameApp.onCreate, which Robolectric runs before the test body, so play can read
     * server.received and shut the server down at the end.
     */
    static GameServer server;

    public static class GameApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Any failure starting the server or an SDK is rethrown unchecked, since onCreate
            // cannot declare checked exceptions; the run then fails while the application is
            // created.
            try {
                server = new GameServer();
                String url = server.start("/game");
                say("game server stand-in listening at " + url);
                // Both SDKs are initialised in the application's onCreate, so they are ready
                // before GameActivity.onCreate calls AdManager.
                GameSdk.init(this, true, url, "device-1");
                say("GameSdk.init done");
                Map<String, String> units = new HashMap<>();
                units.put("MAX_UNIT_ID_REWARD", "reward-unit");
                units.put("MAX_UNIT_ID_INTERSTITIAL", "interstitial-unit");
                units.put("MAX_UNIT_ID_BANNER", "banner-unit");
                MediationSdk.init(this, units);
                say("MediationSdk.init done with the three unit ids");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static class GameActivity extends Activity {
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The same container receives the ads and the splash; the test counts its children to
            // see the splash come and go.
            container = new FrameLayout(this);
            setContentView(container);
            AdManager.getInstance().init(this, container);
            say("AdManager.init done");
            AppsFlyerPluginCore.getInstance().bridge = new UnityEventBridge();
            AppsFlyerPluginCore.getInstance().gameInitSuccess = true;
            say("Unity bridge set, game is up");
            SplashOverlay.getInstance().show(this, container);
            say("splash shown: container has " + container.getChildCount() + " view(s)");
        }
    }

    static void say(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Pumps the main looper about every 10 ms until the wall-clock time is up, so work posted
     * later from other threads also gets run; one idle call would only run what is queued at that
     * moment. For example, 200 ms gives about 20 passes.
     */
    static void run(Duration time) throws InterruptedException {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void play() throws Exception {
        // setup drives the activity through create, start and resume, so GameActivity.onCreate has
        // run by the time get returns.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        run(Duration.ofMillis(200));
        SplashOverlay.getInstance().dismiss();
        // idleFor advances the looper's clock by one second, so tasks that dismiss posted with a
        // delay of up to a second run now.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        say("splash dismissed: container has " + activity.container.getChildCount() + " view(s)");

        say("rewarded video ready: " + AdManager.getInstance().hasRewardedVideo("level1"));
        AdManager.getInstance().showRewardedVideo("level1");
        run(Duration.ofMillis(200));
        // Prints whatever was logged under the "Unity" tag while the rewarded video ran.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            say("engine got: " + item.msg);
        }

        SocketClient.getInstance().connect();
        say("connecting to the game server");
        // Waits at most ten seconds for login, pumping the looper in 50 ms steps; on timeout it
        // goes on and prints whatever state the client reached.
        long end = System.currentTimeMillis() + 10_000;
        while (!SocketClient.getInstance().isLoggedIn() && System.currentTimeMillis() < end) {
            run(Duration.ofMillis(50));
        }
        say("login state: " + SocketClient.getInstance().getState() + ", uid: " + SDKUtils.getUid());
        // Another 300 ms lets messages sent after login reach the server before its received list
        // is printed.
        run(Duration.ofMillis(300));
        for (String message : server.received) {
            say("server got: " + message);
        }
        server.shutdown();
    }
}
