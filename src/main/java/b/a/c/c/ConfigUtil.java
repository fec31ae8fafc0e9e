package b.a.c.c;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 各种文件的绝对路径，上级目录不存在时创建
 */
public class ConfigUtil {

	public static String getAbPackageNamePropertiesFileName(Context context, String packageName, String fileName) {
		return getAbFileName(new File(Environment.getExternalStorageDirectory(), packageName + "/config"), fileName);
	}

	public static String getAbTaskAdObjectFileName(Context context, String adId) {
		return getAbFileName(getTaskDir(context), adId + ".dat");
	}

	public static String getAbTaskAdIconFileName(Context context, String adId) {
		return getAbFileName(getTaskDir(context), adId + "_icon.png");
	}

	public static String getAbTaskAdImageFileName(Context context, String adId, String imageUrl) {
		return getAbFileName(getTaskDir(context), adId + "_" + imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
	}

	public static String getAbAdDbFileName(Context context) {
		return getAbFileName(new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/db"),
				"ad.db");
	}

	private static File getTaskDir(Context context) {
		return new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/task");
	}

	private static String getAbFileName(File dir, String fileName) {
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}
}
