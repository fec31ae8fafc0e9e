package b.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.openapi.v2.AdInfo;
import android.openapi.v2.AdWall;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import adserver.AdServer;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.d.e.TbAdInstall;
import b.a.c.d.s.TbAdInstallService;
import b.a.c.o.OAdBean;
import b.a.c.o.OUtil;
import b.a.c.v.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import support.Await;
import support.Views;

/** Downloading an offer from its row, and the install credit. */
public class DownloadInstallTest extends WallTestBase {
	/**
	 * The container started by the last openWallAndGetButton, used for activity assertions.
	 */
	private ContainerActivity wall;
	/**
	 * Tests that loop over this run their body once through the offer wall and once through the
	 * task wall.
	 */
	private final Runnable[] openBothWalls = new Runnable[] { () -> OUtil.openZZOfferActivity(host), () -> OUtil.openZZTaskActivity(host) };

	/**
	 * The row view is built fresh with no recycled view, so the button belongs to that row alone.
	 */
	private Button openWallAndGetButton(int position) {
		OUtil.openZZOfferActivity(host);
		wall = startedContainer();
		ListView list = listOf(wall);
		return (Button) Views.withText(list.getAdapter().getView(position, null, list), "免费下载");
	}

	/**
	 * Closes the database before returning, so each lookup opens its own connection.
	 */
	private TbAdInstall installRow(String packageName) {
		TbAdInstallService service = new TbAdInstallService(app, ConfigUtil.getAbAdDbFileName(app));
		TbAdInstall row = service.findByPackageName(packageName);
		service.closeDb();
		return row;
	}

	/** Waits for the download threads without running the main looper, so progress stays queued. */
	private static void waitForDownload() {
		// First waits up to about 4 s (200 × 20 ms) for the part thread to appear, then until
		// every FdService thread has ended.
		for (int i = 0; i < 200 && !Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("FdService-part")); i++) {
			sleep();
		}
		while (Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().startsWith("FdService") && t.isAlive())) {
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Turns an interruption into a test failure instead of ignoring it.
			throw new AssertionError(e);
		}
	}

	/**
	 * The label changes to 下载中... during the click itself, then the test waits for 下载完成.
	 */
	private void downloadFromRow(Button button) {
		button.performClick();
		assertEquals("下载中...", button.getText().toString());
		Await.until(() -> button.getText().toString().equals("下载完成"));
	}

	@Test
	public void rowDownloadEndsInTheInstaller() throws Exception {
		downloadFromRow(openWallAndGetButton(0));

		// A finished download starts the system installer with ACTION_VIEW on the apk.
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// A byte-for-byte match with the served apk shows the file arrived whole.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(files.getRoot().toPath().resolve("game.apk")),
				Files.readAllBytes(apk.toPath())));
		// A download alone does not count as installed; that takes the package-added broadcast.
		assertEquals(0, installRow("com.example.game").getHaveInstalled());
		Await.until(() -> AdServer.reports("adDownEnd.do").size() == 1);
		assertEquals("com.example.game", AdServer.reports("adDownBegin.do").get(0).get("packageName"));
	}

	@Test
	public void packageAddedCreditsTheOfferAndMergesItsRow() {
		downloadFromRow(openWallAndGetButton(0));
		ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
		// Gives the package a launcher activity so the SDK has something to open after the
		// install.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		shadowOf(Looper.getMainLooper()).idle();
		// The score credit runs on a named background thread, so wait for it before reading
		// totals.
		Await.threads("addScoreToGagaServerRunnable");

		TbAdInstall row = installRow("com.example.game");
		assertEquals(1, row.getHaveInstalled());
		assertEquals(1, row.getOpenTimes());
		assertEquals(1, AdServer.reports("adInstallEnd.do").size());
		Intent launch = shadowOf(wall).getNextStartedActivity();
		assertEquals(launcher, launch.getComponent());
		// 40 is the score of the offer set up in WallTestBase.
		assertEquals(40, ZZServerConfig.getTotalScore());
		assertEquals(40, ZZServerConfig.serverTotalScore);
		assertFalse(wall.isFinishing());
		// The wall closes itself a few seconds after the credit, and 6 s covers that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void updatesAreNotCreditedAndAppsWithoutLauncherAreOnBothWalls() {
		// Saving the task ad lets the task wall credit the same package.
		assertNotNull(new OAdBean(offer).saveTaskAd(app));
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		for (Runnable open : openBothWalls) {
			int before = ZZServerConfig.getTotalScore();
			open.run();
			ActivityController<ContainerActivity> page = Robolectric.buildActivity(ContainerActivity.class,
					shadowOf(host).getNextStartedActivity()).setup();
			// EXTRA_REPLACING marks an update, which must leave the score unchanged.
			app.sendBroadcast(new Intent(added).putExtra(Intent.EXTRA_REPLACING, true));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(before, ZZServerConfig.getTotalScore());

			app.sendBroadcast(added);
			shadowOf(Looper.getMainLooper()).idle();
			Await.threads("addScoreToGagaServerRunnable");
			assertEquals(before + 40, ZZServerConfig.getTotalScore());
			// No launcher activity is registered in this test, so nothing is started.
			assertNull(shadowOf(page.get()).getNextStartedActivity());
			assertFalse(page.get().isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertTrue(page.get().isFinishing());
			page.destroy();
		}
		// One adInstallEnd per wall, and none for the updates.
		assertEquals(2, AdServer.reports("adInstallEnd.do").size());
	}

	@Test
	public void aReusedRowShowsItsNewOfferWhileTheFirstDownloadGoesOn() {
		saveOffers(offer, offer("12", "com.example.other", "game.apk", 10));
		for (Runnable open : openBothWalls) {
			open.run();
			wall = startedContainer();
			ListView list = listOf(wall);
			View row = list.getAdapter().getView(0, null, list);
			Views.withText(row, "免费下载").performClick();
			// The row recycled for ad 12 while ad 11 downloads must show ad 12 and its own label,
			// not the running progress.
			View reused = list.getAdapter().getView(1, row, list);
			assertTrue(Views.texts(reused), Views.texts(reused).startsWith("游戏12 | ") && Views.texts(reused).endsWith("免费下载 | "));
			Await.until(() -> shadowOf(wall).peekNextStartedActivity() != null);
			assertTrue(Views.texts(reused).endsWith("免费下载 | "));
			// 300000 is the apk size written in setup, so the installer got the whole file.
			assertEquals(300000, new File(shadowOf(wall).getNextStartedActivity().getData().getPath()).length());
		}
	}

	@Test
	public void cancelStopsProgressAndRestoresTheLabel() {
		Button button = openWallAndGetButton(0);
		button.performClick();
		// The download finishes on worker threads while progress messages wait on the main looper.
		// They are then run one by one until a progress label shows.
		waitForDownload();
		while (!button.getText().toString().endsWith("% 取消")) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Cancel resets the label at once, and the queued progress still to run must not overwrite
		// it.
		button.performClick();
		assertEquals("免费下载", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("免费下载", button.getText().toString());
		assertNull(shadowOf(wall).getNextStartedActivity());
	}

	@Test
	public void labelMovesOnlyForItsOwnAdAndFailuresShow() {
		// missing.apk is not among the served files, so the second download fails.
		saveOffers(offer, offer("12", "com.example.other", "missing.apk", 10));
		Button first = openWallAndGetButton(0);
		ListView list = listOf(wall);
		Button second = (Button) Views.withText(list.getAdapter().getView(1, null, list), "免费下载");
		downloadFromRow(first);
		// Progress of the first ad must not change another row's button.
		assertEquals("免费下载", second.getText().toString());

		second.performClick();
		// The failure label still offers cancel.
		Await.until(() -> second.getText().toString().equals("出错了 取消"));
	}

	@Test
	public void wAdsAskTheWWall() {
		// A 25-point W ad. It lists after the saved offer, so it is row 1.
		AdWall.addAd(new AdInfo("w1", "W游戏", "W广告语", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 25,
				"下载", "com.example.w", "4", "W介绍", "W公司", "2.0"));
		Button button = openWallAndGetButton(1);
		button.performClick();
		assertEquals("下载中...", button.getText().toString());
		// The download is requested through AdWall, yet the begin report still reaches the server.
		assertEquals("[w1]", AdWall.getDownloads().toString());
		Await.until(() -> AdServer.reports("adDownBegin.do").size() == 1);
	}
}
