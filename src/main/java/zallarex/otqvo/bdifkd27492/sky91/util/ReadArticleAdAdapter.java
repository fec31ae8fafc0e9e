package zallarex.otqvo.bdifkd27492.sky91.util;

import android.content.Context;

import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileDownUtil;

import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;

/**
 * 退出弹窗广告的点击和安装统计
 */
public class ReadArticleAdAdapter {

	public static void screenClick(Context context, int adType, String packageName, String marketCode) {
		report("screenClick.do", adType, packageName, marketCode);
	}

	public static void screenInstallBegin(Context context, int adType, String packageName, String marketCode) {
		report("screenInstallBegin.do", adType, packageName, marketCode);
	}

	public static void screenInstallEnd(Context context, int adType, String packageName, String marketCode) {
		report("screenInstallEnd.do", adType, packageName, marketCode);
	}

	/**
	 * Values are appended without URL encoding, so callers must pass text that needs none. For
	 * example, screenClick.do with type 2, com.a and m1 gives
	 * .../android/mali/screenClick.do?adType=2&packageName=com.a&marketCode=m1.
	 */
	private static void report(String action, int adType, String packageName, String marketCode) {
		final String url = AppConfig.HTTP_HEAD + AppConfig.BASE_URL + "/android/mali/" + action + "?adType="
				+ adType + "&packageName=" + packageName + "&marketCode=" + marketCode;
		// Runs off the calling thread under the action name, and the response is not read.
		AndroidUtil.postReallyNewThread(action, new Runnable() {
			public void run() {
				FileDownUtil.getHttpContent(url);
			}
		});
	}
}
