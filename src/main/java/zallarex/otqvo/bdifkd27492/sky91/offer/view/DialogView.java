package zallarex.otqvo.bdifkd27492.sky91.offer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.common.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.offer.InstallCompleteReceiver;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.ImpDrawableCallback;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.DownCommonly;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.AndroidDrawableCacheUtil;

/**
 * 积分墙广告详情：图标、名称、版本、大小、介绍、截图，下载和关闭按钮
 */
public class DialogView extends LinearLayout {
	/**
	 * The same list object goes to every DownCommonly created here, so whatever it holds is shared
	 * by all detail dialogs for the life of the process.
	 */
	public static List<String> downloadingPNList = new ArrayList<String>();

	/**
	 * Builds a scrolling body above a fixed row of two buttons. The dialog is dismissed only by
	 * the close button, and the handler goes to the install receiver.
	 */
	public DialogView(final Context context, final Dialog dialog, final OfferAdBean bean, final Handler handler) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setPadding(20, 20, 20, 20);
		ImageView icon = new ImageView(context);
		icon.setBackgroundColor(Color.LTGRAY);
		content.addView(icon, new LayoutParams(96, 96));
		load(context, icon, AppConfig.BASE_PATH + "/icon/" + bean.getAdId(), bean.getAdIconPath());
		content.addView(OfferListItemView.text(context, bean.getAdAppName(), Color.BLACK, 18));
		content.addView(OfferListItemView.text(context, "版本：" + bean.getAppVersion(), Color.DKGRAY, 12));
		// getAdApkSize must hold a decimal byte count. Long.parseLong throws on null or
		// non-digits, and then the view is never built.
		content.addView(OfferListItemView.text(context,
				"大小：" + FileUtil.getFileSizeDesc(Long.parseLong(bean.getAdApkSize())), Color.DKGRAY, 12));
		TextView introduce = OfferListItemView.text(context, bean.getIntroduce(), Color.BLACK, 14);
		// Lifts the one-line limit that text() sets, so the whole introduction shows.
		introduce.setMaxLines(Integer.MAX_VALUE);
		content.addView(introduce);
		LinearLayout shots = new LinearLayout(context);
		if (bean.getImgsUrlList() != null) {
			for (int i = 0; i < bean.getImgsUrlList().size(); i++) {
				ImageView shot = new ImageView(context);
				shot.setBackgroundColor(Color.LTGRAY);
				shots.addView(shot, new LayoutParams(160, 240));
				// Each screenshot caches to its own file named from the ad id and index, e.g.
				// shot/11_0 and shot/11_1, so the files do not overwrite each other.
				load(context, shot, AppConfig.BASE_PATH + "/shot/" + bean.getAdId() + "_" + i,
						bean.getImgsUrlList().get(i));
			}
		}
		HorizontalScrollView shotScroll = new HorizontalScrollView(context);
		shotScroll.addView(shots);
		content.addView(shotScroll);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(content);
		// Height 0 with weight 1 gives the scroll area only the space the buttons leave, so the
		// buttons stay on screen.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(context);
		Button downButton = new Button(context);
		downButton.setText("下载");
		downButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read at click time rather than at construction, so each click sees the lists as
				// they are saved at that moment.
				List<String> downloadCompletePNList = list(AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
				List<String> installedApkPNList = list(AppConfig.INSTALLED_APK_LIST_FILE_NAME);
				new DownCommonly(context, bean, null, downloadingPNList, downloadCompletePNList, installedApkPNList,
						new InstallCompleteReceiver(bean, null, handler)).downAd();
			}
		});
		buttons.addView(downButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button closeButton = new Button(context);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttons.addView(closeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons);
	}

	private static void load(Context context, ImageView view, String localFile, String url) {
		AndroidDrawableCacheUtil.loadDrawable(context, view, localFile, url,
				new ImpDrawableCallback(context, view, localFile, url));
	}

	/**
	 * A missing or null stored list becomes a new empty list, so callers never get null. The cast
	 * is unchecked, so a wrong stored type shows up only when the elements are used.
	 */
	private static List<String> list(String fileName) {
		List<String> list = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				fileName);
		return list == null ? new ArrayList<String>() : list;
	}
}
