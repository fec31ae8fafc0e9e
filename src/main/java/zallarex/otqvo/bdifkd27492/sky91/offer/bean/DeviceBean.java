package zallarex.otqvo.bdifkd27492.sky91.offer.bean;

import java.io.Serializable;

/**
 * Saved to file by serialization. Keep serialVersionUID so saved data still loads. The imei is
 * sent with every request.
 */
public class DeviceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imei, phoneNum, provider;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
