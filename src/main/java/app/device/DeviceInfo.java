/*
 * Static helpers that read facts about the installed app and the platform: the ZIP comment stored
 * in the app's own APK, the OS release, the default language, the version name and code from
 * PackageManager, and the debuggable flag. getVersionName and getVersionCode both go through
 * getPackageInfo, which returns null when the package lookup fails. getPackageName returns a
 * decoded constant instead of the real name whenever isDebug reports a debuggable build.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import app.util.StringDecoder;

public class DeviceInfo
{
	public static String readApkComment(Context context)
	{
		// getPackageCodePath points at the APK this app runs from, so the comment read is the one
		// in the app's own archive.
		File apkFile = new File(context.getPackageCodePath());
		try
		{
			// Below KitKat, where ZipFile.getComment and try-with-resources on ZipFile are
			// unavailable, the read is skipped. An IOException from opening the archive also falls
			// through to the decoded fallback below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				try (ZipFile zipFile = new ZipFile(apkFile))
				{
					return zipFile.getComment();
				}
			}
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		return StringDecoder.decode(new byte[]{}, "");
	}

	public static String getSystemVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String getVersionName(Context context)
	{
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
		} else {
			return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
		}
	}

	public static String getPackageName(Context context)
	{
		if(isDebug(context)){
			return StringDecoder.decode(new byte[]{}, "");
		}
		return context.getPackageName();
	}

	public static PackageInfo getPackageInfo(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static boolean isDebug(Context context)
	{
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
