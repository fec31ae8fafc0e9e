package zallarex.otqvo.bdifkd27492.sky91.offer.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.config.ApkConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ItemDetailInfoDialog;
import zallarex.otqvo.bdifkd27492.sky91.offer.ShowView;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.AppBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.DeviceBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.RequestHttpResult;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.AppPackageInfoTool;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.BaseTools;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.HttpTools;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.JsonParse;
import com.android.common.util.Mylog;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.RequestHttpUtils;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.ZipTools;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.DownloadFileCallback;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.DownloadFileUtils;

public class AppOfferConnect {
	private static AppOfferConnect instance = null;
	private static String app_id = null;
	private static String app_pid = null;
	public static Context context;
	private int screenWidthPix;
	private int screenHeightPix;
	private DeviceBean deviceBean;
	private AppBean appBean = null;
	private List<OfferAdBean> offerAdList;
	private List<String> installedApkPNList;
	private ItemDetailInfoDialog firstDialog;
	private static int GETPOINTCOMPLETE = 1;
	private static int MSG_GETPOINT = 2;
	private RequestHttpResult requestHttpResult;
	private int value;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETPOINTCOMPLETE) {
				RequestHttpUtils.spendScore(msg.arg1, value, requestHttpResult);
			} else if (msg.what == MSG_GETPOINT) {
				firstDialog = new ItemDetailInfoDialog(context, screenWidthPix, screenHeightPix, null, null, "fd", ""
						+ msg.arg1);
				firstDialog.show();
				Mylog.d("test", "first dialog is showIng");
			}

		}
	};

	private AppOfferConnect() {

	}

	private AppOfferConnect(String app_id, String app_pid, Context context) {
		AppOfferConnect.app_id = app_id;
		AppOfferConnect.app_pid = app_pid;
		AppOfferConnect.context = context;
		Mylog.d("test", "connect");
		init();
	}

	public static AppOfferConnect getInstance(String app_id, String app_pid, Context context) {
		instance = new AppOfferConnect(app_id, app_pid, context);
		return instance;
	}

	public static AppOfferConnect getInstance(Context context) {
		if (app_id == null) {
			Log.d("tag", "请先初始化积分墙");
			return null;
		} else if (instance == null) {
			return new AppOfferConnect();
		}
		return instance;
	}

	/**
	 * 初始化方法
	 */

	private void init() {

		saveDeviceInfo();
		saveAppInfo();
		getDensity();
		getThemeColor();
		saveOfferList(true);
		initZipFile();
	}

	private void initZipFile() {
		final String url = AppConfig.HTTP_HEAD + AppConfig.BASE_URLP + "/upload/adwall/themecolor.zip";
		final String filePath = AppConfig.BASE_PATH;
		final String fileName = "themecolor.zip";
		File file = new File(AppConfig.BASE_PATH + "/themecolor.zip");
		if (file.exists()) {
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				// an already complete archive is unpacked without downloading it again
				if (fileInputStream.available() == 21331) {
					Mylog.d("tag", "zip file exist!+size====" + fileInputStream.available());
					ZipTools.unzip(AppConfig.BASE_PATH + "/themecolor.zip", AppConfig.BASE_PATH + "/theme");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		final DownloadFileUtils downloadFileUtils = new DownloadFileUtils(url, filePath, fileName, 2,
				new DownloadFileCallback() {

					@Override
					public void threadListener(Long completedSize, Long totalSize) {

					}

					@Override
					public void downloadSuccess(Object obj) {
						Mylog.d("tag", "downZip Success");
						ZipTools.unzip(AppConfig.BASE_PATH + "/themecolor.zip", AppConfig.BASE_PATH + "/theme");
					}

					@Override
					public void downloadError(Exception e, String msg) {
						Mylog.d("tag", "downZip Error");

					}
				});
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFileUtils.downloadFile();

			}
		}).start();

	}

	/**
	 * 初始化积分墙数据
	 */

	private void saveOfferList(boolean isUpdate) {
		String parentPath = AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME;
		String fileName = AppConfig.ADLIST_FILE_NAME;
		final List<OfferAdBean> installedApkList = new ArrayList<OfferAdBean>();
		final List<OfferAdBean> removeAdBeans = new ArrayList<OfferAdBean>();
		offerAdList = (List<OfferAdBean>) AppConfig.getObjectFromFile(parentPath, fileName);
		Mylog.d("test", "offerList wai");
		if (offerAdList == null || isUpdate) {
			Mylog.d("tag", "update evertime ");
			HttpTools.initAdList(new RequestHttpResult() {

				@Override
				public void success(String message) {
					checkInstalled();
					Mylog.d("offer", message + "===");
					offerAdList = JsonParse.getAdList(message);
					List<String> installedPN;
					if (offerAdList != null) {
						installedPN = AppPackageInfoTool.getInstalledApkPN(context);
						for (OfferAdBean bean : offerAdList) {
							if (installedPN.contains(bean.getAdPackageName())) {
								removeAdBeans.add(bean);
							}
						}
						for (int i = 0; i < removeAdBeans.size(); i++) {
							installedApkPNList.add(removeAdBeans.get(i).getAdPackageName());
						}
						AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
								AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);

						for (int j = 0; j < offerAdList.size(); j++) {
							if (installedApkPNList.contains(offerAdList.get(j).getAdPackageName())) {
								installedApkList.add(offerAdList.get(j));
							}
						}

						offerAdList.removeAll(installedApkList);
						offerAdList.removeAll(removeAdBeans);
						AppConfig.saveObjectToFile(parentPath, fileName, offerAdList);
						Mylog.d("offer", "init offerList is not null ListSizeIs=" + offerAdList.size());
					} else {

						Mylog.d("offer", "init offerList is null");
					}

				}

				@Override
				public void failure(String reason) {
					Mylog.d("abc", "init default>>>>>>>");

				}

			});
		} else {
			Mylog.d("offer", "no update");
		}
	}

	public void showScoreWall(Activity activity) {
		if (!BaseTools.checkNet(context)) {
			Toast.makeText(context, "设备没有联网", Toast.LENGTH_SHORT).show();

		} else if (deviceBean.getPhoneNum().equals("0") && deviceBean.getProvider().equals("0")) {
			Toast.makeText(context, "设备不合法", Toast.LENGTH_SHORT).show();

		} else {
			Intent showOfferWallIntent = new Intent(activity, ShowView.class);
			activity.startActivity(showOfferWallIntent);
		}

	}

	public void showPopAd(Context context) {
		new ItemDetailInfoDialog(context, screenWidthPix, screenHeightPix, null, null, "popad", null).show();
	}

	public void showDialog() {
		RequestHttpUtils.getPoints(new RequestHttpResult() {

			@Override
			public void success(String message) {

				if (!message.equals("error")) {
					int totalScore = Integer.parseInt(message);
					Message message2 = new Message();
					message2.arg1 = totalScore;
					message2.what = MSG_GETPOINT;
					mHandler.sendMessage(message2);
					Mylog.d("tag", "message------>" + message);
				} else {
					Mylog.d("flag", "get points flag=false");
				}
			}

			@Override
			public void failure(String reason) {
				Mylog.d("tag", "get point defeate!+>>>>>" + reason);
			}
		});

	}

	/**
	 * 扣除的开发者后台积分
	 */

	public void spendScore(int value, RequestHttpResult requestHttpResult) {
		this.value = value;
		this.requestHttpResult = requestHttpResult;
		getScore();
	}

	/**
	 * 查询开发者后台积分
	 */
	public void getPoints(RequestHttpResult result) {
		RequestHttpUtils.getPoints(result);

	}

	public String getAppId() {
		return app_id;
	}

	public String getAppPid() {
		return app_pid;
	}

	private void getScore() {
		RequestHttpUtils.getPoints(new RequestHttpResult() {

			@Override
			public void success(String message) {
				if (!message.equals("error")) {
					int totalScore = Integer.parseInt(message);
					Message msg = new Message();
					msg.arg1 = totalScore;
					msg.what = GETPOINTCOMPLETE;
					mHandler.sendMessage(msg);

				} else {
					Mylog.d("flag", "get points flag=false");
				}

			}

			@Override
			public void failure(String reason) {
				Mylog.d("tag", "get point defeate!+>>>>>" + reason);

			}
		});

	}

	/**
	 * 保存deviceBean
	 */
	private void saveDeviceInfo() {
		Mylog.d("test", "save DeviceBean is start");
		String deviceFileName = AppConfig.DEV_INFO_FILE_NAME;
		deviceBean = (DeviceBean) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				deviceFileName);
		if (deviceBean == null) {
			deviceBean = new DeviceBean();
			String imei = BaseTools.getIMEI(context);
			if (imei != null) {
				if (imei.length() > 0) {
					deviceBean.setImei(imei);
				} else {
					deviceBean.setImei("0");
				}
			} else {
				deviceBean.setImei("0");
			}

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = tm.getLine1Number();
			if (phoneNum != null) {
				if (phoneNum.length() == 11) {
					deviceBean.setPhoneNum(phoneNum);
				} else {
					deviceBean.setPhoneNum("0");
				}
			} else {
				Mylog.d("info", "phoneNum is null");
				deviceBean.setPhoneNum("0");
			}
			String provider = AppPackageInfoTool.getProvidersName(context);
			if (provider != null) {
				deviceBean.setProvider(provider);
			} else {
				deviceBean.setProvider("0");
			}
			AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, deviceFileName, deviceBean);
			Mylog.d("test", "save DeviceBean is over");
		}

	}

	/**
	 * 保存appBean！
	 */
	private void saveAppInfo() {
		Mylog.d("test", "save appBean is start");
		String name = AppConfig.APP_INFO_FILE_NAME;
		appBean = new AppBean();
		String appName = AppPackageInfoTool.getAppName(context);
		String packageName = AppPackageInfoTool.getPackageName(context);
		String[] packageNameParts = packageName.split("\\.");
		for (int i = 0; i < packageNameParts.length; i++) {
			Mylog.d("test", packageNameParts[i] + ">>>>>");
		}
		int leng = packageNameParts.length;
		appBean.setPackageNameII(packageNameParts[leng - 2]);

		Mylog.d("test", ">>>>>>>>>>>>>" + packageNameParts[leng - 2]);
		String version = AppPackageInfoTool.getVersion(context);
		int versionCode = AppPackageInfoTool.getVersionCode(context);
		Mylog.d("test", appName + ">>>>>>>>>>" + packageName + ">>>>>>>>>" + version + ">>>>>>" + versionCode);
		appBean.setVersionCode(versionCode + "");
		if (appName == null) {
			appBean.setAppName("0");
		} else {
			appBean.setAppName(appName);
		}
		appBean.setPackageName(packageName);
		if (version == null) {
			appBean.setVersion("0");
		} else {
			appBean.setVersion(version);
		}
		String marketCode = ApkConfig.getMarketCode(context);
		appBean.setMarketCode(marketCode);
		Mylog.d("tag", "marketCodeIs:" + marketCode);
		AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, name, appBean);
		Mylog.d("test", "save appBean is over");
	}

	private void checkInstalled() {
		installedApkPNList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.INSTALLED_APK_LIST_FILE_NAME);
		if (installedApkPNList == null) {
			installedApkPNList = new ArrayList<String>();
			AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
					AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
		}
	}

	public static void getThemeColor() {
		List<String> themeColorList = (List<String>) AppConfig.getObjectFromFile(AppConfig.THEME_PARENT_FILE_NAME,
				AppConfig.THEME_COLOR_LIST_FILE_NAME);
		if (themeColorList == null) {
			themeColorList = new ArrayList<String>();
			themeColorList.add("#139cea");
			themeColorList.add("#138cd1");
			themeColorList.add("#79bd4f");
			themeColorList.add("#6dab48");
			themeColorList.add("#f88828");
			themeColorList.add("#e47d26");
			themeColorList.add("#2d3e58");
			themeColorList.add("#222e41");
			AppConfig.saveObjectToFile(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME,
					themeColorList);
		}

	}

	/**
	 * 获得屏幕的分辨率
	 */
	private void getDensity() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidthPix = dm.widthPixels;
		screenHeightPix = dm.heightPixels;
	}

}
