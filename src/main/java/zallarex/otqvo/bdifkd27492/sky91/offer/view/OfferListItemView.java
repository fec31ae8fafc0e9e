package zallarex.otqvo.bdifkd27492.sky91.offer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.util.FileUtil;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.ImpDrawableCallback;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.AndroidDrawableCacheUtil;

/**
 * 积分墙列表的一行：图标、名称、一句话、大小和安装人数、积分
 */
public class OfferListItemView extends LinearLayout {
	public static final int listUse = 1;

	/**
	 * One row: the icon, a middle column that takes the leftover width, then the score at the
	 * right edge.
	 */
	public OfferListItemView(Context context, int use, OfferAdBean bean, Handler handler) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(10, 10, 10, 10);
		ImageView icon = new ImageView(context);
		icon.setBackgroundColor(Color.LTGRAY);
		addView(icon, new LayoutParams(96, 96));
		// Same local path as the icon in DialogView, so the row and the detail dialog use one file
		// per ad icon.
		String iconPath = AppConfig.BASE_PATH + "/icon/" + bean.getAdId();
		AndroidDrawableCacheUtil.loadDrawable(context, icon, iconPath, bean.getAdIconPath(),
				new ImpDrawableCallback(context, icon, iconPath, bean.getAdIconPath()));

		LinearLayout middle = new LinearLayout(context);
		middle.setOrientation(VERTICAL);
		middle.setPadding(10, 0, 10, 0);
		middle.addView(text(context, bean.getAdAppName(), Color.BLACK, 16));
		middle.addView(text(context, bean.getOneWord(), Color.DKGRAY, 12));
		// Requires a decimal size string; a parse failure throws and the row is not built.
		middle.addView(text(context, FileUtil.getFileSizeDesc(Long.parseLong(bean.getAdApkSize())) + "  "
				+ bean.getAdDln(), Color.GRAY, 12));
		addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(text(context, "+" + bean.getAdScore() + "积分", Color.parseColor("#f88828"), 14));
	}

	/**
	 * Shared by the view classes. Text is limited to one line, so callers that need more must call
	 * setMaxLines afterwards. The size is in sp.
	 */
	static TextView text(Context context, String text, int color, int size) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(size);
		textView.setMaxLines(1);
		return textView;
	}
}
