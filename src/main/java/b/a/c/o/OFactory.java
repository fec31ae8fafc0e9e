package b.a.c.o;

import android.content.Context;
import android.os.Build;

import b.a.c.IGagaScoreNotifier;
import b.a.c.c.ApkConfig;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;

import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.Mylog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends score and ad-event requests to the score server. Each request is posted through
 * postReallyNewThread rather than run inline, so callers return before any reply and callbacks run
 * on that posted task.
 */
public class OFactory {
	private static final String tag = OFactory.class.getSimpleName();
	private static OFactory instance = null;
	private Context mContext = null;
	private static String error="网络不通或访问超时";
	public OFactory(Context context) {
		this.mContext = context;
	}

	/**
	 * The Context of the first call is kept; Context arguments on later calls are ignored.
	 */
	public static OFactory getInstance(Context context) {
		if (instance == null)
			instance = new OFactory(context);
		return instance;
	}

	public Context getContext() {
		return this.mContext;
	}
	
	/**
	 * Shared handler for score-server replies: successes store the server total in ZZServerConfig,
	 * and failures change nothing.
	 */
	private IGagaScoreNotifier iGagaScoreNotifier=new IGagaScoreNotifier() {
		
		@Override
		public void spendGagaScoreSuccess(int spendScore, int totalScore) {
			ZZServerConfig.init(getContext());
			ZZServerConfig.serverTotalScore=totalScore;
			ZZServerConfig.save(getContext());
			// A completed spend also reports activation success, so that report is sent only after
			// the server accepted the spend.
			appOfferOpenActiveSucc();
		}
		
		@Override
		public void spendGagaScoreFailed(int spendScore, String error) {
			
		}
		
		@Override
		public void getGagaScoreSuccess(int totalScore) {
			ZZServerConfig.init(getContext());
			ZZServerConfig.serverTotalScore=totalScore;
			ZZServerConfig.save(getContext());
		}
		
		@Override
		public void getGagaScoreFailed(String error) {
			
		}
		
		@Override
		public void addGagaScoreSuccess(int adId, int addScore, int totalScore) {
			// Server acceptance moves addScore out of the local total and replaces the server
			// total. For example, local 30, addScore 10 and a server reply of 110 leave local 20
			// and server 110.
			ZZServerConfig.init(getContext());
			ZZServerConfig.localTotalScore-=addScore;
			ZZServerConfig.serverTotalScore=totalScore;
			ZZServerConfig.save(getContext());
		}
		
		@Override
		public void addGagaScoreFailed(int adId, int addScore, String error) {
			
		}
	};

	/**
	 * Reads the user's total score from the server into ZZServerConfig.
	 */
	public void initScoreFromGagaServer() {
		Runnable getScoreFromGagaServerRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/getAppOfferScore.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(), 
										ZZConfig.adUserId);
				Mylog.d(tag, "url=" + url);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag, "adjson" + adjson);
				// A null, empty or malformed reply, or a reply with flag false, falls through to
				// the failure callback; a missing totalScore reads as 0.
				if (adjson != null && adjson.length() > 0)
					try {
						JSONObject jsonObject = new JSONObject(adjson);
						boolean flag = jsonObject.optBoolean("flag", false);
						// Returning here keeps the failure callback from also running after a
						// success.
						if (flag) {
							int totalScore=jsonObject.optInt("totalScore", 0);
							iGagaScoreNotifier.getGagaScoreSuccess(totalScore);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				iGagaScoreNotifier.getGagaScoreFailed(error);
			}
		};
		AndroidUtil.postReallyNewThread("getScoreFromGagaServerRunnable", getScoreFromGagaServerRunnable);
	}
	
	/**
	 * Reports addScore points earned from ad adId; on success the server's returned total replaces
	 * the stored one.
	 */
	public void addScoreToGagaServer(final int addScore,final int adId) {
		Runnable addScoreToGagaServerRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/addAppOfferScore.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(),
									ZZConfig.adUserId)
						+ "&score="
						+ addScore
						+ "&adId=" + adId;
				Mylog.d(tag, "url=" + url);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag, "adjson" + adjson);
				// Same reply rules as the score read: anything but parsable JSON with flag true
				// ends in the failure callback.
				if (adjson != null && adjson.length() > 0)
					try {
						JSONObject jsonObject = new JSONObject(adjson);
						boolean flag = jsonObject.optBoolean("flag", false);
						if (flag) {
							int totalScore=jsonObject.optInt("totalScore", 0);
							iGagaScoreNotifier.addGagaScoreSuccess(adId, addScore, totalScore);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				iGagaScoreNotifier.addGagaScoreFailed(adId, addScore, error);
			}
		};
		AndroidUtil.postReallyNewThread("addScoreToGagaServerRunnable", addScoreToGagaServerRunnable);
	}
	
	/**
	 * Spends points on the server; only a reply with flag true updates the stored total and
	 * triggers appOfferOpenActiveSucc.
	 */
	public void spendScoreToGagaServer(final int spendScore) {
		Runnable spendScoreToGagaServerRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/spendAppOfferScore.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(),
									ZZConfig.adUserId)
						+ "&score="
						+ spendScore;
				Mylog.d(tag, "url=" + url);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag, "adjson" + adjson);
				if (adjson != null && adjson.length() > 0)
					try {
						JSONObject jsonObject = new JSONObject(adjson);
						boolean flag = jsonObject.optBoolean("flag", false);
						if (flag) {
							int totalScore=jsonObject.optInt("totalScore", 0);
							iGagaScoreNotifier.spendGagaScoreSuccess(spendScore, totalScore);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				iGagaScoreNotifier.spendGagaScoreFailed(spendScore, error);
			}
		};
		AndroidUtil.postReallyNewThread("spendScoreToGagaServerRunnable", spendScoreToGagaServerRunnable);
	}
	
	/**
	 * Event report only: the reply is discarded and no callback runs, so a failed request goes
	 * unnoticed.
	 */
	public void appOfferOpenOfferTip() {
		Runnable appOfferOpenOfferTipRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/appOfferOpenOfferTip.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(),
									ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext());
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("appOfferOpenOfferTipRunnable", appOfferOpenOfferTipRunnable);
	}
	
	/**
	 * Event report with the app's version code; the reply is discarded.
	 */
	public void appOfferOpenActive() {
		Runnable appOfferOpenActiveRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/appOfferOpenActive.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(),
									ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext());
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("appOfferOpenActiveRunnable", appOfferOpenActiveRunnable);
	}
	
	/**
	 * Sent after a successful spend; the reply is discarded.
	 */
	public void appOfferOpenActiveSucc() {
		Runnable appOfferOpenActiveSuccRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/appOfferOpenActiveSucc.do?appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(),
									ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext());
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("appOfferOpenActiveSuccRunnable", appOfferOpenActiveSuccRunnable);
	}
	
	/**
	 * Reports the start of an ad package download, with the device SDK level; the reply is
	 * discarded.
	 */
	public void adDownBegin(final String adPackageName) {
		Runnable adDownBeginRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/adDownBegin.do?packageName="
                        + adPackageName
						+ "&appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(), 
										ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext())
						+ "&sdk=" + Build.VERSION.SDK;
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("adDownBeginRunnable", adDownBeginRunnable);
	}

	/**
	 * Reports a finished ad package download; the reply is discarded.
	 */
	public void adDownEnd(final String adPackageName) {
		Runnable adDownEndRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/adDownEnd.do?packageName="
                        + adPackageName
						+ "&appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(), 
										ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext())
						+ "&sdk=" + Build.VERSION.SDK;
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("adDownEndRunnable", adDownEndRunnable);
	}

	/**
	 * Reports a finished ad package install; the reply is discarded.
	 */
	public void adInstallEnd(final String adPackageName) {
		Runnable adInstallEndRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/adInstallEnd.do?packageName="
                        + adPackageName
						+ "&appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(), 
										ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext())
						+ "&sdk=" + Build.VERSION.SDK;
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("adInstallEndRunnable", adInstallEndRunnable);
	}

	/**
	 * Reports that an ad package was activated; the reply is discarded.
	 */
	public void adActiveApk(final String adPackageName) {
		Runnable adActiveApkRunnable=new Runnable() {
			@Override
			public void run() {
				String url = "http://www.score-server.example/android/adActiveApk.do?packageName="
                        + adPackageName
						+ "&appNameEn="
						+ AndroidManifestUtil.getAppNameEn(getContext())
						+ "&marketCode="
						+ ApkConfig.getMarketCode()
						+ "&imei="
						+ AndroidUtil.getIMEI(getContext(), 
										ZZConfig.adUserId)
						+ "&versionCode="
						+ AndroidManifestUtil
								.getLocalVersionCode(getContext())
						+ "&sdk=" + Build.VERSION.SDK;
				FileDownUtil.getHttpContent(url);
			}
		};
		AndroidUtil.postReallyNewThread("adActiveApkRunnable", adActiveApkRunnable);
	}
}
