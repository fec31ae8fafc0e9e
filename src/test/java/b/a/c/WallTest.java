package b.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.openapi.v2.AdInfo;
import android.openapi.v2.AdWall;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OAdBean;
import b.a.c.o.OUtil;
import b.a.c.v.ContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import support.Await;
import support.Views;

/** The offer wall, the task wall, the ad detail and the detail by id. */
public class WallTest extends WallTestBase {

	private void addWAd() {
		AdWall.addAd(new AdInfo("w1", "W游戏", "W广告语", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 25,
				"下载", "com.example.w", "4", "W介绍", "W公司", "2.0"));
	}

	/**
	 * The texts of a freshly built row, each followed by " | ".
	 */
	private String row(ListView list, int position) {
		return Views.texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void offerWallListsOffersAndCreditsWPoints() {
		addWAd();
		saveOffers(offer, offer("12", "com.example.installed", "game.apk", 10));
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		// Offer 12's package is already installed, so its row is left out and the list holds 2
		// rows, not 3.
		shadowOf(app.getPackageManager()).installPackage(installed);
		AdWall.awardPoints(20);

		OUtil.openZZOfferActivity(host);
		ContainerActivity wall = startedContainer();

		assertTrue(Views.texts(wall.getWindow().getDecorView()).contains("精品软件列表"));
		ListView list = listOf(wall);
		assertEquals(2, list.getAdapter().getCount());
		// 300000 bytes is about 292.97 KiB and shows as 293K.
		assertEquals("游戏11 | 好玩的游戏11 | 293K,已安装:182.6万次 | 安装并打开任务  获得40积分 | 免费下载 | ", row(list, 0));
		assertEquals("W游戏 | W广告语 | 4M,已安装:50.0万次 | 下载任务  获得25积分 | 免费下载 | ", row(list, 1));
		Await.until(() -> AdServer.reports("appOfferOpenOfferTip.do").size() == 1);

		Await.threads("addScoreToGagaServerRunnable");
		// The 20 W points from AdWall are credited when the wall opens.
		assertEquals(20, ZZServerConfig.getTotalScore());
		assertFalse(wall.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void wVipPutsWAdsFirst() {
		addWAd();
		// isWVIP 1 moves W ads ahead of the saved offers.
		ZZServerConfig.isWVIP = 1;
		OUtil.openZZOfferActivity(host);
		ListView list = listOf(startedContainer());
		assertTrue(row(list, 0).startsWith("W游戏"));
		assertTrue(row(list, 1).startsWith("游戏11"));
	}

	@Test
	public void taskWallShowsTheTaskTipWithTheAppLabel() {
		OUtil.openZZTaskActivity(host);
		ContainerActivity wall = startedContainer();
		assertTrue(Views.texts(wall.getWindow().getDecorView()).contains("完成下面任意一个任务，即可永久免费使用积分墙的全部功能"));
		assertTrue(row(listOf(wall), 0).startsWith("游戏11"));
	}

	@Test
	public void rowClickSavesTheAdAndOpensItsDetail() {
		OUtil.openZZOfferActivity(host);
		ListView list = listOf(startedContainer());
		// A row click saves the ad to its task file and opens the detail dialog.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(new File(ConfigUtil.getAbTaskAdObjectFileName(app, "11")).exists());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View detail = dialog.getWindow().getDecorView();
		String texts = Views.texts(detail);
		assertTrue(texts, texts.contains("游戏11 | 出品:示例公司  已下载:182.6万次 | 版本:1.2  文件大小:293K"));
		assertTrue(texts, texts.contains("游戏介绍11"));
		ImageView icon = Views.all(detail, ImageView.class).get(0);
		Await.until(() -> icon.getDrawable() != null);
		ViewPager pager = Views.all(detail, ViewPager.class).get(0);
		// Two screenshot names give two pager pages.
		assertEquals(2, pager.getAdapter().getCount());

		Views.withText(detail, "取消").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void detailByIdShowsTheSavedAd() {
		assertNotNull(new OAdBean(offer).saveTaskAd(app));
		OUtil.openZZOfferDetailActivity(host, "11");
		ContainerActivity page = startedContainer();
		View detail = page.getWindow().getDecorView();
		String texts = Views.texts(detail);
		assertTrue(texts, texts.contains("游戏11 | 出品:示例公司  已下载:182.6万次 | 版本:1.2  文件大小:293K"));

		TextView download = Views.withText(detail, "免费下载");
		download.performClick();
		Await.until(() -> download.getText().toString().equals("下载完成"));
		Intent installer = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The whole 300000-byte apk reached the installer.
		assertEquals(300000, new File(installer.getData().getPath()).length());

		Views.withText(detail, "取消").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 取消 on the standalone detail page finishes the activity, while in the dialog it only
		// dismisses.
		assertTrue(page.isFinishing());
	}
}
