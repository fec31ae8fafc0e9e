/*
 * Handles the broadcast sent when a package is installed after an ad download. It clears that ad's
 * download notification. A screen ad then simply opens the new app and reports the install. For an
 * offer-wall ad, two persisted lists in AppConfig files decide whether to credit: the package must
 * still be in the download-complete list, where it is removed, and not yet in the installed list,
 * where it is added. Only then are installEnd and addScore called and the app launched. The total
 * score from the server reaches the UI as a SCORE_CHANGED message on the handler given at
 * construction.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.android.common.util.Mylog;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.config.ApkConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.RequestHttpResult;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.DownloadNotification;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.RequestHttpUtils;
import zallarex.otqvo.bdifkd27492.sky91.offer.view.OfferWallLayout;
import zallarex.otqvo.bdifkd27492.sky91.util.ReadArticleAdAdapter;
import zallarex.otqvo.bdifkd27492.sky91.util.ScreenAd;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallCompleteReceiver extends BroadcastReceiver {
	public ScreenAd screenAd;
	private OfferAdBean adBean;
	public String adId;
	public String appName;
	public String score;
	public boolean isOfferBroadcast;
	private List<String> installedApkPNList;
	private List<String> downloadCompleteList;
	private Handler mHandler ;

	/**
	 * A non-null bean selects the offer path and supplies id, name and score. Otherwise screenAd
	 * must be non-null, since its id is read, and the score is fixed at "0". The handler is kept
	 * only on the offer path.
	 */
	public InstallCompleteReceiver(OfferAdBean adBean, ScreenAd screenAd, Handler handler) {
		super();
		if (adBean != null) {
			mHandler = handler ;
			this.adBean = adBean;
			this.adId = adBean.getAdId();
			this.appName = adBean.getAdAppName();
			this.score = adBean.getAdScore();
			isOfferBroadcast = true;
		} else {
			this.screenAd = screenAd;
			isOfferBroadcast = false;
			this.adId = screenAd.getId();
			this.score = "0";
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
	
		DownloadNotification download = new DownloadNotification(context);
		// adId doubles as the notification id, so it must parse as an int or onReceive throws
		// NumberFormatException.
		download.clearNotification(Integer.parseInt(adId));
		
		// The data string has the form "package:<name>", so dropping 8 characters leaves the
		// package name, e.g. "package:com.example.app" becomes "com.example.app".
		final String packageName = intent.getDataString().substring(8);
		if (!isOfferBroadcast) {
			
			Mylog.d("test", "popAd isOpening" );
			openApp(packageName, context);
				
			ReadArticleAdAdapter.screenInstallEnd(context, 100, packageName, ApkConfig.getMarketCode(context));
		}

		else {
			Mylog.d("test", "offer ad isOpening" );
			installedApkPNList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
					AppConfig.INSTALLED_APK_LIST_FILE_NAME);

			// A missing installed list is created empty and saved, so later reads find the file.
			if (installedApkPNList == null) {
				installedApkPNList = new ArrayList<String>();
				AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
						AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
			}

			// Offer receivers unregister on their first broadcast, even when nothing is credited
			// below, so each one serves a single install.
			context.unregisterReceiver(this);
			Mylog.d("tag", "broadcase is coming");

			downloadCompleteList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
					AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
			// Without a download record the install did not come through this offer flow, so
			// nothing is credited or opened.
			if (downloadCompleteList == null) {
				return;
			}
			Mylog.d("tag", downloadCompleteList.size() + "");

			// The package is removed before crediting, so a repeated broadcast for it finds it
			// absent and returns early.
			if (downloadCompleteList.contains(packageName)) {
				downloadCompleteList.remove(packageName);
				AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
						AppConfig.DOWNLOADCOMPLETE_FILE_NAME, downloadCompleteList);
			} else {
				return;
			}

			// The installed list is a second guard, so a package already credited once is never
			// credited again.
			if (!installedApkPNList.contains(packageName)) {

				installedApkPNList.add(packageName);
				AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
						AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);


				RequestHttpUtils.installEnd(packageName);
				// With no handler the score request is skipped, but installEnd and openApp still
				// run.
				if(mHandler!=null){
					RequestHttpUtils.addScore(Integer.parseInt(adBean.getAdScore()), new RequestHttpResult() {

						@Override
						public void success(String adjson) {
							Mylog.d("tag", adjson);
							JSONObject js = null;
							try {
								js = new JSONObject(adjson);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (js == null) {
								return;
							}
							String str = js.optString("flag");
							// Only flag "true" updates the UI, and totalScore must then be an
							// integer string or parseInt throws.
							if (str.equals("true")) {
								String score = js.optString("totalScore");
								int numScore = Integer.parseInt(score);
								
								// arg1 carries the new total score, not the points just added.
								Message msg = new Message();
								msg.arg1 = numScore;
								msg.what = OfferWallLayout.SCORE_CHANGED;
								mHandler.sendMessage(msg);

							}else{
								Mylog.d("flag", "get points flag=false");
							}

						}

						@Override
						public void failure(String arg0) {

						}
					}, adBean.getAdAppName());
				}
				openApp(packageName, context);
				Mylog.d("tag", "安装了已下载的应用，或其他apk包");
			}
		}
	}

	/**
	 * Queries launcher activities restricted to the package and starts the first match, with no
	 * match doing nothing. FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not
	 * an activity.
	 */
	public void openApp(String packageName, Context context) {

		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {

			String className = ri.activityInfo.name;

			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			i.setComponent(cn);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

}
