package zallarex.otqvo.bdifkd27492.sky91.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;

public class ApkConfig {

	/**
	 * 清单里的market_code
	 */
	public static String getMarketCode(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Without meta-data a fixed default is returned. With meta-data but no market_code
			// key, the result is null.
			return metaData == null ? "zallarex" : metaData.getString("market_code");
		} catch (PackageManager.NameNotFoundException e) {
			return "zallarex";
		}
	}

	public static String getAbObjectFileName(Context context, String name) {
		// The file sits under AppConfig.BASE_PATH/obj, and its parent is created on each call.
		File file = new File(AppConfig.BASE_PATH + "/obj/" + name);
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}
}
