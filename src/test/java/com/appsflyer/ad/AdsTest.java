/*
 * Robolectric tests of the rewarded, interstitial and banner ad wrappers and of MediationSdk. Each
 * test calls activity(), which starts the SDK, gives MediationSdk the three unit ids, points the
 * plugin's bridge at this test's Recorder and builds a set-up Activity. Time is driven on the main
 * looper with idle and idleFor, so retry and back-off delays are checked to the millisecond. Load
 * failures are counted from the log under each wrapper's tag.
 */
package com.appsflyer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.MediationSdk;
import com.appsflyer.events.SDKUtils;
import com.appsflyer.plugin.AppsFlyerPluginCore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.attribution.ConfigCache;
import app.model.AdResponse;
import sdk.TestSdk;

/** The methods run in name order: the MAX stand-in is initialized once, in b. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Recorder and
     * engine.sent holds only that test's events.
     */
    private final TestSdk.Recorder engine = new TestSdk.Recorder();

    private Activity activity() throws Exception {
        TestSdk.start();
        Map<String, String> units = new HashMap<>();
        units.put("MAX_UNIT_ID_REWARD", "reward-unit");
        units.put("MAX_UNIT_ID_INTERSTITIAL", "inter-unit");
        units.put("MAX_UNIT_ID_BANNER", "banner-unit");
        // Later tests depend on these ids; for example, the impression logged in c carries
        // unit_id=reward-unit.
        MediationSdk.init(TestSdk.application, units);
        AppsFlyerPluginCore.getInstance().bridge = engine;
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static long failures(String tag) {
        // Counts the messages in one tag's log that report a failed rewarded or interstitial load;
        // each retry that fails adds one.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith("onRewardedVideoAdFailed") || l.msg.startsWith("onInterstitialAdLoadFail")).count();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void a_failedLoadIsRetriedWithBackOffAndEmptyUnitsLoadNothing() throws Exception {
        Activity activity = activity();
        // With the unit id "null", init loads nothing, so no interstitial is ready to show.
        AppsFlyerInterstitial.getInstance().setUnitId("null").init(activity);
        assertFalse(AppsFlyerInterstitial.getInstance().hasInterstitialAd("x"));

        AppsFlyerRewarded.getInstance().init(activity); // MAX is not initialized: every load fails
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures("AppsFlyerRewarded"));
        // The wait after each failure doubles from 1 s to 512 s. For delay 1000 the count stays 1
        // until the last millisecond and becomes 2 after it; for 2000 it goes from 2 to 3; for
        // 512000, where 512 has 9 trailing zeros, it goes from 10 to 11.
        for (int delay = 1000; delay <= 512_000; delay *= 2) {
            idle(delay - 1);
            assertEquals(Integer.numberOfTrailingZeros(delay / 1000) + 1, failures("AppsFlyerRewarded"));
            idle(1);
            assertEquals(Integer.numberOfTrailingZeros(delay / 1000) + 2, failures("AppsFlyerRewarded"));
        }
        idle(511_999); // capped at 512 s
        assertEquals(11, failures("AppsFlyerRewarded"));
        idle(1);
        // The twelfth failure comes 512 s after the eleventh, not 1024 s, so the delay no longer
        // doubles.
        assertEquals(12, failures("AppsFlyerRewarded"));

        // The interstitial also fails here and retries after 1000 ms: one failure at 999 ms, two
        // at 1000.
        AppsFlyerInterstitial.getInstance().setUnitId("inter-unit").init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        idle(999);
        assertEquals(1, failures("AppsFlyerInterstitial"));
        idle(1); // the interstitial's back-off is in seconds too
        assertEquals(2, failures("AppsFlyerInterstitial"));
    }

    @Test
    public void b_mediationHandsTheUidOverOnceLoggedInRetryingSevenTimes() throws Exception {
        Activity activity = activity();
        // Waits until the SDK start has logged the MAX library version under Events, before
        // initSdk is called.
        TestSdk.waitFor(() -> ShadowLog.getLogsForTag("Events").stream().anyMatch(l -> l.msg.equals("newbyear_lib_ver {name=max, value=stand-in}")));
        MediationSdk.initSdk(activity);
        // With no uid set, 4 s of tries hand nothing over, so AppLovin's user identifier stays
        // null; once u1 is set, the next 2 s pass it over.
        idle(4000);
        assertNull(AppLovinSdk.getInstance(activity).getUserIdentifier());
        SDKUtils.setUid("u1");
        idle(2000);
        assertEquals("u1", AppLovinSdk.getInstance(activity).getUserIdentifier());

        SDKUtils.setUid(null);
        MediationSdk.initSdk(activity);
        // After the uid is cleared, 10 s of tries pass with none; u2, set only after that, never
        // reaches AppLovin and the identifier keeps u1.
        idle(2000 * 5);
        SDKUtils.setUid("u2");
        idle(2000 * 3); // the seventh try has passed
        assertEquals("u1", AppLovinSdk.getInstance(activity).getUserIdentifier());

        // The debugger call is checked only through the line logged under the AppLovinSdk tag.
        MediationSdk.showMediationDebugger(activity);
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(l -> l.msg.equals("mediation debugger shown")));
    }

    @Test
    public void c_rewardedVideoShowsRewardsClosesAndReloads() throws Exception {
        // init gets an empty FrameLayout as its container; the rewarded ad loads by itself, so the
        // test waits until one is ready.
        AdManager.getInstance().init(activity(), new FrameLayout(TestSdk.application));
        TestSdk.waitFor(() -> AdManager.getInstance().hasRewardedVideo("level1"));
        AdManager.getInstance().showRewardedVideo("level1");
        // Showing uses up the loaded ad, so none is ready until the reload that follows the close
        // has finished.
        assertFalse(AdManager.getInstance().hasRewardedVideo("level1"));
        TestSdk.waitFor(() -> AdManager.getInstance().hasRewardedVideo("level1"));
        // The engine receives play start, the reward and the close, in that order, each with the
        // placement level1.
        assertEquals("[onRewardedVideoAdPlayStart level1, onReward level1, onRewardedVideoAdClosed level1]", engine.sent.toString());
        assertTrue(ShadowLog.getLogsForTag("Events").stream().anyMatch(l -> l.msg.equals(
                "impression {revenue=0.0, format=video, unit_id=reward-unit, network=stand-in}")));
    }

    @Test
    public void d_interstitialIsGatedByPercentAndInterval() throws Exception {
        AdManager.getInstance().init(activity(), new FrameLayout(TestSdk.application));
        AdResponse.AdDetail config = new AdResponse().new AdDetail();
        // weight acts as the show percent (SessionTest reads a pushed weight back from
        // getPercent); at 0.000001 this show is skipped, so the loaded ad stays ready.
        config.weight = 0.000001f;
        ConfigCache.getInstance().merge(config);
        TestSdk.waitFor(() -> AdManager.getInstance().hasInterstitialAd("i"));
        AdManager.getInstance().showInterstitialAd("i");
        assertTrue(AdManager.getInstance().hasInterstitialAd("i"));

        config.weight = 100;
        ConfigCache.getInstance().merge(config);
        AdManager.getInstance().showInterstitialAd("i");
        TestSdk.waitFor(() -> engine.sent.contains("onInterstitialAdClose i"));
        assertTrue(engine.sent.contains("onInterstitialAdShow i"));

        // ratio is the interstitial interval (SessionTest reads it from getInterstitialInterval);
        // 3600, set just after the last show, blocks this one and the ad stays ready.
        config.ratio = 3600;
        ConfigCache.getInstance().merge(config);
        TestSdk.waitFor(() -> AdManager.getInstance().hasInterstitialAd("i"));
        AdManager.getInstance().showInterstitialAd("i");
        assertTrue(AdManager.getInstance().hasInterstitialAd("i"));
    }

    @Test
    public void e_bannerShowsAtTheBottomReportsClicksAndHides() throws Exception {
        FrameLayout container = new FrameLayout(TestSdk.application);
        AdManager.getInstance().init(activity(), container);
        // The banner must fill the width and sit at the bottom, with a height of 50 dp converted
        // as 50 × density + 0.5 and truncated, which gives 50 px at density 1.
        AdManager.getInstance().showBannerAd(50);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals((int) (50 * container.getResources().getDisplayMetrics().density + 0.5f), params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Banner events carry an empty placement, which leaves a trailing space in the Recorder's
        // "name value" form.
        TestSdk.waitFor(() -> engine.sent.contains("onBannerShow "));
        banner.performClick();
        assertTrue(engine.sent.contains("onBannerClicked "));
        assertTrue(ShadowLog.getLogsForTag("Events").stream().anyMatch(l -> l.msg.startsWith("click {") && l.msg.contains("format=banner")));

        // Hiding must remove the banner view from the container.
        AdManager.getInstance().hideBannerAd();
        assertEquals(0, container.getChildCount());
    }
}
