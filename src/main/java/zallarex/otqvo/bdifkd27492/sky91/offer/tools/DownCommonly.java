/*
 * Starts or resumes the install of one advertised APK, described by either an offer-list entry or
 * a screen ad. downAd checks three package-name lists shared with the caller: an installed app or
 * one already downloading only gets a toast, and any other package is added to the downloading
 * list. A file already on disk opens the installer at once. Otherwise the code reports the start,
 * shows a progress notification keyed by the ad id and downloads on a new thread. Success moves
 * the package to the saved download-complete list and opens the installer, and failure removes it
 * and clears the notification.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import com.android.common.util.Mylog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.config.ApkConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.InstallCompleteReceiver;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.file.FileUtile;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.DownloadFileCallback;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.DownloadFileUtils;
import zallarex.otqvo.bdifkd27492.sky91.util.ReadArticleAdAdapter;
import zallarex.otqvo.bdifkd27492.sky91.util.ScreenAd;

public class DownCommonly {

	public Context context;
	public String packageName;
	public String appName;
	public String adId;// 广告id。
	public String apkPath;
	public String apkSize;
	public List<String> downloadingPNList;
	public List<String> downloadCompletePNList;
	public List<String> installedApkPNList;
	public InstallCompleteReceiver receiver;
	public OfferAdBean adBean;
	public ScreenAd screenAd;

	/**
	 * The fields are copied from adBean whenever it is non-null, leaving screenAd unset; when
	 * adBean is null, screenAd must be non-null or the constructor throws.
	 */
	public DownCommonly(Context context, OfferAdBean adBean,ScreenAd screenAd ,List<String> downloadingPNList,
			List<String> downloadCompletePNList, List<String> installedApkPNList,
			InstallCompleteReceiver receiver) {
		super();
		this.context = context;
		this.downloadingPNList = downloadingPNList;
		this.downloadCompletePNList = downloadCompletePNList;
		this.installedApkPNList = installedApkPNList;
		this.receiver = receiver;
		if(adBean != null){
			this.adBean = adBean;
			this.packageName = adBean.getAdPackageName();
			this.appName = adBean.getAdAppName();
			this.adId = adBean.getAdId();
			this.apkPath = adBean.getAdApkPath();
			this.apkSize = adBean.getAdApkSize();
		}else{
			this.screenAd = screenAd;
			this.packageName = screenAd.getPackageName();
			this.appName = screenAd.getName();
			this.adId = screenAd.getId();
			this.apkPath = screenAd.getApkUrl();
			this.apkSize = screenAd.getApkFileSize();
		}
	}

	public void downAd() {
		if (installedApkPNList.contains(packageName)) {
			Toast.makeText(context, "\u8be5\u5e94\u7528\u5df2\u7ecf\u5b89\u88c5\u5b8c\u6210\uff01", Toast.LENGTH_SHORT).show();
		} else {
			if (!downloadingPNList.contains(packageName)) {
				// The package is marked busy before any file work, so a second call made while
				// this one is running finds it in the list and only shows a toast.
				downloadingPNList.add(packageName);
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PACKAGE_ADDED");
				filter.addDataScheme("package");
				final String apkName = appName;
				// The file name is taken from the app name, so an app titled Foo is saved as
				// Foo.apk in the download folder.
				String apkFileName = apkName + ".apk";
				String apkFilePath = AppConfig.DOWN_APK_FILE_PATH + "/" + apkFileName;
				// This rejects names whose canonical path does not sit directly inside the
				// download folder, such as one containing a slash. The package is removed again so
				// that a later call can retry.
				if (!isInDirectory(AppConfig.DOWN_APK_FILE_PATH, apkFileName)) {
					downloadingPNList.remove(packageName);
					Mylog.d("down", "down failed");
					return;
				}
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The same intent is used in three places: the immediate install, the install
				// after the download and the tap target of the completion notification.
				intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
						"application/vnd.android.package-archive");
				// FileUtile.isFileExist decides, given the advertised size, whether the local file
				// counts as present.
				if (FileUtile.isFileExist(apkFilePath, apkSize)) {// 存在
					downloadingPNList.remove(packageName);// 若果存在本地包名删除 下载列表的对应包名
					if (!downloadCompletePNList.contains(packageName)) {// 若果下载又表不包含该包名，则添加
						downloadCompletePNList.add(packageName);
						AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
								AppConfig.DOWNLOADCOMPLETE_FILE_NAME, downloadCompletePNList);// 存储
					}
					// The receiver, filtered to package-added broadcasts with the package scheme,
					// is registered before the installer opens so that it can observe this
					// install.
					context.registerReceiver(receiver, filter);// 注册监听器
					Toast.makeText(context, "\u6587\u4ef6\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
					context.startActivity(intent);
				} else {// 不存在
					// 开始下载Ad
					if (adBean != null) {
						Mylog.d("test", "offer ad downBegin");
						// Which bean the constructor received decides whether the start is
						// reported through RequestHttpUtils or ReadArticleAdAdapter.
						RequestHttpUtils.downBegin(packageName);
					} else {
						Mylog.d("test", "pop ad downBegin");
						ReadArticleAdAdapter.screenClick(context,100, packageName, ApkConfig.getMarketCode(context));
					}

					Toast.makeText(context, "\u6b63\u5728\u51c6\u5907\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
					
					// 显示下载条
					final DownloadNotification downNotification = new DownloadNotification(context);
					// The ad id, parsed as an int, is used as the notification id, so the
					// progress, completion and clearing all act on the same entry. A non-numeric
					// id throws NumberFormatException here.
					downNotification.showNotification(Integer.parseInt(adId), apkName);// 与广告id一致，这样设置下载完成的通知以后方便很据广告id清除通知
					DownloadFileUtils downloadFileUtils = new DownloadFileUtils(apkPath,AppConfig.DOWN_APK_FILE_PATH, apkFileName, 3, new DownloadFileCallback() {
								@Override
								public void threadListener(Long completedSize, Long totalSize) {
									// The 1.0 forces floating division. For example, 2,500,000 of
									// 10,000,000 bytes gives 100 * 2500000 * 1.0 / 10000000 = 25.
									int percent = (int) (100 * completedSize * 1.0 / totalSize);
									downNotification.updateNotification(apkName, "\u5df2\u5b8c\u6210:" + percent + "%", null,Integer.parseInt(adId));
								}
								@SuppressWarnings("deprecation")
								@Override
								public void downloadSuccess(Object obj) {
									// 下载完成以后将该包名添加到device的downloadcomplete列表中
									if (adBean != null) {
										RequestHttpUtils.downEnd(packageName);
										Mylog.d("test", "offer ad donwEnd");
									} else {
										Mylog.d("test", "pop ad downEnd");
										ReadArticleAdAdapter.screenInstallBegin(context,100, packageName, ApkConfig.getMarketCode(context));
									}
										
									// The list is saved through AppConfig.saveObjectToFile after
									// each change, so the stored copy matches the in-memory one.
									downloadCompletePNList.add(packageName);
									AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,AppConfig.DOWNLOADCOMPLETE_FILE_NAME, downloadCompletePNList);
									downloadingPNList.remove(packageName);// 并且从下载列表中删除对应包名
									// FLAG_ACTIVITY_NEW_TASK, set when the intent was built, is
									// needed to start an activity from a context that is not an
									// activity.
									context.startActivity(intent);
									context.registerReceiver(receiver, filter);// 注册监听器
									if (downNotification != null) {
										// Reusing the ad id replaces the progress entry with a
										// completion entry whose tap opens the installer.
										downNotification.updateNotification(apkName + " \u4e0b\u8f7d\u5b8c\u6210","\u70b9\u51fb\u5b89\u88c5", intent, Integer.parseInt(adId));
									}
									Mylog.d("down", "down success");
								}
								@Override
								public void downloadError(Exception e, String obj) {
									// Removing the package lets a later downAd call retry the
									// download.
									downloadingPNList.remove(packageName);// 并且从下载列表中删除对应包名
									DownloadNotification.clearNotification(Integer.parseInt(adId));
									Mylog.d("down", "down failed");
								}
							});
					new Thread(new Runnable() {
						@Override
						public void run() {
							// downloadFile blocks, so it runs on its own thread and downAd returns
							// as soon as the thread starts.
							downloadFileUtils.downloadFile();
						}
					}).start();

				}
			} else {
				Toast.makeText(context, "\u6b63\u5728\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Comparing canonical paths resolves ".." and symbolic links, so the check holds only when the
	 * file lies directly in dir. An IOException while resolving counts as outside.
	 */
	private static boolean isInDirectory(String dir, String fileName) {
		try {
			File base = new File(dir + "/").getCanonicalFile();
			File target = new File(dir + "/" + fileName).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

}
