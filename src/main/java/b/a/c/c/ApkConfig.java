package b.a.c.c;

/**
 * 打包时写入的配置
 */
public class ApkConfig {
	private static String marketCode = "zallarex";
	private static String currency_name = "积分";
	private static boolean releaseMode = true;
	private static String taskTip = "完成下面任意一个任务，即可永久免费使用appName的全部功能";
	private static String offerAdIds = "1:zz01,2:zz02,3:zz03";

	public static String getMarketCode() {
		return marketCode;
	}

	public static String getCurrency_name() {
		return currency_name;
	}

	public static boolean isReleaseMode() {
		return releaseMode;
	}

	public static String getTaskTip() {
		return taskTip;
	}

	public static String getOfferAdIds() {
		return offerAdIds;
	}
}
