package android.openapi.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the W ad wall, an outside ad service. It holds its ad list and a points balance
 * that starts at 0 and that only awardPoints (a test's own call) raises; a spend past the balance
 * is refused; download requests are recorded.
 */
public class AdWall {
	private static final List<AdInfo> ads = new ArrayList<AdInfo>();
	private static final List<String> downloads = new ArrayList<String>();
	private static int points = 0;

	public interface PointsListener {
		void onPoints(int total);

		void onError(String error);
	}

	public static void init(Context context, String wallAppId, String channel) {
	}

	public static synchronized List<AdInfo> getAdList() {
		return new ArrayList<AdInfo>(ads);
	}

	public static void queryPoints(PointsListener listener) {
		int total;
		synchronized (AdWall.class) {
			total = points;
		}
		listener.onPoints(total);
	}

	public static void spendPoints(int amount, PointsListener listener) {
		synchronized (AdWall.class) {
			if (amount <= 0 || amount > points) {
				amount = -1;
			} else {
				points -= amount;
			}
		}
		if (amount < 0) {
			listener.onError("not enough points");
		} else {
			listener.onPoints(amount);
		}
	}

	public static synchronized void download(Context context, String adId) {
		downloads.add(adId);
	}

	/** Test side: puts an ad on the wall. */
	public static synchronized void addAd(AdInfo adInfo) {
		ads.add(adInfo);
	}

	/** Test side: awards points, as the W wall does for a finished W task. */
	public static synchronized void awardPoints(int amount) {
		points += amount;
	}

	public static synchronized List<String> getDownloads() {
		return new ArrayList<String>(downloads);
	}

	public static synchronized void reset() {
		ads.clear();
		downloads.clear();
		points = 0;
	}
}
