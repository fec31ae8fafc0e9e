package zallarex.otqvo.bdifkd27492.sky91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import adserver.AdServer;

import com.android.common.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.Await;
import support.Views;
import zallarex.otqvo.bdifkd27492.sky91.config.ApkConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.pop.AutoScrollViewPager;
import zallarex.otqvo.bdifkd27492.sky91.offer.pop.PopView;
import zallarex.otqvo.bdifkd27492.sky91.util.ScreenAd;

/** The exit pop-up of screen ads. */
public class PopTest extends ScoreWallTestBase {

	@Test
	public void popUpScrollsAndATapDownloadsThatAd() {
		List<ScreenAd> screenAds = new ArrayList<ScreenAd>();
		screenAds.add(new ScreenAd("31", "com.example.pop1", "弹窗1", "http://cache.ad-host.example/game.apk",
				String.valueOf(APK_SIZE), "http://cache.ad-host.example/shot1.png"));
		screenAds.add(new ScreenAd("32", "com.example.pop2", "弹窗2", "http://cache.ad-host.example/game.apk",
				String.valueOf(APK_SIZE), "http://cache.ad-host.example/icon.png"));
		FileUtil.saveObjectToFile(screenAds, ApkConfig.getAbObjectFileName(app, "article_ad_list.dat"));
		connect();

		connect.showPopAd(host);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View decor = dialog.getWindow().getDecorView();
		Views.withText(decor, "返回");
		Views.withText(decor, "退出");
		AutoScrollViewPager pager = Views.all(decor, AutoScrollViewPager.class).get(0);
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());

		PopView popView = Views.all(decor, PopView.class).get(0);
		Await.until(() -> ((android.widget.ImageView) popView.list.get(1)).getDrawable() != null);
		popView.list.get(1).performClick();
		Await.until(() -> AdServer.reports("screenInstallBegin.do").size() == 1);
		assertEquals("com.example.pop2", AdServer.reports("screenClick.do").get(0).get("packageName"));
		Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());

		// The download thread registers the install receiver just after it starts the installer.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.pop2"));
		Await.until(() -> shadowOf(app).hasReceiverForIntent(added));
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		Await.until(() -> AdServer.reports("screenInstallEnd.do").size() == 1);

		Views.withText(decor, "返回").performClick();
		assertFalse(dialog.isShowing());
	}
}
