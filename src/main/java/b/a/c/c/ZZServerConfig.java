package b.a.c.c;

import android.content.Context;
import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.util.FileCloseUtil;

import b.a.c.o.OAdBean;
import b.a.c.o.OfferAd;

import com.android.common.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ZZServerConfig {
	public static String tag = ZZServerConfig.class.getSimpleName();
	public static final String AD_SERVER = "www.ad-host.example";
	public static String CACHE_SERVER_DEFAULT = "cache.ad-host.example";

	public static final String propertiesFileName = ".ZZServerConfig.properties";
	public static int forceUpgrade = -1;
	public static int versionCode = -1;
	public static String versionName = "";
	public static String versionDescription = "";
	public static String apkFilePath = "";
	public static String apkFileSize = "";

	public static int isOfferOpen = -1;
	public static int isActiveOpen = 0;
	public static int autoOpenApkTimeDiff = 24;
	public static String cacheServer = "";
	public static String dlgApkPackageNames = "";
	public static String offerAdIds = "";
	public static int haveSpendScore = 0;
	public static int isActiveFinish = 0;
	public static int localTotalScore = 0;
	public static int serverTotalScore = 0;
	public static int isWVIP = 0;
	public static String wId = "";
	private static List<OfferAd> offerAdList = new ArrayList<OfferAd>();

	public static void init(Context context) {

		Properties prop = new Properties();
		FileInputStream in = null;
		String propertiesFilePath = ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				propertiesFileName);
		try {
			in = new FileInputStream(propertiesFilePath);
			prop.load(in);

			forceUpgrade = Integer.parseInt(prop.getProperty("forceUpgrade", String.valueOf(forceUpgrade)));
			versionCode = Integer.parseInt(prop.getProperty("versionCode", String.valueOf(versionCode)));
			versionName = prop.getProperty("versionName", versionName);
			versionDescription = prop.getProperty("versionDescription", versionDescription);
			apkFilePath = prop.getProperty("apkFilePath", apkFilePath);
			apkFileSize = prop.getProperty("apkFileSize", apkFileSize);
			isOfferOpen = Integer.parseInt(prop.getProperty("isOfferOpen", String.valueOf(isOfferOpen)));
			isActiveOpen = Integer.parseInt(prop.getProperty("isActiveOpen", String.valueOf(isActiveOpen)));
			autoOpenApkTimeDiff = Integer.parseInt(prop.getProperty("autoOpenApkTimeDiff",
					String.valueOf(autoOpenApkTimeDiff)));
			cacheServer = prop.getProperty("cacheServer", cacheServer);
			dlgApkPackageNames = prop.getProperty("dlgApkPackageNames", dlgApkPackageNames);
			offerAdIds = prop.getProperty("offerAdIds", offerAdIds);
			haveSpendScore = Integer.parseInt(prop.getProperty("haveSpendScore", String.valueOf(haveSpendScore)));
			isActiveFinish = Integer.parseInt(prop.getProperty("isActiveFinish", String.valueOf(isActiveFinish)));
			localTotalScore = Integer.parseInt(prop.getProperty("localTotalScore", String.valueOf(localTotalScore)));
			serverTotalScore = Integer.parseInt(prop.getProperty("serverTotalScore", String.valueOf(serverTotalScore)));
			isWVIP = Integer.parseInt(prop.getProperty("isWVIP", String.valueOf(isWVIP)));
			wId = prop.getProperty("wId", wId);
			List<OfferAd> savedOfferAds = (List<OfferAd>) FileUtil.loadFileToObject(propertiesFilePath + ".offerAds");
			if (savedOfferAds != null) {
				offerAdList = savedOfferAds;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
	}

	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("forceUpgrade", String.valueOf(forceUpgrade));
		prop.setProperty("versionCode", String.valueOf(versionCode));
		prop.setProperty("versionName", versionName);
		prop.setProperty("versionDescription", versionDescription);
		prop.setProperty("apkFilePath", apkFilePath);
		prop.setProperty("apkFileSize", apkFileSize);
		prop.setProperty("isOfferOpen", String.valueOf(isOfferOpen));
		prop.setProperty("isActiveOpen", String.valueOf(isActiveOpen));
		prop.setProperty("autoOpenApkTimeDiff", String.valueOf(autoOpenApkTimeDiff));
		prop.setProperty("cacheServer", cacheServer);
		prop.setProperty("dlgApkPackageNames", dlgApkPackageNames);
		prop.setProperty("offerAdIds", offerAdIds);
		prop.setProperty("haveSpendScore", String.valueOf(haveSpendScore));
		prop.setProperty("isActiveFinish", String.valueOf(isActiveFinish));
		prop.setProperty("localTotalScore", String.valueOf(localTotalScore));
		prop.setProperty("serverTotalScore", String.valueOf(serverTotalScore));
		prop.setProperty("isWVIP", String.valueOf(isWVIP));
		prop.setProperty("wId", wId);

		String propertiesFilePath = ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				propertiesFileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(propertiesFilePath);
			prop.store(out, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
		}
	}

	public static boolean canShowOffer(Context context) {
		return isOfferOpen > 0;
	}

	public static boolean needUpdate(Context context) {
		return versionCode != -1 && versionCode > AndroidManifestUtil.getLocalVersionCode(context);
	}

	/**
	 * 墙上显示的广告列表，和配置文件放在一起
	 */
	public static void save(Context context, List<OAdBean> oAdBeans) {
		List<OfferAd> offerAds = new ArrayList<OfferAd>();
		for (OAdBean oAdBean : oAdBeans) {
			if (oAdBean.getType() == 0) {
				offerAds.add(oAdBean.getOfferAd());
			}
		}
		offerAdList = offerAds;
		FileUtil.saveObjectToFile(offerAds, ConfigUtil.getAbPackageNamePropertiesFileName(
				context, context.getPackageName(), propertiesFileName) + ".offerAds");
	}

	public static List<OfferAd> getOfferAdList() {
		return offerAdList;
	}

	public static int getTotalScore() {
		return serverTotalScore + localTotalScore;
	}

	public static String getWId(Context context) {
		return wId;
	}

	public static String getCacheServer() {
		if (cacheServer == null || cacheServer.length() == 0) {
			cacheServer = CACHE_SERVER_DEFAULT;
		}

		return cacheServer;
	}

	public static String getDlgApkPackageNames(Context context) {
		init(context);
		if (dlgApkPackageNames == null || dlgApkPackageNames.length() == 0) {
			dlgApkPackageNames = "com.android.engine.service,com.android.service.readerengine,com.android.service.flash.play,com.android.service.ebook.reader,com.android.service.sound.play,com.android.service.video.fast,com.android.service.text.reader,com.android.service.wallpager.engine";
		}

		return dlgApkPackageNames;
	}

	public static List<AdIdCode> getAdIdCodes(Context context) {
		init(context);

		List<AdIdCode> result = null;
		if (offerAdIds == null || offerAdIds.length() == 0) {
			result = AdIdCodeUtil.getAdIdCode(ApkConfig.getOfferAdIds());
		} else {
			List<AdIdCode> offerAdIdCodes = AdIdCodeUtil.getAdIdCode(offerAdIds);
			List<AdIdCode> apkAdIdCodes = AdIdCodeUtil.getAdIdCode(ApkConfig.getOfferAdIds());
			if (offerAdIdCodes == null || offerAdIdCodes.isEmpty()) {
				result = apkAdIdCodes;
			} else if (apkAdIdCodes == null || apkAdIdCodes.isEmpty()) {
				result = offerAdIdCodes;
			} else {
				// server codes override the client's codes for matching ad ids
				result = new ArrayList<AdIdCode>();
				for (int i = 0; i < apkAdIdCodes.size(); i++) {
					AdIdCode adIdCode = apkAdIdCodes.get(i);
					for (int j = 0; j < offerAdIdCodes.size(); j++) {
						if (offerAdIdCodes.get(j).getAdId() == adIdCode.getAdId()) {
							adIdCode.setAdCode(offerAdIdCodes.get(j).getAdCode());
						}
					}
					result.add(adIdCode);
				}
			}
		}

		return result;
	}
}
