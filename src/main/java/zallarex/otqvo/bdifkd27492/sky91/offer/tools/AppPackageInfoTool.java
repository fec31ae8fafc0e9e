package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class AppPackageInfoTool {

	public static List<String> getInstalledApkPN(Context context) {
		List<String> packageNames = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			packageNames.add(info.packageName);
		}
		return packageNames;
	}

	/**
	 * SIM卡运营商名称，没有时为null
	 */
	public static String getProvidersName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm.getSimOperatorName();
		// An empty name is also returned as null.
		return name == null || name.length() == 0 ? null : name;
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns null when the package info cannot be read, and getVersionCode returns 0 in that
		// case.
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
