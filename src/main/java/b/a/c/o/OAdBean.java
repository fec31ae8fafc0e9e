package b.a.c.o;

import android.content.Context;
import android.openapi.v2.AdInfo;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZConfig;
import b.a.c.t.TaskAd;

import com.android.common.util.FileUtil;

/**
 * Holds either an OfferAd (type 0) or an AdInfo (type 1); each constructor sets the matching type.
 */
public class OAdBean {
	private int type;// 0表示offer，1表示AdInfo
	private OfferAd	offerAd;
	private AdInfo adInfo;

	/**
	 * Returns the TaskAd cached on disk under this ad's id, building and saving one on first use;
	 * any other type gives null.
	 */
	public TaskAd saveTaskAd(Context context) {
		TaskAd taskAd = null;
		if (getType() == 0) {
			String offerFileName = ConfigUtil.getAbTaskAdObjectFileName(context,
					getOfferAd().getAdId());
			if (FileUtil.exits(offerFileName))
				taskAd = (TaskAd) FileUtil.loadFileToObject(offerFileName);
			// A new TaskAd takes the next notification id, which is saved before the task is built
			// so every created task gets a distinct id.
			if (taskAd == null) {
				ZZConfig.init(context);
				ZZConfig.notificationId = (1 + ZZConfig.notificationId);
				ZZConfig.save(context);

				taskAd = new TaskAd();

				taskAd.setNotificationId(ZZConfig.notificationId);
				taskAd = TaskAd.copyOfferProperty(taskAd,
						getOfferAd());
				FileUtil.saveObjectToFile(taskAd, offerFileName);
			}
		} else if (getType() == 1) {
			String adInfoFileName = ConfigUtil.getAbTaskAdObjectFileName(context,
					getAdInfo().getAdId());
			if (FileUtil.exits(adInfoFileName))
				taskAd = (TaskAd) FileUtil.loadFileToObject(adInfoFileName);
			if (taskAd == null) {
					ZZConfig.init(context);
					ZZConfig.notificationId = (1 + ZZConfig.notificationId);
					ZZConfig.save(context);

					taskAd = new TaskAd();
					taskAd.setNotificationId(ZZConfig.notificationId);
					taskAd = TaskAd.copyWProperty(taskAd, getAdInfo(),
							context);
					FileUtil.saveObjectToFile(taskAd, adInfoFileName);
			}
		}
		return taskAd;
	}

	public OAdBean(AdInfo adInfo) {
		this.adInfo = adInfo;
		this.type = 1;
	}

	public OAdBean(OfferAd offerAd) {
		this.offerAd = offerAd;
		this.type = 0;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AdInfo getAdInfo() {
		return this.adInfo;
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public OfferAd getOfferAd() {
		return this.offerAd;
	}

	public void setOfferAd(OfferAd offerAd) {
		this.offerAd = offerAd;
	}
}
