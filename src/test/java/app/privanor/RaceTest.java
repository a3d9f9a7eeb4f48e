/*
 * Races a dead host against a live local GameServer and checks the stored per-host weights. The
 * first race opens every host at once. Later races try hosts one after another, heaviest first. A
 * final race with no usable host must report exactly one failure.
 */
package app.privanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.context.AppContext;
import app.device.AppUtils;
import gameserver.GameServer;
import okhttp3.Response;
import sdk.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private String winner;
    private int failures;

    private final RaceManager.RaceListener listener = new RaceManager.RaceListener() {
        @Override
        public void onFailure() {
            failures++;
        }

        @Override
        public void onConnected(RaceSocket socket, Response response) {
            winner = socket.getUrl();
        }
    };

    @Test
    public void racesAllAtOnceThenOneAfterAnotherKeepingTheWeights() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        GameServer server = new GameServer();
        String live = server.start("/live");
        String dead = "ws://127.0.0.1:1/dead";
        // Seeds a stored weight of 5 for the dead host, so it leads the sequential order in the
        // second race.
        AppUtils.putAndCommitKey(AppContext.getContext(), "", "{\"" + dead + "\":[5]}");
        RaceManager manager = new RaceManager();
        String[] hosts = {dead, live};

        manager.startRace(hosts, listener); // the first race opens every host at once
        TestSdk.waitFor(() -> winner != null);
        assertEquals(live, winner);
        // Winning the first, all-at-once race gives the live host weight 1.
        assertEquals(1, manager.totalWeight(live));

        winner = null;
        manager.startRace(hosts, listener); // then one after another, the heaviest first
        // The dead host goes first. The live host must not be tried before 2000 ms, so after 1999
        // ms, a real 300 ms wait and a drain of the main looper there is still no winner; one more
        // millisecond then starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(winner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        TestSdk.waitFor(() -> winner != null);
        assertEquals(live, winner);

        RaceManager next = new RaceManager(); // the weights are read back on the next start
        // A fresh manager reads the stored weights back: the live host has 1 from the first win
        // plus 2 from the sequential win, and the dead host keeps its seeded 5.
        assertEquals(1 + 2, next.totalWeight(live));
        assertEquals(5, next.totalWeight(dead));

        next.startRace(new String[]{dead, "not a url"}, listener);
        TestSdk.waitFor(() -> failures > 0);
        // Three more seconds of looper time check that the failure is not reported a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, failures);
        server.shutdown();
    }
}
