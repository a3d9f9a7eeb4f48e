/*
 * Forwards plugin events into a Cocos2d-x game. It builds a JavaScript snippet from the event name
 * and value and evaluates it on the game's GL thread. Nothing is sent until the plugin core
 * reports that the game has initialised.
 */
package cocos;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EventBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import app.util.StringDecoder;

public class CocosEventBridge extends EventBridge {
    private final String gameTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendEvent(String event, String value) {
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) { //智能判断游戏是否已初始化，无法发送游戏事件给游戏
            Log.e(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String javaScriptVar = StringDecoder.decode(new byte[]{}, "")+ event + StringDecoder.decode(new byte[]{}, "") + value + StringDecoder.decode(new byte[]{}, "");
        // The script runs only when the plugin core's activity is a Cocos2dxActivity; for any
        // other activity the event is dropped without a log.
        if(AppsFlyerPluginCore.getInstance().activity instanceof Cocos2dxActivity){
            ((Cocos2dxActivity)AppsFlyerPluginCore.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The script is posted through runOnGLThread rather than evaluated on the
                    // caller's thread.
                    Cocos2dxJavascriptJavaBridge.evalString(javaScriptVar);
                }
            });
        }
    }
}
