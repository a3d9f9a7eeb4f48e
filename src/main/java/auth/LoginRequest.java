/*
 * Builds the "login" message: its constructor fills a Device with ids, app version, system
 * version, language, maker, model, network and channel, all read from SystemInfo and DeviceInfo
 * for the given context.
 */
package auth;

import android.content.Context;

import app.annotation.ValueAnnotation;
import app.device.DeviceInfo;
import app.device.SystemInfo;
import app.protocol.Envelope;

public class LoginRequest extends Envelope<LoginRequest.Device> {

    /**
     * Every field has an empty ValueAnnotation, so each keeps its own name in the JSON.
     */
    public static class Device {
        @ValueAnnotation("")
        public String deviceId;
        @ValueAnnotation("")
        public String utdid;
        @ValueAnnotation("")
        public String packageName;
        @ValueAnnotation("")
        public String versionName;
        @ValueAnnotation("")
        public int versionCode;
        @ValueAnnotation("")
        public String systemVersion;
        @ValueAnnotation("")
        public String language;
        @ValueAnnotation("")
        public String manufacturer;
        @ValueAnnotation("")
        public String model;
        @ValueAnnotation("")
        public String network;
        @ValueAnnotation("")
        public String channel;
    }

    /**
     * Every value is read once, here, so a request built before the network changes keeps the old
     * network string.
     */
    public LoginRequest(Context context) {
        cmd = "login";
        data = new Device();
        data.deviceId = SystemInfo.getSecureSettingId(context);
        data.utdid = SystemInfo.getUtdid();
        data.packageName = DeviceInfo.getPackageName(context);
        data.versionName = DeviceInfo.getVersionName(context);
        // versionCode is an int, so it is the one field that is not a string.
        data.versionCode = DeviceInfo.getVersionCode(context);
        data.systemVersion = DeviceInfo.getSystemVersion();
        data.language = DeviceInfo.getLanguage();
        data.manufacturer = SystemInfo.getManufacturer();
        data.model = SystemInfo.getModel();
        data.network = SystemInfo.getNetworkString(context);
        data.channel = DeviceInfo.readApkComment(context);
    }
}
