package android.openapi.v2;

import android.graphics.Bitmap;

/**
 * Stand-in for the W ad wall's ad entry: the fields that the wall SDK reads.
 */
public class AdInfo {
	private String adId;
	private String adName;
	private String adText;
	private Bitmap adIcon;
	private int adPoints;
	private String action;
	private String adPackage;
	private String filesize;
	private String description;
	private String provider;
	private String version;

	public AdInfo(String adId, String adName, String adText, Bitmap adIcon, int adPoints, String action,
			String adPackage, String filesize, String description, String provider, String version) {
		this.adId = adId;
		this.adName = adName;
		this.adText = adText;
		this.adIcon = adIcon;
		this.adPoints = adPoints;
		this.action = action;
		this.adPackage = adPackage;
		this.filesize = filesize;
		this.description = description;
		this.provider = provider;
		this.version = version;
	}

	public String getAdId() {
		return adId;
	}

	public String getAdName() {
		return adName;
	}

	public String getAdText() {
		return adText;
	}

	public Bitmap getAdIcon() {
		return adIcon;
	}

	public int getAdPoints() {
		return adPoints;
	}

	public String getAction() {
		return action;
	}

	public String getAdPackage() {
		return adPackage;
	}

	/** Megabytes, as text. */
	public String getFilesize() {
		return filesize;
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
}
