package com.android.common.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class AndroidUtil {

	/**
	 * 设备号，取不到时用fallbackId
	 */
	public static String getIMEI(Context context, String fallbackId) {
		// Any exception falls back as well, such as a missing permission.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				return imei;
			}
		} catch (Exception e) {
		}
		return fallbackId;
	}

	/**
	 * Each call starts a new named thread. There is no pool.
	 */
	public static void postReallyNewThread(String name, Runnable runnable) {
		new Thread(runnable, name).start();
	}

	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		// False when there is no active network or it is not available.
		return info != null && info.isAvailable();
	}

	public static boolean haveInstalledPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
