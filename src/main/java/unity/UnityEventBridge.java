/*
 * Delivers plugin events and billing results to a Unity game through UnitySendMessage, addressed
 * to the game object named by gameObjectName. Each billing callback serialises its list to JSON
 * array text and sends it under its own method name. Like every event, these are logged and
 * dropped until the plugin core reports the game as initialised.
 */
package unity;

import android.util.Log;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EventBridge;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.StringDecoder;

public class UnityEventBridge extends EventBridge {
    private final String gameObjectName = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendEvent(String method, String params) {
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) { //智能判断游戏是否已初始化，无法发送游戏事件给游戏
            Log.e(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The method string names the receiving method on the game object, and params is passed as
        // that method's single string argument.
        UnityPlayer.UnitySendMessage(gameObjectName, method, params);
    }

    @Override
    public void onBillingIapItemDetails(List<BillingItemDetails> list) {
        // In-app item details and subscription item details share serializeItemDetails, so the
        // game receives the same four fields for both.
        sendEvent(StringDecoder.decode(new byte[]{}, ""),serializeItemDetails(list));
    }

    @Override
    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> list) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""),serializeUnconsumedItems(list));
    }

    @Override
    public void onBillingSubscribeItemDetails(List<BillingItemDetails> list) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""),serializeItemDetails(list));
    }

    @Override
    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> list) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""),serializeSubscriptionItems(list));
    }

    /**
     * Each array element is a string holding one item's JSON object text rather than a nested
     * object, so the game must parse the array and then each element. A null list or a failing put
     * is caught and yields an empty string, which is still sent to the game.
     */
    private String serializeItemDetails(List<BillingItemDetails> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for(BillingItemDetails item : list){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.type);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.price);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.originalPrice);
                jsonArray.put(jsonObject.toString());
            }
            return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same element format as serializeItemDetails, with two fields for each unconsumed
     * item.
     */
    private String serializeUnconsumedItems(List<BillingIapUnconsumedItem> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for(BillingIapUnconsumedItem item : list){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.orderId);
                jsonArray.put(jsonObject.toString());
            }
            return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same element format again, with the item id and its expiry time for each
     * subscription.
     */
    private String serializeSubscriptionItems(List<BillingSubscriptionItem> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for(BillingSubscriptionItem item : list){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), item.expireTime);
                jsonArray.put(jsonObject.toString());
            }
            return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
