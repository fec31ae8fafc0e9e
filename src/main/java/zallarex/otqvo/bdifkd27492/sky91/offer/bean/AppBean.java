package zallarex.otqvo.bdifkd27492.sky91.offer.bean;

import java.io.Serializable;

/**
 * Saved to file by serialization. serialVersionUID must stay the same so that saved files still
 * load.
 */
public class AppBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appName, packageName, packageNameII, version, versionCode, marketCode;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Sent as appNameEn in every server request.
	 */
	public String getPackageNameII() {
		return packageNameII;
	}

	public void setPackageNameII(String packageNameII) {
		this.packageNameII = packageNameII;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}
}
