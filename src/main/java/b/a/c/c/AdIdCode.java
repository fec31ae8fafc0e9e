package b.a.c.c;

/**
 * 广告id和它的代码
 */
public class AdIdCode {
	private int adId;
	private String adCode;

	public AdIdCode(int adId, String adCode) {
		this.adId = adId;
		this.adCode = adCode;
	}

	public int getAdId() {
		return adId;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
