/*
 * Static probes that collect device, network and identity data. They cover secure-settings values,
 * manufacturer and model with non-ASCII characters stripped, connectivity state, screen
 * resolution, ad-related ids, a root check and a digest of the app's signing certificate. String
 * constants come from StringDecoder.decode, and several methods catch failures and return a
 * decoded fallback, -1, false or an empty string instead of throwing. Methods taking a Context use
 * it directly, while the id and signature methods use AppBootstrap.getContext(). isRooted relies
 * on the private runCommand helper, which starts a process and collects its standard output lines.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.StringDecoder;

public class SystemInfo
{
    /**
     * Reads a Settings.Secure entry under a decoded key. A null or empty result and any exception
     * both map to decoded fallbacks, so callers receive a value rather than an exception.
     */
    public static String getSecureSettingId(Context mContext)
    {
        try
        {
            String secureId = Settings.Secure.getString(mContext.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(secureId))
            {
                secureId = StringDecoder.decode(new byte[]{}, "");
            }
            return secureId;
        }
        catch (Exception e)
        {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer()
    {
        // Build fields are passed through AppUtils.removeNonAscii, and its result is what callers
        // see.
        return AppUtils.removeNonAscii(Build.MANUFACTURER);
    }

    public static String getModel()
    {
        return AppUtils.removeNonAscii(Build.MODEL);
    }

    public static String getNetworkString(Context mContext)
    {
        return AppUtils.getNetString(mContext);
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI or
     * TYPE_MOBILE. It returns -1 when the service or an active network is missing.
     */
    public static int getNetworkType(Context mContext)
    {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (mConnectivityManager == null)
        {
            return -1;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo == null ? -1 : mNetworkInfo.getType();
    }

    /**
     * Runs three checks in order and stops at the first hit: a decoded marker in Build.TAGS, the
     * existence of any of ten decoded file paths, and whether running a decoded two-part command
     * prints at least one line.
     */
    public static boolean isRooted()
    {
        String tags = Build.TAGS;
        if (tags != null && tags.contains(StringDecoder.decode(new byte[]{}, "")))
        {
            return true;
        }
        String filePaths[] = {
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") };
        // An exception while probing a path abandons the remaining paths and moves on to the
        // command check rather than reporting root.
        int i = 0;
        try
        {
            while (i < filePaths.length)
            {
                if (new File(filePaths[i]).exists())
                {
                    return true;
                }
                i++;
            }
        }
        catch (Exception e)
        {
            // Fall through to the command check
            e.printStackTrace();
        }
        ArrayList<String> res = runCommand(new String[] {
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") });
        // A null result, meaning exec failed, counts as not rooted, and so does an empty list.
        // Only printed output signals root.
        return (res != null && res.size() > 0);
    }

    /**
     * Returns null only when the process cannot be started, and a read error keeps the lines
     * collected so far. Only stdout is read, and the process is destroyed once reading ends either
     * way.
     */
    private static ArrayList<String> runCommand(String[] command)
    {
        ArrayList<String> results = new ArrayList<String>();
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec(command);
        }
        catch (Exception e)
        {
            return null;
        }

        BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try
        {
            while ((line = stdout.readLine()) != null)
            {
                results.add(line);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            process.destroy();
        }
        return results;
    }

    /**
     * Requires an active, available network and then looks for any connected network. From
     * Lollipop on, every network except VPNs is checked; on older versions, the legacy list is
     * checked with isConnected.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivity == null)
        {
            return false;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo == null)
        {
            return false;
        }
        if (!networkInfo.isAvailable())
        {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            for (Network network : connectivity.getAllNetworks())
            {
                NetworkInfo netinfo = connectivity.getNetworkInfo(network);
                // A connected VPN alone does not count, so a VPN with no other connected network
                // yields false.
                if (netinfo != null && netinfo.getType() != ConnectivityManager.TYPE_VPN && netinfo.getState().equals(NetworkInfo.State.CONNECTED))
                {
                    return true;
                }
            }
        }
        else
        {
            NetworkInfo[] nis = connectivity.getAllNetworkInfo();
            if (nis == null)
            {
                return false;
            }
            for (NetworkInfo ni : nis)
            {
                if (ni.isConnected())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getRealMetrics reports the full panel, including system bar areas, so a 1080 by 2340 display
     * gives 1080 and 2340 joined by a decoded separator.
     */
    public static String getScreenSize(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + StringDecoder.decode(new byte[]{}, "") + screenHeight;
    }

    /**
     * Reads a Settings.Secure value under a decoded key using the AppBootstrap context. Empty
     * values and any exception both return decoded fallbacks.
     */
    public static String getAdvertisingId()
    {
        try
        {
            String androidId = Settings.Secure.getString(com.appsflyer.AppBootstrap.getContext()
                            .getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId))
            {
                return StringDecoder.decode(new byte[]{}, "");
            }
            else
            {
                return androidId;
            }
        }
        catch (Exception e)
        {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Looks up a stored string through AppUtils.getByKey with a decoded key and an empty default.
     */
    public static String getStoredValue()
    {
        return AppUtils.getByKey(com.appsflyer.AppBootstrap.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Builds a two-entry map holding Adjust.getAdid and getAdvertisingId's value under decoded
     * keys. It returns null if Adjust.getAdid throws, because the map is created only after that
     * call.
     */
    public static Map<String, String> getAdIds()
    {
        Map<String, String> adIdsMap = null;
        try
        {
            String adgId = Adjust.getAdid();
            String aadId = getAdvertisingId();
            adIdsMap = new HashMap<>();
            adIdsMap.put(StringDecoder.decode(new byte[]{}, ""), adgId);
            adIdsMap.put(StringDecoder.decode(new byte[]{}, ""), aadId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return adIdsMap;
    }

    public static String getUtdid()
    {
        return UTDevice.getUtdid(com.appsflyer.AppBootstrap.getContext());
    }

    /**
     * Debuggable builds and a missing context return an empty string. Otherwise the first signing
     * certificate is parsed as an X.509 certificate, digested with a decoded algorithm name and
     * Base64-encoded without line breaks.
     */
    public static String getSignatureHash()
    {
        if (DeviceInfo.isDebug(com.appsflyer.AppBootstrap.getContext()))
        {
            return "";
        }
        try
        {
            Context context = com.appsflyer.AppBootstrap.getContext();
            if (context == null)
            {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = null;
            try
            {
                // GET_SIGNATURES makes PackageInfo.signatures populated, and only its first entry
                // is used.
                info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            // When the lookup above failed, info is null, and the exception thrown here reaches
            // the outer catch, which returns an empty string. The same path applies when cf or c
            // is left null further down.
            Signature[] signatures = info.signatures;
            byte[] signature = signatures[0].toByteArray();

            InputStream input = new ByteArrayInputStream(signature);
            CertificateFactory cf = null;
            try
            {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            }
            catch (CertificateException e)
            {
                e.printStackTrace();
            }

            X509Certificate c = null;
            try
            {
                c = (X509Certificate) cf.generateCertificate(input);
            }
            catch (CertificateException e)
            {
                e.printStackTrace();
            }

            // hash stays null, and is returned as null, when the digest algorithm is unavailable
            // or the certificate cannot be encoded. Other failures return an empty string instead.
            String hash = null;
            try
            {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] publicKey = md.digest(c.getEncoded());
                hash = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            }
            catch (NoSuchAlgorithmException e1)
            {
                e1.printStackTrace();
            }
            catch (CertificateEncodingException e)
            {
                e.printStackTrace();
            }

            return hash;
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
