package zallarex.otqvo.bdifkd27492.sky91.offer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.offer.ItemDetailInfoDialog;
import zallarex.otqvo.bdifkd27492.sky91.offer.ShowViewAdListAdapter;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.RequestHttpResult;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.RequestHttpUtils;

/**
 * 积分墙页面：标题栏显示用户积分，下面是广告列表
 */
public class OfferWallLayout extends LinearLayout {
	public static final int SCORE_CHANGED = 1;
	private TextView scoreText;
	/**
	 * Bound to the looper of the thread that builds this layout. That must be the main thread,
	 * because handleMessage changes scoreText.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCORE_CHANGED) {
				// arg1 carries the score as an int.
				scoreText.setText("我的积分：" + msg.arg1);
			}
		}
	};

	public OfferWallLayout(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		List<String> themeColors = (List<String>) AppConfig.getObjectFromFile(AppConfig.THEME_PARENT_FILE_NAME,
				AppConfig.THEME_COLOR_LIST_FILE_NAME);
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding(20, 20, 20, 20);
		// Uses the first saved theme colour, or the default when nothing is saved. An empty saved
		// list throws, and the string must be a form Color.parseColor accepts.
		titleBar.setBackgroundColor(Color.parseColor(themeColors != null ? themeColors.get(0) : "#139cea"));
		TextView titleText = OfferListItemView.text(context, "积分墙", Color.WHITE, 18);
		titleBar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		scoreText = OfferListItemView.text(context, "我的积分：", Color.WHITE, 14);
		titleBar.addView(scoreText);
		addView(titleBar);

		// May be null when no list is saved. It is passed to the adapter unchanged and indexed by
		// the clicked position.
		final List<OfferAdBean> adList = (List<OfferAdBean>) AppConfig.getObjectFromFile(
				AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.ADLIST_FILE_NAME);
		ListView listView = new ListView(context);
		listView.setAdapter(new ShowViewAdListAdapter(context, adList, handler));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ItemDetailInfoDialog(context, getResources().getDisplayMetrics().widthPixels,
						getResources().getDisplayMetrics().heightPixels, adList.get(position), handler, "offerwall",
						null).show();
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * Call from the host's onResume, so the score refreshes each time the page comes back.
	 */
	public void onResume() {
		RequestHttpUtils.getPoints(new RequestHttpResult() {
			public void success(String message) {
				// "error" means no score. Any other reply must parse as an int. The update goes
				// through the handler so the text changes on its looper.
				if (!message.equals("error")) {
					handler.obtainMessage(SCORE_CHANGED, Integer.parseInt(message), 0).sendToTarget();
				}
			}

			public void failure(String reason) {
			}
		});
	}

	public void onDestroy() {
		// Call from the host's onDestroy. It drops queued score updates so none are handled after
		// the page is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
