/*
 * Builds the rows of a list of offer ads, each showing an icon, title, task text, tip, install
 * estimate and a download button. getView makes or reuses an OAdBeanView, and setOAdBean fills it
 * from either an offer ad (type 0) or a W ad (type 1) and then wires the button. The button's
 * label holds the download state: clicks branch on it, and the download listener posts progress
 * and errors to a per-row Handler that rewrites it. When progress reaches the full size, the row
 * reports completion and forwards a DOWN_APK_SUCCESS message to the list's handler.
 */
package b.a.c.t;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdProgressListener;
import b.a.c.fd.FdService;
import b.a.c.o.OAdBean;
import b.a.c.o.OFactory;
import b.a.c.w.WUtil;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidBitMapUrlLoadUtil.ImageCallback;
import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.DimensionUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;
import com.android.common.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	/**
	 * Log tag for the progress listener's debug line.
	 */
	private static final String tag = TaskListAdapter.class.getSimpleName();

	/**
	 * List handler passed to every row; it receives DOWN_APK_SUCCESS when a row's download
	 * completes.
	 */
	private TaskListViewHandler taskListViewHandler;
	/**
	 * Replaced by the constructor's list, which is kept by reference; getCount and getItem treat a
	 * null list as empty.
	 */
	private List<OAdBean> mItems = new ArrayList<OAdBean>();
	/**
	 * Used as each row's Context and for the download-end report and the W download.
	 */
	private Activity activity;

	public TaskListAdapter(Activity activity, List<OAdBean> offerItems,
			TaskListViewHandler taskListViewHandler) {
		this.activity = activity;
		this.mItems = offerItems;
		this.taskListViewHandler = taskListViewHandler;
	}

	/**
	 * Returns 0 for a null or empty list, otherwise its size.
	 */
	@Override
	public int getCount() {
		int i = 0;
		if (mItems != null && !mItems.isEmpty()) {
			i = mItems.size();
		}
		return i;
	}

	/**
	 * Returns null when the list is null or empty; otherwise an out-of-range position throws from
	 * List.get.
	 */
	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mItems != null && !mItems.isEmpty()) {
			obj = mItems.get(position);
		}
		return obj;
	}

	/**
	 * Ids follow positions, so they shift when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Requires a non-null list; getCount returning 0 for a null list keeps the list view from
		// asking for rows.
		OAdBean oAdBean = mItems.get(position);

		OAdBeanView offerView;

		// A row is reused only for the item it already shows, because its button label and download
		// listener belong to that item's download.
		if (convertView == null || ((OAdBeanView) convertView).oAdBean != oAdBean) {
			offerView = new OAdBeanView(this.activity, this.taskListViewHandler);
		} else {
			offerView = (OAdBeanView) convertView;
		}

		// Refills the row even when reused, which also replaces the button's click listener.
		offerView.setOAdBean(oAdBean);

		return offerView;
	}

	/**
	 * Selected, pressed and focused share one text shade and the last entry gives black;
	 * ColorStateList uses the first entry whose states match.
	 */
	public static ColorStateList getColorSelector() {
		int[][] states = { { android.R.attr.state_selected },
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_focused }, new int[] { 0 } };

		int[] colors = new int[] { Color.parseColor("#FFF0E68C"),
				Color.parseColor("#FFF0E68C"), Color.parseColor("#FFF0E68C"),
				Color.parseColor("#FF000000") };
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * A StateListDrawable picks the first entry whose states all match, so pressed-and-enabled is
	 * tried before plain enabled, and the empty set added last catches every remaining state. Rows
	 * use it as their background: white normally, a light shade when pressed or focused.
	 */
	public static StateListDrawable getDrawableOfferListSelector() {
		StateListDrawable bg = new StateListDrawable();

		ColorDrawable normal = new ColorDrawable(Color.WHITE);
		ColorDrawable pressed = new ColorDrawable(Color.parseColor("#FFF0E68C"));
		ColorDrawable focused = new ColorDrawable(Color.parseColor("#FFF0E68C"));
		ColorDrawable unable = new ColorDrawable(Color.parseColor("#FFF0E68C"));

		bg.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, pressed);
		bg.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);

		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * Same state order as the row background, with a dark normal color and a lighter
	 * pressed/focused color, drawn behind the download button.
	 */
	public static StateListDrawable getButtonSelector() {
		StateListDrawable bg = new StateListDrawable();

		ColorDrawable normal = new ColorDrawable(Color.parseColor("#FF133f15"));
		ColorDrawable pressed = new ColorDrawable(Color.parseColor("#FF6bb36f"));
		ColorDrawable focused = new ColorDrawable(Color.parseColor("#FF6bb36f"));
		ColorDrawable unable = new ColorDrawable(Color.parseColor("#FFF0E68C"));

		bg.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, pressed);
		bg.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);

		bg.addState(new int[] {}, normal);
		return bg;
	}

	class OAdBeanView extends LinearLayout {

		/**
		 * Message codes for mHandler; the progress message carries the size bundle with the adId
		 * in obj, the error message carries nothing.
		 */
		private static final int SHOW_DOWNLOAD_ERROR = 103;
		private static final int SHOW_DOWNLOAD_PROGRESS = 102;

		/**
		 * Raw dip defaults; the constructor overwrites them with pixel sizes before initView reads
		 * them.
		 */
		private int dip32 = 32;
		private int dip48 = 48;
		private int dip50 = 50;
		private int dip80 = 80;
		private int dip100 = 100;

		private ImageView iconView;
		private TextView titleText; //标题
		private TextView actionText;//任务内容
		private TextView tipText; //提示
		private TextView downNumText; //下载次数

		/**
		 * Its label is the row's download state, read by both the click listener and mHandler:
		 * free download, downloading, a percent or error with cancel, and download complete.
		 */
		private Button btnDownload; ///免费下载
		private Context context;
		/**
		 * The list's handler, given finished-download messages.
		 */
		private Handler taskListViewHandler;
		/**
		 * The bean last bound by setOAdBean; getView compares it by reference to decide reuse.
		 */
		private OAdBean oAdBean;

		// 处理下载进度与错误
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			// The Handler was created without a Looper, so it runs on the thread that built the
			// row and all button changes happen there. Every message ends in super.handleMessage.
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SHOW_DOWNLOAD_ERROR) {
					btnDownload.setText("出错了 取消");
				} else if (msg.what == SHOW_DOWNLOAD_PROGRESS) {
					// After a cancel resets the label to free download, late progress messages are
					// dropped here so they cannot overwrite it.
					if (btnDownload.getText().toString().indexOf("免费下载") != -1) { //未开始下载时忽略进度
						return;
					}
					String adId = msg.getData().getString("adId");

					// 获取广告数据
					String adFileName = ConfigUtil.getAbTaskAdObjectFileName(
							getContext(), adId);
					// The ad record is reloaded from its saved file on each message; a missing
					// file, a null record or a non-download ad leaves the label unchanged.
					if (FileUtil.exits(adFileName)) {
						TaskAd taskAd = (TaskAd) FileUtil
								.loadFileToObject(adFileName);
						if (taskAd != null && taskAd.getAdType() == 0) {// 下载类广告
							int downSize = msg.getData().getInt("downSize");
							int totalSize = msg.getData().getInt("totalSize");
							// A zero or negative total is skipped, which also avoids dividing by
							// zero.
							if (totalSize > 0) {
								// Example: 512 of 2048 bytes gives 512 / 2048 * 100 = 25.0, cast
								// to 25 and shown as "25% 取消"; the cast truncates, so 99.9 shows
								// as 99.
								int progress = (int) (downSize * 1.0f / totalSize * 100);
								btnDownload.setText(String.valueOf(progress)
										+ "%" + " 取消");

								// Only an exact byte match counts as complete; the finished
								// message is passed to the list handler with DOWN_APK_SUCCESS and a copy
								// of the progress data.
								if (downSize == totalSize) { // 下载完成后的操作

									// obj carries the adId over from the progress message.
									Message installMsg = new Message();
									installMsg.what = TaskListViewHandler.DOWN_APK_SUCCESS;
									installMsg.obj = msg.obj;

									// 删除通知栏广告提示
									FdFactory.remove(taskAd.getNotificationId());

									// This label matches the first branch of the click listener,
									// so a later click starts the download again.
									btnDownload.setText("下载完成");

									// 完成下载后上报
									OFactory.getInstance(activity)
											.adDownEnd(taskAd.getPackageName());

									installMsg.getData().putInt("fdsId",
											msg.getData().getInt("fdsId"));
									installMsg.getData().putInt("downSize",
											msg.getData().getInt("downSize"));
									installMsg.getData().putInt("totalSize",
											msg.getData().getInt("totalSize"));
									installMsg.getData().putString("fileName",
											msg.getData().getString("fileName"));
									installMsg.getData().putString("adId",
											msg.getData().getString("adId"));

									taskListViewHandler
											.sendMessage(installMsg);
								}

							}
						}
					}

				}

				super.handleMessage(msg);
			}

		};
		// 下载进度 监听函数
		private FdProgressListener fdProgressListener = new FdProgressListener() {

			// Only packs the values into a progress message, so the button is changed solely
			// inside mHandler.
			@Override
			public void postProgress(FdService fdService, String adId,
					int fdsId, int downSize, int totalSize, String fileName) {
				Mylog.d(tag, "postProgress() --1-------.");
				Message msg = new Message();
				msg.what = SHOW_DOWNLOAD_PROGRESS;
				msg.obj = adId;
				msg.getData().putInt("fdsId", fdsId);
				msg.getData().putInt("downSize", downSize);
				msg.getData().putInt("totalSize", totalSize);
				msg.getData().putString("fileName", fileName);
				msg.getData().putString("adId", adId);
				mHandler.sendMessage(msg);
			}

			// The error message is not passed on; the row just shows the error-and-cancel label.
			@Override
			public void postError(FdService fdService, String errorMessage) {
				Message msg = new Message();
				msg.what = SHOW_DOWNLOAD_ERROR;
				mHandler.sendMessage(msg);

			}

		};

		/**
		 * Sets background and horizontal layout, converts the dip sizes to pixels, then builds the
		 * children; the conversion must come first because initView sizes the icon and right
		 * column from these fields.
		 */
		public OAdBeanView(Context context, Handler taskListViewHandler) {

			super(context);

			this.context = context;
			this.taskListViewHandler = taskListViewHandler;

			setBackgroundDrawable(getDrawableOfferListSelector()); // 设置背景颜色
			setOrientation(LinearLayout.HORIZONTAL); // 横向布局
			setGravity(Gravity.CENTER);

			dip32 = DimensionUtil.dip2px(context, 32);
			dip48 = DimensionUtil.dip2px(context, 48);
			dip50 = DimensionUtil.dip2px(context, 50);
			dip80 = DimensionUtil.dip2px(context, 80);
			dip100 = DimensionUtil.dip2px(context, 100);

			initView();
		}

		/**
		 * Type 0 fills icon and texts from getOfferAd, type 1 from getAdInfo; any other type fills
		 * nothing but still rewires the button.
		 */
		public void setOAdBean(OAdBean oAdBean) {
			this.oAdBean = oAdBean;
			if (oAdBean.getType() == 0) // 初始化OfferAd
			{
				initOfferAd(oAdBean);
			} else if (oAdBean.getType() == 1) { // 初始化W
				initW(oAdBean);
			}

			// Runs for every type and swaps in a click listener bound to this bean.
			initCommon(oAdBean);
		}

		public void initCommon(final OAdBean oAdBean) {

			// A focusable button inside a list row would take focus from the row, so it is made
			// non-focusable.
			btnDownload.setFocusable(false);
			btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Free download or download complete starts work: the task is saved, a
					// download-type ad (adType 0) goes to FdFactory and an install-type ad (adType
					// 1) to WUtil, then the label becomes downloading.
					if (btnDownload.getText().toString().indexOf("免费下载") != -1
							|| btnDownload.getText().toString()
									.indexOf("下载完成") != -1) {
						// 保存广告任务
						TaskAd taskAd = oAdBean.saveTaskAd(getContext());
						// A null task from saveTaskAd ends the click with the label unchanged.
						if (taskAd == null) {
							return;
						}

						if (taskAd.getAdType() == 0) {// 下载类广告
							String path = AndroidFileUtil
									.getStorageFileAbPath(context, "download");
							// 开始下载
							FdFactory.getInstance(taskAd.getApkUrl(), path, 5,
									fdProgressListener, taskAd.getAdId(),
									taskAd.getNotificationId()).startDownTask();

							// 统计下载开始
							OFactory.getInstance(context).adDownBegin(
									taskAd.getPackageName());

						} else if (taskAd.getAdType() == 1) {// 应用安装类广告
							// Install-type ads are reported under a fixed package name instead of
							// the ad's own.
							WUtil.getInstance(activity,
									ZZServerConfig.getWId(context),
									ApkConfig.getMarketCode()).downloadAd(
									context, taskAd.getAdId());

							// 统计下载开始
							OFactory.getInstance(context).adDownBegin(
									"cn.waps.offer");

						}
						// Set for any adType; for download-type ads the first progress message
						// replaces it with a percent.
						btnDownload.setText("下载中...");

					} else if (btnDownload.getText().toString().indexOf("取消") != -1) {
						// 保存广告任务
						TaskAd taskAd = oAdBean.saveTaskAd(getContext());
						if (taskAd == null) {
							return;
						}

						// Reached from a percent label or the error label, both containing 取消.
						// Only download-type ads are cancelled: FdFactory.getInstance is called
						// with the same arguments as at start, the notification is removed and the
						// label reset, which also makes mHandler ignore later progress.
						if (taskAd.getAdType() == 0) {// 下载类广告
							String path = AndroidFileUtil
									.getStorageFileAbPath(context, "download");
							// 取消下载
							FdFactory.getInstance(taskAd.getApkUrl(), path, 5,
									fdProgressListener, taskAd.getAdId(),
									taskAd.getNotificationId()).cancelDown();
							// 删除通知栏广告提示
							FdFactory.remove(taskAd.getNotificationId());
							btnDownload.setText("免费下载");
						}
					} else if (btnDownload.getText().toString().indexOf("下载中") != -1) {
						// 保存广告任务
						TaskAd taskAd = oAdBean.saveTaskAd(getContext());
						if (taskAd == null) {
							return;
						}

						// While downloading is shown, download-type ads ignore clicks;
						// install-type ads repeat the WUtil download and report.
						if (taskAd.getAdType() == 1) {// 应用安装类广告
							WUtil.getInstance(activity,
									ZZServerConfig.getWId(context),
									ApkConfig.getMarketCode()).downloadAd(
									context, taskAd.getAdId());

							// 统计下载开始
							OFactory.getInstance(context).adDownBegin(
									"cn.waps.offer");
						}
					}

				}
			});

		}

		/**
		 * Loads the icon at 48dip square, cached under a per-ad local path, then fills the texts
		 * and install estimate from the offer ad.
		 */
		public void initOfferAd(OAdBean oAdBean) {

			final String localIconFileNamePath = ConfigUtil
					.getAbTaskAdIconFileName(context, oAdBean.getOfferAd()
							.getAdId());
			final String imageUrl = UrlUtil.getAbsoluteUrl(oAdBean.getOfferAd()
					.getBaseUrl(), oAdBean.getOfferAd().getIconFileName());
			AndroidBitMapUrlLoadUtil.loadBitmap(context, iconView, dip48,
					dip48, localIconFileNamePath, imageUrl,
					new ImageCallback() {
						@Override
						public void imageLoadSucc(ImageView mImageView,
								String imageUrl) {
							if (mImageView != null) {
								Bitmap bm = AndroidBitMapUrlLoadUtil
										.getBitmap(imageUrl);
								mImageView.setImageBitmap(bm);
							}
						}

						@Override
						public void imageLoadError(ImageView mImageView,
								String imageUrl) {
							// 缓存服务器加载失败时改用备用服务器
							if (imageUrl.indexOf(ZZServerConfig
									.getCacheServer()) > 0) {
								// Runs only when the cache server name appears after the start of
								// the URL; its first occurrence is swapped for a fixed fallback
								// host and the load is retried once with the same cache path, and
								// a second failure is ignored.
								String newImageUrl = imageUrl.replaceFirst(
										ZZServerConfig.getCacheServer(),
										"www.fallback.example");
								AndroidBitMapUrlLoadUtil.loadBitmap(context,
										mImageView, dip48, dip48,
										localIconFileNamePath, newImageUrl,
										new ImageCallback() {
											@Override
											public void imageLoadSucc(
													ImageView mImageView,
													String imageUrl) {
												if (mImageView != null) {
													Bitmap bm = AndroidBitMapUrlLoadUtil
															.getBitmap(imageUrl);
													mImageView
															.setImageBitmap(bm);
												}
											}

											@Override
											public void imageLoadError(
													ImageView mImageView,
													String imageUrl) {

											}

										});
							}

						}

					});

			titleText.setText(oAdBean.getOfferAd().getTitle());
			tipText.setText(oAdBean.getOfferAd().getIntroduce());
			// Wraps the action in parentheses with a task suffix, e.g. action X gives "(X任务)".
			String actionString = "("
					+ oAdBean.getOfferAd().getAction() + "任务)";
			actionText.setText(actionString);

			// Derived from the APK size in bytes: 100 divided by the square root of size in
			// millions. Example: 4,000,000 bytes gives sqrt(4) = 2, so 50; 2,000,000 gives about
			// 70.71.
			float downNum = (float) (100 / Math.sqrt(oAdBean.getOfferAd()
					.getApkFileSize() * 1.0f / 1000000));

			// 四舍五入保留一位小数
			downNum = Math.round(downNum * 10) / 10.0f;

			// For 2,000,000 bytes, 70.71 rounds as 707.1 to 707, then 70.7, giving the size text
			// followed by ",已安装:70.7万次".
			String downNumDesc = FileUtil.getFileSizeDesc(oAdBean.getOfferAd()
					.getApkFileSize())
					+ ",已安装:" + downNum + "万次";

			downNumText.setText(downNumDesc);
		}

		/**
		 * Same row fields as initOfferAd, but the icon comes from a Bitmap the ad info already
		 * holds, so nothing is loaded.
		 */
		private void initW(OAdBean oAdBean) {

			BitmapDrawable bitmapDrawable = new BitmapDrawable(oAdBean
					.getAdInfo().getAdIcon());
			iconView.setImageDrawable(bitmapDrawable);

			titleText.setText(oAdBean.getAdInfo().getAdName());
			tipText.setText(oAdBean.getAdInfo().getAdText());
			String actionString = "("
					+ oAdBean.getAdInfo().getAction() + "任务)";
			actionText.setText(actionString);

			// 安装数量
			float downNum = (float) (100 / Math.sqrt(Double
					.parseDouble(oAdBean.getAdInfo().getFilesize())));

			// 四舍五入保留一位小数
			downNum = Math.round(downNum * 10) / 10.0f;

			// filesize is a numeric string shown with an M suffix; "4" gives 100 / 2 = 50.0 and
			// "4M,已安装:50.0万次". A non-numeric string makes Double.parseDouble throw
			// NumberFormatException.
			downNumText.setText(oAdBean.getAdInfo().getFilesize() + "M,已安装:"
					+ downNum + "万次");

		}

		/**
		 * Three columns: a 50dip box for the icon, a middle column of weight 1 taking the
		 * remaining width, and an 80dip column for the button. These builders create every view
		 * setOAdBean fills, so this must run before any binding.
		 */
		private void initView() {

			LinearLayout llLeftLayout = initLeft();
			addView(llLeftLayout, new LinearLayout.LayoutParams(dip50, dip50));

			LinearLayout llMiddleLayout = initMiddle();
			addView(llMiddleLayout, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

			LinearLayout llRightLayout = initRight();
			addView(llRightLayout, new LinearLayout.LayoutParams(dip80,
					LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Centers the 48dip icon inside the 50dip left box.
		 */
		private LinearLayout initLeft() {

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			iconView = new ImageView(context);

			linearLayout.addView(iconView, new LinearLayout.LayoutParams(dip48,
					dip48));
			return linearLayout;
		}

		/**
		 * Stacks the title row, tip and install-count line, each full width.
		 */
		private LinearLayout initMiddle() {

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			LinearLayout llTop = initMiddleTop();
			linearLayout.addView(llTop, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout llMiddle = initMiddleMiddle();
			linearLayout.addView(llMiddle, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout lLBottom = initMiddleBottom();
			linearLayout.addView(lLBottom, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		private LinearLayout initMiddleTop() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL); // 横放
			linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 居左、垂直居中

			titleText = new TextView(context);
			titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleText.setPadding(2, 2, 2, 2);
			titleText.setMaxLines(1);
			titleText.setTextColor(Color.BLACK);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			linearLayout.addView(titleText, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			actionText = new TextView(context);
			actionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionText.setPadding(5, 2, 2, 2);
			actionText.setMaxLines(2);
			actionText.setTextColor(Color.DKGRAY);
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// Weight 1 lets the action text take what the single-line title leaves, wrapping to
			// two lines.
			linearLayout.addView(actionText, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

			return linearLayout;
		}

		private LinearLayout initMiddleMiddle() {

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			tipText = new TextView(context);
			tipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tipText.setPadding(2, 2, 2, 2);
			tipText.setMaxLines(2);
			tipText.setTextColor(Color.GRAY);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			linearLayout.addView(tipText, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		private LinearLayout initMiddleBottom() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			downNumText = new TextView(context);
			downNumText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			downNumText.setPadding(2, 2, 2, 2);
			downNumText.setMaxLines(1);
			downNumText.setTextColor(Color.parseColor("#FFa28812"));
			downNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			linearLayout.addView(downNumText, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		/**
		 * Holds only the button column built by initRightBottom.
		 */
		private LinearLayout initRight() {

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			LinearLayout llBottom = initRightBottom();
			linearLayout.addView(llBottom, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		private LinearLayout initRightTop() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			actionText = new TextView(context);
			actionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionText.setPadding(2, 2, 2, 2);
			actionText.setMaxLines(2);
			actionText.setTextColor(Color.BLACK);
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			linearLayout.addView(actionText, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		/**
		 * The button starts as free download, the label the click listener treats as not started
		 * and mHandler uses to ignore progress.
		 */
		private LinearLayout initRightBottom() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL); // 竖放
			linearLayout.setGravity(Gravity.CENTER);

			// 下载按钮
			btnDownload = new Button(context);
			btnDownload.setGravity(Gravity.CENTER);
			btnDownload.setPadding(2, 5, 2, 5);
			btnDownload.setMaxLines(1);

			btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			btnDownload.setText("免费下载");
			btnDownload.setBackgroundDrawable(getButtonSelector()); // 设置背景颜色
			btnDownload.setTextColor(Color.WHITE);

			linearLayout.addView(btnDownload, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}

	}
}
