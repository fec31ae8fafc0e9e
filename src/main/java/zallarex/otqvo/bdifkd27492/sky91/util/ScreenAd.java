package zallarex.otqvo.bdifkd27492.sky91.util;

import java.io.Serializable;

/**
 * 退出弹窗里的广告
 */
public class ScreenAd implements Serializable {
	/**
	 * Kept fixed so saved instances still deserialize after a rebuild. Change it only when the
	 * field set changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * apkFileSize stays a String as given; callers must parse it.
	 */
	private String id, packageName, name, apkUrl, apkFileSize, popImageUrl;

	public ScreenAd(String id, String packageName, String name, String apkUrl, String apkFileSize,
			String popImageUrl) {
		this.id = id;
		this.packageName = packageName;
		this.name = name;
		this.apkUrl = apkUrl;
		this.apkFileSize = apkFileSize;
		this.popImageUrl = popImageUrl;
	}

	public String getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getApkFileSize() {
		return apkFileSize;
	}

	public String getPopImageUrl() {
		return popImageUrl;
	}
}
