package zallarex.otqvo.bdifkd27492.sky91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import support.Await;
import support.Views;
import zallarex.otqvo.bdifkd27492.sky91.offer.ShowView;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.AppBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.DeviceBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.RequestHttpResult;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.JsonParse;

/** Connect, the score wall, the offer detail, download and install, the points. */
public class ScoreWallTest extends ScoreWallTestBase {
	private final List<String> answers = new ArrayList<String>();
	private final RequestHttpResult result = new RequestHttpResult() {
		public void success(String message) {
			answers.add(message);
		}

		public void failure(String reason) {
			answers.add("refused");
		}
	};

	private static Object saved(String parent, String fileName) {
		return AppConfig.getObjectFromFile(parent, fileName);
	}

	private ShowView openWall() {
		connect.showScoreWall(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ShowView.class.getName(), intent.getComponent().getClassName());
		ShowView wall = Robolectric.buildActivity(ShowView.class, intent).setup().get();
		Await.threads("getAppOfferScore.do");
		return wall;
	}

	/** Opens the offer's detail on the wall, downloads it and sends the package-added broadcast. */
	private ShowView installOffer() {
		ShowView wall = openWall();
		ListView list = Views.all(wall.offerView, ListView.class).get(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		Views.withText(detail.getWindow().getDecorView(), "下载").performClick();
		Await.until(() -> AdServer.reports("adDownEnd.do").size() == 1);
		Await.until(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(APK_SIZE, new File(installer.getData().getPath()).length());

		ComponentName launcher = new ComponentName("com.example.score", "com.example.score.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.score"));
		Await.until(() -> shadowOf(app).hasReceiverForIntent(added));
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		Await.threads("addAppOfferScore.do");
		return wall;
	}

	@Test
	public void connectSavesDeviceAppThemeAndOffers() {
		connect();
		DeviceBean device = (DeviceBean) saved("devyapp", "deviceinfo.dat");
		assertEquals("13800138000", device.getPhoneNum());
		assertEquals("中国移动", device.getProvider());
		assertNotNull(saved("devyapp", "appinfo.dat"));
		assertEquals(8, ((List<?>) saved("theme", "themecolorList.dat")).size());
		List<OfferAdBean> offers = (List<OfferAdBean>) saved("devyapp", "adList.dat");
		assertEquals(1, offers.size());
		assertEquals("com.example.score", offers.get(0).getAdPackageName());
		assertEquals("[com.example.installed]", saved("devyapp", "installedlist.dat").toString());
	}

	@Test
	public void hostWithoutMetaDataConnectsWithTheDefaultMarketCode() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		connect();
		assertEquals("zallarex", ((AppBean) saved("devyapp", "appinfo.dat")).getMarketCode());
	}

	@Test
	public void absoluteOfferUrlsAreKeptAsGiven() {
		OfferAdBean offer = JsonParse.getAdList("{\"offerAds\":[{\"bu\":\"http://cache.ad-host.example/\",\"afs\":\"1000\","
				+ "\"ifn\":\"https://img.example/i.png\",\"afn\":\"https://files.example/a.apk\",\"ifns\":\"https://img.example/s.png\"}]}").get(0);
		assertEquals("https://img.example/i.png", offer.getAdIconPath());
		assertEquals("https://files.example/a.apk", offer.getAdApkPath());
		assertEquals("[https://img.example/s.png]", offer.getImgsUrlList().toString());
	}

	@Test
	public void completeThemeZipIsNotFetchedAgain() throws Exception {
		connect();
		Files.delete(files.getRoot().toPath().resolve("upload/adwall/themecolor.zip"));
		new File(AppConfig.BASE_PATH + "/theme/colors.txt").delete();
		connect();
		assertTrue(new File(AppConfig.BASE_PATH + "/theme/colors.txt").exists());
	}

	@Test
	public void scoreWallShowsPointsAndOffers() {
		connect();
		ShowView wall = openWall();
		String texts = Views.texts(wall.offerView);
		assertTrue(texts, texts.contains("我的积分：0"));
		ListView list = Views.all(wall.offerView, ListView.class).get(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("应用21 | 一句话21 | 195K  223.6万人安装 | +30积分 | ",
				Views.texts(list.getAdapter().getView(0, null, list)));
	}

	@Test
	public void scoreWallRefusesOfflineAndInvalidDevices() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(null);
		shadowOf(tm).setSimOperatorName("");
		connect();
		connect.showScoreWall(host);
		assertEquals("设备不合法", ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		connect.showScoreWall(host);
		assertEquals("设备没有联网", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void offerDetailShowsTheOffer() {
		connect();
		ShowView wall = openWall();
		ListView list = Views.all(wall.offerView, ListView.class).get(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		String texts = Views.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("应用21 | 版本：1.0 | 大小：195K | 介绍21：" + LONG_TEXT + " | 下载 | 关闭"));
		TextView introduce = Views.withText(detail.getWindow().getDecorView(), LONG_TEXT);
		introduce.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue(introduce.getLineCount() > 1);
		assertTrue(introduce.getMeasuredHeight() >= introduce.getLineCount() * introduce.getLineHeight());
		Views.withText(detail.getWindow().getDecorView(), "关闭").performClick();
		assertFalse(detail.isShowing());
	}

	@Test
	public void downloadAndInstallCreditTheOffer() {
		connect();
		ShowView wall = installOffer();
		assertEquals("com.example.score", AdServer.reports("adDownBegin.do").get(0).get("packageName"));
		assertEquals(1, AdServer.reports("adInstallEnd.do").size());
		assertTrue(Views.texts(wall.offerView).contains("我的积分：30"));
		assertEquals("com.example.score.Main", shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void pointsDialogShowsThePoints() {
		connect();
		connect.showDialog();
		Await.threads("getAppOfferScore.do");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Views.texts(dialog.getWindow().getDecorView()).contains("您当前的积分为：0"));
	}

	@Test
	public void spendIsMadeOnlyWhenThePointsCoverIt() {
		connect();
		connect.getPoints(result);
		Await.threads("getAppOfferScore.do");
		connect.spendScore(10, result);
		Await.threads("getAppOfferScore.do");
		assertEquals("[0, refused]", answers.toString());

		installOffer();
		connect.spendScore(10, result);
		Await.threads("getAppOfferScore.do");
		Await.threads("spendAppOfferScore.do");
		assertEquals("[0, refused, 20]", answers.toString());
	}
}
