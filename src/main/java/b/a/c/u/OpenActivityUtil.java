package b.a.c.u;

import android.app.Activity;
import android.content.Intent;

public class OpenActivityUtil {

	/**
	 * 打开欧朋浏览器的启动页
	 */
	public static void openOuPeng(Activity activity) {
		// A null launch intent means the package is not installed or has no launcher entry, and
		// then nothing happens.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.oupeng.mini.android");
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
