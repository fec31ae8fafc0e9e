package b.a.c.o;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import adserver.AdServer;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;

import com.android.common.android.util.AndroidManifestUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import support.Await;

/** The score server calls move ZZServerConfig's totals; the reports reach their endpoints. */
@RunWith(RobolectricTestRunner.class)
public class OFactoryTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private Application app;
	private OFactory oFactory;

	@Before
	public void setUp() throws Exception {
		AdServer.start(files.getRoot());
		app = RuntimeEnvironment.getApplication();
		ZZServerConfig.serverTotalScore = 0;
		ZZServerConfig.localTotalScore = 0;
		ZZServerConfig.save(app);
		oFactory = new OFactory(app);
	}

	@Test
	public void addThenSpendFollowTheServersAnswers() {
		ZZServerConfig.localTotalScore = 30;
		ZZServerConfig.save(app);
		oFactory.addScoreToGagaServer(30, 7);
		Await.threads("addScoreToGagaServerRunnable");
		assertEquals(30, ZZServerConfig.serverTotalScore);
		assertEquals(0, ZZServerConfig.localTotalScore);

		oFactory.spendScoreToGagaServer(10);
		Await.threads("spendScoreToGagaServerRunnable");
		assertEquals(20, ZZServerConfig.serverTotalScore);
		Await.until(() -> AdServer.reports("appOfferOpenActiveSucc.do").size() == 1);

		oFactory.spendScoreToGagaServer(50);
		Await.threads("spendScoreToGagaServerRunnable");
		oFactory.initScoreFromGagaServer();
		Await.threads("getScoreFromGagaServerRunnable");
		assertEquals(20, ZZServerConfig.serverTotalScore);
		assertEquals(20, ZZServerConfig.getTotalScore());
	}

	@Test
	public void reportsCarryAppMarketImeiAndVersion() {
		oFactory.appOfferOpenOfferTip();
		oFactory.appOfferOpenActive();
		oFactory.adDownBegin("com.example.game");
		oFactory.adDownEnd("com.example.game");
		oFactory.adInstallEnd("com.example.game");
		oFactory.adActiveApk("com.example.game");
		OUtil.doActiveAppNameEnImei(app);
		String[] endpoints = { "doActiveAppNameEnImei.do", "appOfferOpenOfferTip.do", "appOfferOpenActive.do", "adDownBegin.do",
				"adDownEnd.do", "adInstallEnd.do", "adActiveApk.do" };
		for (String endpoint : endpoints) {
			Await.until(() -> AdServer.reports(endpoint).size() == 1);
			Map<String, String> report = AdServer.reports(endpoint).get(0);
			assertEquals(AndroidManifestUtil.getAppNameEn(app), report.get("appNameEn"));
			assertEquals("zallarex", report.get("marketCode"));
			assertEquals(ZZConfig.adUserId, report.get("imei"));
			assertEquals("1", report.get("versionCode"));
		}
		assertEquals("com.example.game", AdServer.reports("adInstallEnd.do").get(0).get("packageName"));
	}
}
