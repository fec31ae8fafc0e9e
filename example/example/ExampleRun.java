package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import adserver.AdServer;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OAdBean;
import b.a.c.o.OfferAd;
import b.a.c.v.ContainerActivity;

import com.android.common.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import support.Await;
import support.Views;
import zallarex.otqvo.bdifkd27492.sky91.config.ApkConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ShowView;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.util.ScreenAd;

/**
 * Runs the example host under Robolectric against the stand-ins and prints what each screen shows:
 * mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13900139000");
		shadowOf(tm).setSimOperatorName("中国联通");

		// The example's own offers and files on the stand-in servers.
		Path folder = Files.createTempDirectory("example-files");
		Files.copy(Paths.get("src/main/res/drawable/exit_back.png"), folder.resolve("icon.png"));
		Files.write(folder.resolve("notes.apk"), new byte[150000]);
		AdServer.start(folder.toFile());
		AdServer.addOffer("{\"bu\":\"http://cache.ad-host.example/\",\"pn\":\"com.example.notes\",\"id\":\"41\","
				+ "\"ti\":\"记事本\",\"in\":\"随手记下每件事\",\"ifn\":\"icon.png\",\"de\":\"简单好用的记事本\",\"av\":\"2.1\","
				+ "\"afn\":\"notes.apk\",\"afs\":\"150000\",\"sc\":\"30\",\"ifns\":\"icon.png\"}");
		List<ScreenAd> screenAds = new ArrayList<ScreenAd>();
		screenAds.add(new ScreenAd("42", "com.example.weather", "天气", "http://cache.ad-host.example/notes.apk",
				"150000", "http://cache.ad-host.example/icon.png"));
		FileUtil.saveObjectToFile(screenAds, ApkConfig.getAbObjectFileName(app, "article_ad_list.dat"));
		OfferAd offerAd = new OfferAd();
		offerAd.setAdId("43");
		offerAd.setPackageName("com.example.reader");
		offerAd.setTitle("阅读器");
		offerAd.setIntroduce("海量好书免费读");
		offerAd.setAction("安装并打开");
		offerAd.setScore(30);
		offerAd.setApkFileSize(150000);
		offerAd.setBaseUrl("http://cache.ad-host.example/");
		offerAd.setIconFileName("icon.png");
		offerAd.setApkFileName("notes.apk");
		List<OAdBean> oAdBeans = new ArrayList<OAdBean>();
		oAdBeans.add(new OAdBean(offerAd));
		ZZServerConfig.isActiveOpen = 1;
		ZZServerConfig.save(app);
		ZZServerConfig.save(app, oAdBeans);

		ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
		Await.until(() -> AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.ADLIST_FILE_NAME) != null);
		print("示例应用", host.getWindow().getDecorView());

		host.openScoreWall();
		ShowView wall = Robolectric.buildActivity(ShowView.class, shadowOf(host).getNextStartedActivity()).setup()
				.get();
		Await.threads("getAppOfferScore.do");
		ListView list = Views.all(wall.offerView, ListView.class).get(0);
		print("积分墙", wall.offerView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			print("积分墙的一行", list.getAdapter().getView(i, null, list));
		}
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		print("广告详情", ShadowDialog.getLatestDialog().getWindow().getDecorView());

		host.showExitPopUp();
		print("退出弹窗", ShadowDialog.getLatestDialog().getWindow().getDecorView());

		host.showPoints();
		Await.threads("getAppOfferScore.do");
		print("积分", ShadowDialog.getLatestDialog().getWindow().getDecorView());

		host.useFeature(() -> System.out.println("功能已解锁"));
		Dialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		print("功能门槛", prompt.getWindow().getDecorView());
		prompt.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== 提示 ==\n" + ShadowToast.getTextOfLatestToast());

		host.useTaskFeature(() -> System.out.println("任务已完成"));
		Intent taskWall = shadowOf(host).getNextStartedActivity();
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, taskWall).setup().get();
		ListView tasks = Views.all(container.getWindow().getDecorView(), ListView.class).get(0);
		print("任务墙", container.getWindow().getDecorView());
		print("任务墙的一行", tasks.getAdapter().getView(0, null, tasks));
		AdServer.stop();
	}

	private static void print(String screen, View view) {
		System.out.println("== " + screen + " ==\n" + Views.texts(view));
	}
}
