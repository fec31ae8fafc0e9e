/*
 * Turns the ad-list JSON into a shuffled list of OfferAdBean. For each entry of the "offerAds"
 * array it resolves the icon, APK and screenshot paths against the entry's base URL, unless they
 * are already http or https URLs. It also fills the text fields, substitutes a size when none is
 * given and derives an install-count label from that size. It returns null for empty input, for an
 * empty or missing array and for any JSON error.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import com.android.common.util.Mylog;
import com.android.common.util.UrlUtil;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	public static List<OfferAdBean> getAdList(String json) {
		List<OfferAdBean> dataList;
		if (json == null || json.length() == 0) {
			Mylog.d("add", "-------------adjsong=null||0--------------");
			// Callers must handle null here as well as for the other failure cases.
			return null;
		}
		Mylog.d("add", "-------------jsong!=null-------------" + json);
		JSONArray offerAdArray = null;
		JSONObject obj = null;
		JSONObject jsonObject = null;
		String pn = "";
		OfferAdBean bean;
		try {
			obj = new JSONObject(json);
			// getJSONArray throws when "offerAds" is missing, which lands in the catch and returns
			// null.
			offerAdArray = obj.getJSONArray("offerAds");
			if (offerAdArray != null && offerAdArray.length() > 0) {
				Mylog.d("add", "---------------------------" + offerAdArray.length());
				dataList = new ArrayList<OfferAdBean>();
				for (int i = 0; i < offerAdArray.length(); i++) {
					jsonObject = offerAdArray.getJSONObject(i);
					pn = jsonObject.optString("pn");
					bean = new OfferAdBean();
					// bu
					String baseUrl = jsonObject.optString("bu");
					if (!baseUrl.endsWith("/"))
						baseUrl = baseUrl + "/";
					bean.setBaseUrl(baseUrl);
					// pn
					bean.setAdPackageName(pn);
					// id
					bean.setAdId(jsonObject.optString("id"));
					// ti
					bean.setAdAppName(jsonObject.optString("ti"));
					// in
					bean.setIntroduce(jsonObject.optString("in"));
					// ifn
					String ifn = jsonObject.optString("ifn");
					if(ifn.startsWith("http://") || ifn.startsWith("https://")){
						bean.setAdIconPath(ifn);
					}else{
					if (!ifn.startsWith("/"))
						ifn = "/" + ifn;
					bean.setAdIconPath(UrlUtil.getAbsoluteUrl(baseUrl, ifn));
					}
					// de
					bean.setIntroduce(jsonObject.optString("de"));
					// oneword
					bean.setOneWord(jsonObject.optString("in"));
					// version
					bean.setAppVersion(jsonObject.optString("av"));
					// afn 
					String afn = jsonObject.optString("afn");
					Mylog.d("tag", afn + ">>>>>>>>>>>>>afnafnafnafn");
					if(afn.startsWith("http://") || afn.startsWith("https://")){
						bean.setAdApkPath(afn);
					}else{
					if (!afn.startsWith("/"))
						afn = "/" + afn;
					bean.setAdApkPath(UrlUtil.getAbsoluteUrl(baseUrl, afn));
					}
					Mylog.d("tag", "appName>>>>" + bean.getAdAppName()+"apkPath>>>>>"+UrlUtil.getAbsoluteUrl(baseUrl, afn));
					// afs
					String apkFileSize = jsonObject.optString("afs");
					Mylog.d("tag", apkFileSize + "apk file size!");
					// A missing, empty or "0" size becomes "123456", so the square root below
					// never divides by zero.
					if (apkFileSize == null || apkFileSize.equals("0") || apkFileSize.equals(""))
						apkFileSize = "123456";
					// fsize
					bean.setAdApkSize(apkFileSize);
					// score
					bean.setAdScore(jsonObject.optString("sc"));
					// The size is divided by 1,000,000 before the square root, so 10,000,000 bytes
					// gives 10, a square root of about 3.1623 and 100 / 3.1623 ≈ 31.6228. A
					// non-numeric size throws NumberFormatException, which the JSONException catch
					// does not handle.
					float dln = (float) (100.0 / Math.sqrt(Long.parseLong(bean.getAdApkSize()) * 1.0f / (10000 * 100)));// 开平方
					// This rounds to one decimal place, so 31.6228 becomes 316.228, then 316, then
					// 31.6.
					dln = Math.round(dln * 10) / 10f;
					bean.setAdDln(dln + "\u4e07\u4eba\u5b89\u88c5");
					// An empty "ifns" splits into a single empty string, which the length check
					// below skips.
					String[] ifns = jsonObject.optString("ifns").split(",");
					ArrayList<String> imgsUrlList = new ArrayList<String>();
					for (String imgUrl : ifns) {
						if (imgUrl.length() == 0)
							continue;
						if(imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))
							imgsUrlList.add(imgUrl);
						else{
						if (!imgUrl.startsWith("/"))
							imgUrl = "/" + imgUrl;
						imgsUrlList.add(UrlUtil.getAbsoluteUrl(baseUrl, imgUrl));
						}
					}
					bean.setImgsUrlList(imgsUrlList);
					dataList.add(bean);
				}
				// Shuffling gives the ads a different order on each parse.
				Collections.shuffle(dataList);
			} else {
				Log.i("add", "-------------jsongArray==null||0--------------");
				
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return dataList;
	}
}
