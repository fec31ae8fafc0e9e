package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import java.net.URLEncoder;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.AppBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.DeviceBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.RequestHttpResult;

/**
 * 积分和统计请求，用保存的设备和应用信息
 */
public class RequestHttpUtils {

	/**
	 * Used for reports whose result is ignored.
	 */
	private static final RequestHttpResult NO_RESULT = new RequestHttpResult() {
		public void success(String message) {
		}

		public void failure(String reason) {
		}
	};

	/**
	 * 查询积分，成功时返回总积分，flag为false时返回"error"
	 */
	public static void getPoints(RequestHttpResult result) {
		request("getAppOfferScore.do", "", result, true);
	}

	/**
	 * 总积分不够时拒绝，不访问服务器
	 */
	public static void spendScore(int totalScore, int value, RequestHttpResult result) {
		// The check uses the total passed in, not a fresh query.
		if (totalScore < value) {
			result.failure("\u79ef\u5206\u4e0d\u8db3");
			return;
		}
		request("spendAppOfferScore.do", "&score=" + value, result, true);
	}

	/**
	 * 增加积分，返回服务器的json（flag和totalScore）
	 */
	public static void addScore(int score, RequestHttpResult result, String appName) {
		request("addAppOfferScore.do", "&score=" + score + "&adName=" + encode(appName), result, false);
	}

	public static void installEnd(String packageName) {
		request("adInstallEnd.do", "&packageName=" + encode(packageName), NO_RESULT, false);
	}

	public static void downBegin(String packageName) {
		request("adDownBegin.do", "&packageName=" + encode(packageName), NO_RESULT, false);
	}

	public static void downEnd(String packageName) {
		request("adDownEnd.do", "&packageName=" + encode(packageName), NO_RESULT, false);
	}

	/**
	 * Reads both beans from file on every call, so device and app info must already be saved.
	 */
	private static void request(String action, String params, final RequestHttpResult result,
			final boolean isGetPoint) {
		DeviceBean devBean = (DeviceBean) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.DEV_INFO_FILE_NAME);
		AppBean appBean = (AppBean) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.APP_INFO_FILE_NAME);
		final String url = AppConfig.HTTP_HEAD + AppConfig.BASE_URL + "/android/mali/" + action + "?appNameEn="
				+ encode(appBean.getPackageNameII()) + "&marketCode=" + encode(appBean.getMarketCode()) + "&imei="
				+ encode(devBean.getImei()) + "&versionCode=" + appBean.getVersionCode() + params;
		// The request runs on a new thread named after the action, never on the caller's thread.
		new Thread(new Runnable() {
			public void run() {
				HttpTools.getHttpContent(url, result, isGetPoint);
			}
		}, action).start();
	}

	private static String encode(String value) {
		try {
			// valueOf sends a null value as the text "null".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
