package b.a.c.c;

import android.content.Context;

import com.android.common.util.FileCloseUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ZZConfig {
	public static final String propertiesFileName = ".ZZConfig.properties";
	public static int notificationId = 1000;
	// 设备没有编号时使用的用户id
	public static String adUserId = "000000000000000";

	public static void init(Context context) {
		Properties prop = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(getPropertiesFilePath(context));
			prop.load(in);
			notificationId = Integer.parseInt(prop.getProperty("notificationId", String.valueOf(notificationId)));
			adUserId = prop.getProperty("adUserId", adUserId);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
	}

	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("notificationId", String.valueOf(notificationId));
		prop.setProperty("adUserId", adUserId);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getPropertiesFilePath(context));
			prop.store(out, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
		}
	}

	private static String getPropertiesFilePath(Context context) {
		return ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(), propertiesFileName);
	}
}
