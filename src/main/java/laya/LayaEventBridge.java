/*
 * Passes plugin events to a LayaAir game by building a JavaScript snippet from the event name and
 * value and running it through ConchJNI. Events sent before the plugin core reports the game as
 * initialised are logged and dropped.
 */
package laya;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EventBridge;

import layaair.game.browser.ConchJNI;

import app.util.StringDecoder;

public class LayaEventBridge extends EventBridge {
    private final String gameTag = StringDecoder.decode(new byte[]{}, "");
    @Override
    protected void sendEvent(String event, String value) {
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) { //智能判断游戏是否已初始化，无法发送游戏事件给游戏
            Log.e(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String javaScriptVar = StringDecoder.decode(new byte[]{}, "")+ event + StringDecoder.decode(new byte[]{}, "") + value + StringDecoder.decode(new byte[]{}, "");
        ConchJNI.RunJS(javaScriptVar);
    }
}
