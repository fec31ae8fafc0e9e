package b.a.c.o;

import java.io.Serializable;

/**
 * 配置下发的广告，文件名都相对于baseUrl
 */
public class OfferAd implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adId;
	private String packageName;
	private String title;
	private String introduce;
	private String action;
	private int score;
	private long apkFileSize;
	private int autoOpen;
	private String baseUrl;
	private String iconFileName;
	private String apkFileName;
	private String[] imageFileNames;
	private String description;
	private String provider;
	private String version;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getApkFileSize() {
		return apkFileSize;
	}

	public void setApkFileSize(long apkFileSize) {
		this.apkFileSize = apkFileSize;
	}

	public int getAutoOpen() {
		return autoOpen;
	}

	public void setAutoOpen(int autoOpen) {
		this.autoOpen = autoOpen;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getApkFileName() {
		return apkFileName;
	}

	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}

	public String[] getImageFileNames() {
		return imageFileNames;
	}

	public void setImageFileNames(String[] imageFileNames) {
		this.imageFileNames = imageFileNames;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
