/*
 * Tests GameSdk's one-time start and its shared Gson. The first test starts the SDK through
 * TestSdk, then calls GameSdk.init again with other arguments and expects the socket URLs and
 * AppContext to be left as the first call set them. The other tests read server-style JSON into
 * the app.model classes and check that AdDetail.merge copies over only the fields that are set.
 */
package com.appsflyer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;

import com.appsflyer.socket.NetworkChangedReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import app.context.AppContext;
import app.model.AdResponse;
import app.model.AppConfig;
import app.model.ProductCatalog;
import sdk.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    @Test
    public void initStartsTheModulesOnceAndReportsAttribution() throws Exception {
        TestSdk.start();
        // TestSdk passed two comma-separated URLs, so the array must hold two; the clone keeps
        // this state for comparison after the second init.
        String[] urls = ServerUrls.socketUrls.clone();
        assertEquals(2, urls.length);
        assertSame(TestSdk.application, AppContext.getContext());
        boolean receiver = false;
        // Looks among the receivers registered on the application for a NetworkChangedReceiver,
        // which init must have registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(TestSdk.application).getRegisteredReceivers()) {
            receiver |= wrapper.broadcastReceiver instanceof NetworkChangedReceiver;
        }
        assertTrue(receiver);
        // Adjust's attribution reaches AttributionState, which logs it
        TestSdk.waitFor(() -> ShadowLog.getLogsForTag("Events").stream().anyMatch(l -> l.msg.startsWith("attribution {adid=")));

        // A second init with a new Application, URL and id must change nothing: the URLs and the
        // context checked below are still the first call's.
        GameSdk.init(new android.app.Application(), false, "ws://127.0.0.1:9/other", "dev-2");
        assertArrayEquals(urls, ServerUrls.socketUrls);
        assertSame(TestSdk.application, AppContext.getContext());
    }

    @Test
    public void gsonReadsAndWritesTheModelsUnderTheirFieldNames() {
        AppConfig config = GameSdk.getGson().fromJson(
                "{\"cmd\":\"login\",\"data\":{\"uid\":\"u7\",\"level\":3,\"detail\":{\"weight\":25,\"items\":[{\"id\":\"a\",\"ttl\":0}]}}}",
                AppConfig.class);
        assertEquals("u7", config.data.uid);
        assertEquals(3, config.data.level);
        assertEquals(25f, config.data.detail.weight, 0f);
        assertTrue(config.data.detail.items.get(0).isValid());
        // Writing the model back keeps the JSON names and their order, so the output begins with
        // cmd, then data starting with uid.
        String json = GameSdk.getGson().toJson(config);
        assertTrue(json, json.startsWith("{\"cmd\":\"login\",\"data\":{\"uid\":\"u7\""));

        ProductCatalog catalog = GameSdk.getGson().fromJson(
                "{\"cmd\":\"shop\",\"data\":{\"title\":\"Gems\",\"listing\":{\"price\":{\"amount\":0.99},\"groups\":{\"sale\":[{\"product_id\":\"p1\"}]}}}}",
                ProductCatalog.class);
        assertEquals("Gems", catalog.data.title);
        assertEquals(0.99f, catalog.data.listing.price.amount, 0f);
        // product_id is read under its own snake_case name, with no renaming.
        assertEquals("p1", catalog.data.listing.groups.sale.get(0).product_id);
    }

    @Test
    public void adDetailMergeTakesOnlyTheValuesThatAreSet() {
        AdResponse.AdDetail kept = GameSdk.getGson().fromJson(
                "{\"cmd\":\"ad\",\"data\":{\"detail\":{\"priority\":4,\"weight\":40,\"ratio\":9,\"items\":[]}}}",
                AdResponse.class).data.detail;
        // AdDetail is an inner class, so a fresh one is made through an AdResponse instance; only
        // enabled is set on it.
        AdResponse.AdDetail unset = new AdResponse().new AdDetail();
        unset.enabled = true;
        // Merging a detail that sets nothing but enabled leaves priority 4, weight 40, ratio 9 and
        // the empty items as they were, and turns enabled on.
        kept.merge(unset);
        assertEquals(4, kept.priority);
        assertEquals(40f, kept.weight, 0f);
        assertEquals(9f, kept.ratio, 0f);
        assertTrue(kept.items.isEmpty() && kept.enabled);

        AdResponse.AdDetail set = new AdResponse().new AdDetail();
        set.priority = 1;
        set.ratio = 0;
        // priority 1 and ratio 0 replace 4 and 9, so an explicit 0 counts as set for ratio, while
        // enabled, left false in this detail, keeps its earlier true.
        kept.merge(set);
        assertEquals(1, kept.priority);
        assertEquals(0f, kept.ratio, 0f);
        assertTrue(kept.enabled); // false is enabled's unset default
    }
}
