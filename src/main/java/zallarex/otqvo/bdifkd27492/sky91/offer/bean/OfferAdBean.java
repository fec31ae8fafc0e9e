package zallarex.otqvo.bdifkd27492.sky91.offer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferAdBean implements Serializable {
	private static final long serialVersionUID = 1514482737949135020L;
	private String adId, adPackageName, adApkSize, adAppName, adDln, adApkPath, adIconPath, introduce, oneWord, appVersion,
			adScore, baseUrl;
	private ArrayList<String> imgsUrlList;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdPackageName() {
		return adPackageName;
	}

	public void setAdPackageName(String adPackageName) {
		this.adPackageName = adPackageName;
	}

	public String getAdApkSize() {
		return adApkSize;
	}

	public void setAdApkSize(String adApkSize) {
		this.adApkSize = adApkSize;
	}

	public String getAdAppName() {
		return adAppName;
	}

	public void setAdAppName(String adAppName) {
		this.adAppName = adAppName;
	}

	public String getAdDln() {
		return adDln;
	}

	public void setAdDln(String adDln) {
		this.adDln = adDln;
	}

	public String getAdIconPath() {
		return adIconPath;
	}

	public void setAdIconPath(String adIconPath) {
		this.adIconPath = adIconPath;
	}

	public String getAdApkPath() {
		return adApkPath;
	}

	public void setAdApkPath(String adApkPath) {
		this.adApkPath = adApkPath;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public ArrayList<String> getImgsUrlList() {
		return imgsUrlList;
	}

	public void setImgsUrlList(ArrayList<String> imgsUrlList) {
		this.imgsUrlList = imgsUrlList;
	}

	public String getOneWord() {
		return oneWord;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAdScore() {
		return adScore;
	}

	public void setAdScore(String adScore) {
		this.adScore = adScore;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

}
