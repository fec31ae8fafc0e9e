package b.a.c.w;

import android.app.Activity;
import android.content.Context;
import android.openapi.v2.AdInfo;
import android.openapi.v2.AdWall;

import b.a.c.o.IONotifier;

import com.android.common.util.Mylog;

import java.util.List;

/**
 * 驱动W广告墙
 */
public class WUtil {
	private static final String tag = WUtil.class.getSimpleName();
	private static WUtil instance = null;
	private String wId;
	private String marketCode;

	private WUtil(String wId, String marketCode) {
		this.wId = wId;
		this.marketCode = marketCode;
	}

	/**
	 * Only the first call's wId and marketCode are kept. Later calls return the same instance with
	 * the old values.
	 */
	public static synchronized WUtil getInstance(Activity activity, String wId, String marketCode) {
		if (instance == null) {
			instance = new WUtil(wId, marketCode);
		}
		return instance;
	}

	public void initAdInfo(Activity activity) {
		AdWall.init(activity, wId, marketCode);
	}

	public List<AdInfo> getAdInfoList(Context context) {
		return AdWall.getAdList();
	}

	/**
	 * The result comes back through notifier: success with the total, or failure with the wall's
	 * error text.
	 */
	public void getPoints(Context context, final IONotifier notifier) {
		AdWall.queryPoints(new AdWall.PointsListener() {
			public void onPoints(int total) {
				Mylog.d(tag, "getPoints total=" + total);
				notifier.getAdServerPointsSuccess(total);
			}

			public void onError(String error) {
				notifier.getAdServerPointsFailed(error);
			}
		});
	}

	public void spendPoints(Context context, int amount, final IONotifier notifier) {
		AdWall.spendPoints(amount, new AdWall.PointsListener() {
			// spent is whatever the wall reports, passed on unchanged.
			public void onPoints(int spent) {
				notifier.spendAdServerPointsSuccess(spent);
			}

			public void onError(String error) {
				notifier.spendAdServerPointsFailed(error);
			}
		});
	}

	public void downloadAd(Context context, String adId) {
		AdWall.download(context, adId);
	}
}
