/*
 * Boots the SDK on a Robolectric application and checks that the system helpers and the
 * LoginRequest agree on every device field. The manufacturer is overridden through reflection to
 * test how it is cleaned.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import auth.LoginRequest;
import com.appsflyer.AppBootstrap;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceAndSystemInfoFillTheLoginRequest() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.init(app);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Acmé\tPhones");
        // The expected value shows the non-ASCII letter and the tab being dropped from the
        // manufacturer.
        assertEquals("AcmPhones", SystemInfo.getManufacturer());
        assertFalse(SystemInfo.isNetworkConnected(app)); // its service name is hidden: see README
        // Two calls must return the same utdid, so the id is stable within a run.
        assertEquals(SystemInfo.getUtdid(), SystemInfo.getUtdid());

        LoginRequest login = new LoginRequest(app);
        assertEquals("login", login.cmd);
        // The package name Robolectric gives its default test application.
        assertEquals("com.android.game", login.data.packageName);
        assertEquals(Build.VERSION.RELEASE, login.data.systemVersion);
        assertEquals(DeviceInfo.getVersionCode(app), login.data.versionCode);
        assertEquals("AcmPhones", login.data.manufacturer);
        assertEquals(SystemInfo.getUtdid(), login.data.utdid);
        assertEquals(AppUtils.getNetString(app), login.data.network);
    }
}
