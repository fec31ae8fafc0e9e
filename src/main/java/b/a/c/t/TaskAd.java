package b.a.c.t;

import android.content.Context;
import android.graphics.Bitmap;
import android.openapi.v2.AdInfo;

import b.a.c.c.ConfigUtil;
import b.a.c.o.OfferAd;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.UrlUtil;

import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 保存到本地的广告详情：adType 0 为offer广告，1 为W广告
 */
public class TaskAd implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adId;
	private int adType;
	private String name;
	private String packageName;
	private String apkUrl;
	private String apkFileName;
	// 0类为字节数，1类为兆
	private String apkFileSize;
	private String iconUrl;
	private String[] imageUrls;
	private String description;
	private String provider;
	private String version;
	private int score;
	private int autoOpen;
	private int notificationId;

	public static TaskAd copyOfferProperty(TaskAd taskAd, OfferAd offerAd) {
		String baseUrl = offerAd.getBaseUrl();
		taskAd.adId = offerAd.getAdId();
		taskAd.adType = 0;
		taskAd.name = offerAd.getTitle();
		taskAd.packageName = offerAd.getPackageName();
		taskAd.apkUrl = UrlUtil.getAbsoluteUrl(baseUrl, offerAd.getApkFileName());
		taskAd.apkFileSize = String.valueOf(offerAd.getApkFileSize());
		taskAd.iconUrl = UrlUtil.getAbsoluteUrl(baseUrl, offerAd.getIconFileName());
		String[] imageFileNames = offerAd.getImageFileNames();
		if (imageFileNames != null) {
			taskAd.imageUrls = new String[imageFileNames.length];
			for (int i = 0; i < imageFileNames.length; i++) {
				taskAd.imageUrls[i] = UrlUtil.getAbsoluteUrl(baseUrl, imageFileNames[i]);
			}
		}
		taskAd.description = offerAd.getDescription();
		taskAd.provider = offerAd.getProvider();
		taskAd.version = offerAd.getVersion();
		taskAd.score = offerAd.getScore();
		taskAd.autoOpen = offerAd.getAutoOpen();
		return taskAd;
	}

	public static TaskAd copyWProperty(TaskAd taskAd, AdInfo adInfo, Context context) {
		taskAd.adId = adInfo.getAdId();
		taskAd.adType = 1;
		taskAd.name = adInfo.getAdName();
		taskAd.packageName = adInfo.getAdPackage();
		taskAd.apkFileSize = adInfo.getFilesize();
		taskAd.description = adInfo.getDescription();
		taskAd.provider = adInfo.getProvider();
		taskAd.version = adInfo.getVersion();
		taskAd.score = adInfo.getAdPoints();
		// 详情页从本地文件读取W广告的图标
		if (adInfo.getAdIcon() != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(ConfigUtil.getAbTaskAdIconFileName(context, taskAd.adId));
				adInfo.getAdIcon().compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileCloseUtil.closeFileOutputStream(out);
			}
		}
		return taskAd;
	}

	public String getAdId() {
		return adId;
	}

	public int getAdType() {
		return adType;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getApkFileName() {
		return apkFileName;
	}

	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}

	public String getApkFileSize() {
		return apkFileSize;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public String getDescription() {
		return description;
	}

	public String getProvider() {
		return provider;
	}

	public String getVersion() {
		return version;
	}

	public int getScore() {
		return score;
	}

	public int getAutoOpen() {
		return autoOpen;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
