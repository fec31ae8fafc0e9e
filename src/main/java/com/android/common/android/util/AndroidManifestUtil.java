package com.android.common.android.util;

import android.content.Context;

public class AndroidManifestUtil {

	/**
	 * 应用的英文短名：包名的倒数第二段，服务器按此区分应用
	 */
	public static String getAppNameEn(Context context) {
		String[] parts = context.getPackageName().split("\\.");
		// For example, "a.b.demo.app" gives "demo". A name without a dot is returned whole.
		return parts.length > 1 ? parts[parts.length - 2] : parts[0];
	}

	public static int getLocalVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Returns 0 when the package info cannot be read.
			return 0;
		}
	}
}
