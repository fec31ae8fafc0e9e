/*
 * Gates app features behind a points-based offer system and opens a container activity that hosts
 * different views. hasFinishTask and hasSpendOffer each load ZZServerConfig. Each then calls its
 * listener's finish method, opens a task or offer screen, or shows an offline notice.
 * showNeedScoreDialog writes a spend record into a per-package properties file, and hasSpendOffer
 * reads that file back on later calls. A recorded spend then skips the dialog. The three open
 * methods share one pattern: resolve the container class by name, pass the hosted view's class
 * name as an extra, and start it.
 */
package b.a.c.o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.t.TListener;
import b.a.c.t.TaskDetailView;
import b.a.c.t.TaskListView;
import b.a.c.u.PackageReflectionUtil;

import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUIUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileCloseUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OUtil {

	private static final String tag = OUtil.class.getSimpleName();

	/**
	 * 获取来自服务器上的积分时候成功
	 */
	public final static int GET_SERVER_POINTS_SUCCESS = 9910;

	/**
	 * 获取来自服务器上的积分时候失败
	 */
	public final static int GET_SERVER_POINTS_ERROR = 9911;

	/**
	 * 花费积分时成功
	 */
	public final static int SPEND_SERVER_POINTS_SUCCESS = 9920;

	/**
	 * 花费积分时失败
	 */
	public final static int SPEND_SERVER_POINTS_ERROR = 9921;

	/**
	 * 刷新提示
	 */
	public final static int REFRESH_TIP = 9922;

	/**
	 * Sends a one-off activation report on a separate thread so the HTTP call stays off the
	 * caller's thread. The query carries the app's English name, market code, IMEI (looked up with
	 * ZZConfig.adUserId) and local version code. The response is fetched and discarded.
	 */
	public static void doActiveAppNameEnImei(final Context context) {
		AndroidUtil.postReallyNewThread(
				"appOfferOpenActiveSuccRunnable", new Runnable() {

					@Override
					public void run() {
						StringBuffer url = new StringBuffer();
						url.append("http://www.offerserver.example/android/doActiveAppNameEnImei.do?appNameEn=");
						url.append(AndroidManifestUtil.getAppNameEn(context));
						url.append("&marketCode=");
						url.append(ApkConfig.getMarketCode());
						url.append("&imei=");
						url.append(AndroidUtil
								.getIMEI(context, ZZConfig.adUserId));
						url.append("&versionCode=");
						url.append(AndroidManifestUtil.getLocalVersionCode(context));
						FileDownUtil.getHttpContent(url.toString());
					}
				});
	}

	/**
	 * Decides whether the caller may proceed. It counts as done when either haveSpendScore or
	 * isActiveFinish is above zero. Otherwise, when online, it opens the task list if isActiveOpen
	 * is above zero, or else lets the caller through. When offline it shows a notice and calls no
	 * listener method.
	 */
	public static void hasFinishTask(final Activity activity,
			TListener tListener) {

		// Loads ZZServerConfig before its static fields are checked below; the branch depends on
		// those values.
		ZZServerConfig.init(activity);
		boolean taskFinishFlag = false;
		// 未花费积分且未完成激活时视为任务未完成
		if (ZZServerConfig.haveSpendScore <= 0
				&& ZZServerConfig.isActiveFinish <= 0) {
			taskFinishFlag = false;
		} else {
			taskFinishFlag = true;
		}

		// Example: haveSpendScore 0 and isActiveFinish 1 make the flag true, so taskFinish fires
		// without any network check.
		if (taskFinishFlag) {
			tListener.taskFinish();
		} else {
			boolean connectInternetResult = AndroidUtil
					.isConnectInternet(activity.getApplicationContext());
			if (connectInternetResult) {
				if (ZZServerConfig.isActiveOpen > 0) {
					openZZTaskActivity(activity);
				} else {
					tListener.taskFinish();
				}
			} else {
				// The OK handler is empty, so the dialog only dismisses and tListener is never
				// called on this path.
				DialogInterface.OnClickListener sureOnClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				};
				AndroidUIUtil.openAlertDialog(activity, "温馨提示",
						"请检查网络是否正常？\n联网获取数据之后才能离线使用.", "确定",
						sureOnClickListener, null, null);
			}
		}
	}

	/**
	 * Works like hasFinishTask, but first checks a local record: a spend of at least needScore
	 * saved in the scoreFileName properties file lets the caller through without touching the
	 * network.
	 */
	public static void hasSpendOffer(final Activity activity,
			OListener oListener, final int needScore,
			final String needScorePromt, final String scoreFileName) {

		Context applicationContext = activity.getApplicationContext();
		ZZServerConfig.init(applicationContext);
		boolean spendOfferResult = false;
		String packageName = applicationContext.getPackageName();
		String scoreFileNameString = ConfigUtil
				.getAbPackageNamePropertiesFileName(applicationContext,
						packageName, scoreFileName);
		// A missing file leaves spendOfferResult false and falls through to the online checks.
		if (FileUtil.exits(scoreFileNameString)) {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(scoreFileNameString);
				props.load(in);
				// A missing key defaults to "0". Example: the file holds spendScore=50 and
				// needScore is 30; since 50 >= 30, offerFinish is called.
				int spendScore = Integer.parseInt(props.getProperty(
						"spendScore", "0"));

				if (spendScore >= needScore) {
					spendOfferResult = true;
				}
			} catch (IOException e) {
			} finally {
				FileCloseUtil.closeFileInputStream(in);
			}
		}
		if (spendOfferResult) {
			oListener.offerFinish();
		} else {
			boolean connectInternetResult = AndroidUtil
					.isConnectInternet(applicationContext);
			if (connectInternetResult) {
				// When the offer feature is off, the caller proceeds even without a recorded
				// spend.
				if (ZZServerConfig.isActiveOpen > 0) {
					showNeedScoreDialog(activity, oListener, needScore,
							needScorePromt, scoreFileName);
				} else {
					oListener.offerFinish();
				}
			} else {
				DialogInterface.OnClickListener sureOnClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				};
				AndroidUIUtil
						.openAlertDialog(
								activity,
								"温馨提示",
								"请检查网络是否正常？联网获取数据之后才能离线使用.",
								"确定", sureOnClickListener, null, null);
			}
		}
	}

	/**
	 * Builds a two-button dialog: one button spends points, the other opens the offer list to earn
	 * more. totalScore is read once here, so points gained while the dialog is open are not seen
	 * by the spend button.
	 */
	public static void showNeedScoreDialog(final Activity activity,
			final OListener oListener, final int needScore,
			final String needScorePromt, final String scoreFileName) {

		final int totalScore = ZZServerConfig.getTotalScore();
		final Context applicationContext = activity.getApplicationContext();
		// 点击消费按钮时回调函数
		DialogInterface.OnClickListener spendOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Persists spendScore=needScore to the same file hasSpendOffer reads, then asks
				// the server to deduct, shows a toast and calls offerFinish. A failed write is
				// only printed, and the deduction and callback still run.
				if (totalScore >= needScore) {

					Properties props = new Properties();
					props.setProperty("spendScore",
							String.valueOf(needScore));

					String scoreFileNameString = ConfigUtil
							.getAbPackageNamePropertiesFileName(
									applicationContext,
									applicationContext.getPackageName(),
									scoreFileName);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(scoreFileNameString);
						props.store(fos, "");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						FileCloseUtil.closeFileOutputStream(fos);
					}
					// 通知服务器扣除积分

					OFactory oFactory = OFactory
							.getInstance(applicationContext);

					oFactory.spendScoreToGagaServer(needScore);

					String spendSuccessTip = needScore + ApkConfig.getCurrency_name()
							+ "消费成功，感谢您的支持！";
					AndroidUIUtil.toastShort(applicationContext,
							spendSuccessTip, Gravity.CENTER, 0, 0);

					oListener.offerFinish();
				} else {
					// 获取现在还差多少积分
					int stillNeedScore = needScore - totalScore;
					String notEnoughScoreTip = "当前" + ApkConfig.getCurrency_name()
							+ totalScore + "，不够" + needScore + "请再获取"
							+ stillNeedScore + ApkConfig.getCurrency_name() + "！";
					AndroidUIUtil.toastShort(applicationContext,
							notEnoughScoreTip, Gravity.CENTER, 0, 0);
				}
			}
		};

		// 点击去努力赚取积分按钮时回调函数
		DialogInterface.OnClickListener gainOnClickListener = new DialogInterface.OnClickListener() {
			// Only navigates to the offer list; oListener is not called from this button.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转至广告列表activity
				openZZOfferActivity(activity);
			}
		};

		// 创建Builder对象
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("操作指南");
		// needScorePromt is a template whose literal tokens needScore, totalScore and
		// CURRENCY_NAME are replaced in that order. Example: "need needScore, have totalScore"
		// with 30 and 20 becomes "need 30, have 20".
		String dialogMessage = needScorePromt.replace("needScore",
				String.valueOf(needScore));
		dialogMessage = dialogMessage.replace("totalScore",
				String.valueOf(totalScore));
		dialogMessage = dialogMessage.replace(
				"CURRENCY_NAME",
				ApkConfig.getCurrency_name());
		builder.setMessage(dialogMessage);

		builder.setPositiveButton("消费" + ApkConfig.getCurrency_name(),
				spendOnClickListener);

		builder.setNegativeButton("免费获取更多 " + ApkConfig.getCurrency_name(),
				gainOnClickListener);

		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Starts the container activity named by PackageReflectionUtil and tells it through the
	 * viewClassName extra to host TaskListView. If the class isn't found, only the stack trace is
	 * printed and nothing opens.
	 */
	public static void openZZTaskActivity(Activity activity) {
		try {
			String containerClassName = PackageReflectionUtil.getActivityContainerClassName(activity);
			Class activityClass = Class.forName(containerClassName);
			Intent taskWallIntent = new Intent(activity, activityClass);
			String viewClassName = TaskListView.class.getName();
			taskWallIntent.putExtra("viewClassName", viewClassName);
			activity.startActivity(taskWallIntent);
			// Turns on the indeterminate progress indicator of the calling activity after the new
			// one is started.
			activity.setProgressBarIndeterminateVisibility(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same steps as openZZTaskActivity, but the container hosts OfferListView.
	 */
	public static void openZZOfferActivity(Activity activity) {
		try {
			String containerClassName = PackageReflectionUtil.getActivityContainerClassName(activity);
			Class activityClass = Class.forName(containerClassName);
			Intent offerWallIntent = new Intent(activity, activityClass);
			String viewClassName = OfferListView.class.getName();
			offerWallIntent.putExtra("viewClassName", viewClassName);
			activity.startActivity(offerWallIntent);
			activity.setProgressBarIndeterminateVisibility(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Like the other open methods, but also passes adId so the hosted TaskDetailView knows which
	 * entry to show.
	 */
	public static void openZZOfferDetailActivity(Activity activity,
			String adId) {
		try {
			String containerClassName = PackageReflectionUtil.getActivityContainerClassName(activity);
			Class activityClass = Class.forName(containerClassName);

			Intent detailIntent = new Intent(activity, activityClass);

			detailIntent.putExtra("adId", adId);

			String viewClassName = TaskDetailView.class.getName();
			detailIntent.putExtra("viewClassName", viewClassName);
			activity.startActivity(detailIntent);
			activity.setProgressBarIndeterminateVisibility(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the file at filePth with bytes. A null path, null bytes or blank path returns with
	 * nothing written. An existing file is deleted and recreated, and an empty array leaves an
	 * empty file.
	 */
	public static void writeFileBytes(String filePth, byte[] bytes) {
		if (filePth == null || bytes == null || "".equals(filePth.trim())) {
			return;
		}
		FileOutputStream fos = null;
		File file = new File(filePth);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(bytes);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(fos);
		}
	}

	/**
	 * Decodes a drawable from the named asset and returns it, or returns null when the asset can't
	 * be opened or read.
	 */
	public static Drawable getDrawableFromAssets(Context context,
			String fileName) {
		Drawable drawable = null;
		InputStream is;

		AssetManager assetManager = context.getAssets();
		try {
			is = assetManager.open(fileName);
			drawable = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}
}
