package b.a.c;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.openapi.v2.AdWall;
import android.widget.ListView;

import adserver.AdServer;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OAdBean;
import b.a.c.o.OfferAd;
import b.a.c.v.ContainerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import support.Views;

/** A host activity, the stand-in servers with one offer's files, and that offer in the saved list. */
@RunWith(RobolectricTestRunner.class)
public abstract class WallTestBase {
	/**
	 * The folder the server reads files from, made new for each test.
	 */
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	protected Application app;
	protected Activity host;
	protected OfferAd offer;

	@Before
	public void setUpWall() throws Exception {
		AdServer.start(files.getRoot());
		AdWall.reset();
		app = RuntimeEnvironment.getApplication();
		Path root = files.getRoot().toPath();
		// Real drawables are used as the icon and the first screenshot. shot2.png is never
		// written.
		Files.copy(Paths.get("src/main/res/drawable/exit_back.png"), root.resolve("icon.png"));
		Files.copy(Paths.get("src/main/res/drawable/exit_close.png"), root.resolve("shot1.png"));
		// Seed 1 gives the same bytes every run, and the length matches setApkFileSize(300000).
		byte[] apk = new byte[300000];
		new Random(1).nextBytes(apk);
		Files.write(root.resolve("game.apk"), apk);
		// These are static and last between tests in one process, so each test resets and saves
		// them.
		ZZServerConfig.isActiveOpen = 1;
		ZZServerConfig.haveSpendScore = 0;
		ZZServerConfig.isActiveFinish = 0;
		ZZServerConfig.localTotalScore = 0;
		ZZServerConfig.serverTotalScore = 0;
		ZZServerConfig.isWVIP = 0;
		ZZServerConfig.save(app);
		offer = offer("11", "com.example.game", "game.apk", 40);
		saveOffers(offer);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * All offers share the base URL, icon and screenshots; the apk file name decides which served
	 * file downloads.
	 */
	protected static OfferAd offer(String adId, String packageName, String apkFileName, int score) {
		OfferAd offerAd = new OfferAd();
		offerAd.setAdId(adId);
		offerAd.setPackageName(packageName);
		offerAd.setTitle("游戏" + adId);
		offerAd.setIntroduce("好玩的游戏" + adId);
		offerAd.setAction("安装并打开");
		offerAd.setScore(score);
		offerAd.setApkFileSize(300000);
		offerAd.setBaseUrl("http://cache.ad-host.example/");
		offerAd.setIconFileName("icon.png");
		offerAd.setApkFileName(apkFileName);
		offerAd.setImageFileNames(new String[] { "shot1.png", "shot2.png" });
		offerAd.setDescription("游戏介绍" + adId);
		offerAd.setProvider("示例公司");
		offerAd.setVersion("1.2");
		return offerAd;
	}

	protected void saveOffers(OfferAd... offerAds) {
		List<OAdBean> beans = new ArrayList<OAdBean>();
		for (OfferAd offerAd : offerAds) {
			beans.add(new OAdBean(offerAd));
		}
		// Replaces the saved ad list with exactly these offers, in this order.
		ZZServerConfig.save(app, beans);
	}

	/** The container activity built from the intent that the SDK started last. */
	protected ContainerActivity startedContainer() {
		// Takes the next started intent off the queue, so each call gets a newer one.
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	/**
	 * The first ListView in the window.
	 */
	protected static ListView listOf(Activity activity) {
		return Views.all(activity.getWindow().getDecorView(), ListView.class).get(0);
	}
}
