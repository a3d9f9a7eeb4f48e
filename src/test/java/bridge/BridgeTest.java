/*
 * Robolectric tests of how ad and billing events reach the game engine through the shared
 * AppsFlyerPluginCore singleton's bridge. The first test swaps that bridge between the Cocos, Laya
 * and Unity bridges and reads each engine's log tag to see what was sent. The second plugs in a
 * TestSdk.Recorder and checks that starting billing hands the store's in-app and subscription
 * purchases to it. Both tests change the singleton's state, so each one sets the bridge it needs
 * before acting.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.plugin.AdEventReporter;
import com.appsflyer.plugin.AppsFlyerPluginCore;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.core.BillingManager;
import cocos.CocosEventBridge;
import laya.LayaEventBridge;
import sdk.TestSdk;
import unity.UnityEventBridge;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Collects the messages logged under one tag, in order; ShadowLog keeps them for the whole
     * test, so every assertion sees all earlier messages for that tag.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void enginesGetTheAdEventsOnlyOnceTheGameIsUp() {
        AppsFlyerPluginCore core = AppsFlyerPluginCore.getInstance();
        core.activity = Robolectric.buildActivity(Cocos2dxActivity.class).get();
        core.bridge = new CocosEventBridge();
        // While gameInitSuccess is false the banner event must not reach the engine at all, as the
        // empty Cocos log shows next.
        core.gameInitSuccess = false;
        AdEventReporter.getInstance().onBannerShow("home");
        assertTrue(logs("Cocos2dx").isEmpty());
        core.gameInitSuccess = true;
        AdEventReporter.getInstance().onBannerShow("home");
        assertEquals(Collections.singletonList("evalString onBannerShowhome"), logs("Cocos2dx"));

        // gameInitSuccess stays true from here on, so the Laya and Unity bridges pass events on
        // straight away.
        core.bridge = new LayaEventBridge();
        AdEventReporter.getInstance().onReward("level1");
        assertEquals(Collections.singletonList("RunJS onRewardlevel1"), logs("LayaAir"));

        core.bridge = new UnityEventBridge();
        AdEventReporter.getInstance().onInterstitialAdClose("pause");
        // The same unconsumed item goes through the Unity bridge twice; the second Unity message
        // must begin with a JSON array whose first element is a quoted object string.
        BillingIapUnconsumedItem item = new BillingIapUnconsumedItem();
        core.bridge.onBillingIapUnconsumedItemUpdated(Collections.nCopies(2, item));
        assertEquals("UnitySendMessage  onInterstitialAdClose pause", logs("Unity").get(0));
        assertTrue(logs("Unity").get(1), logs("Unity").get(1).startsWith("UnitySendMessage   [\"{"));
    }

    @Test
    public void billingStartHandsTheStoresPurchasesToTheEngine() throws Exception {
        TestSdk.Recorder engine = new TestSdk.Recorder();
        AppsFlyerPluginCore.getInstance().bridge = engine;
        TestSdk.start(); // GameSdk.init starts billing: the store holds nothing
        // Both billing answers are posted to the main looper, so waitFor idles it until the two
        // empty lists have arrived.
        TestSdk.waitFor(() -> engine.sent.size() == 2);
        assertEquals("[onBillingIapUnconsumedItemUpdated [], onBillingSubscribeUpdated []]", engine.sent.toString());

        // With one in-app purchase set, a second init makes the store answer the in-app query with
        // it, and idling the looper delivers it as the third message, sent[2].
        BillingClient.setTestPurchases(BillingClient.SkuType.INAPP, Collections.singletonList(new Purchase("gems", "order-1")));
        BillingManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBillingIapUnconsumedItemUpdated [{\"id\":\"gems\",\"orderId\":\"order-1\"}]", engine.sent.get(2));
        // The text after the first space must parse as a JSON array of exactly one element.
        assertEquals(1, new JSONArray(engine.sent.get(2).substring(engine.sent.get(2).indexOf(' ') + 1)).length());
    }
}
