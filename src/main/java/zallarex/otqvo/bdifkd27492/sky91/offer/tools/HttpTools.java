/*
 * Fetches text with an HTTP GET through the Apache client and passes it to a RequestHttpResult
 * callback. initAdList builds the ad-list URL from device and app beans read from storage, then
 * fetches on a new thread; getHttpContent runs on whatever thread calls it. With isGetPoint set,
 * the body is parsed as JSON and only its score or "error" is passed on; otherwise the whole body
 * is.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import com.android.common.util.Mylog;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.AppBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.bean.DeviceBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.RequestHttpResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTools {
	/**
	 * 请求http获得数据
	 * 
	 * @param result
	 */
	public static void initAdList(final RequestHttpResult result) {
		String devfileName = AppConfig.DEV_INFO_FILE_NAME;
		String appFileName = AppConfig.APP_INFO_FILE_NAME;
		DeviceBean devBean = (DeviceBean) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, devfileName);
		AppBean appBean = (AppBean) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, appFileName);
		// The beans are read from file on the calling thread before the thread starts; only the
		// network call moves off it.
		String adURL = AppConfig.getUrl(devBean, appBean);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The returned string is ignored here, so results reach the caller only through
				// the callback.
				HttpTools.getHttpContent(adURL, result,false);
			}
		}).start();
	}

	/**
	 * <p>
	 * 说明：读取网站内容
	 * </p>
	 * 
	 * @param httpUrl
	 *            网址
	 * @return 网站内容，失败时为空字符串
	 */
	@SuppressWarnings("deprecation")
	public static String getHttpContent(String httpUrl,final RequestHttpResult result,boolean isGetPoint) {
		String result_utf = "";
		HttpClient hc = null;
		BufferedReader br = null;
		InputStreamReader isr = null;
		HttpGet mHttpGet = null;
		HttpEntity httpEntity = null;
		try {
			hc = new DefaultHttpClient();
			// 设置编码格式
			HttpParams httpParams = hc.getParams();
			httpParams.setParameter("http.protocol.content-charset", "UTF-8");
			// Connect and read timeouts are both 6000 ms, so a stalled server fails after about
			// six seconds in either phase.
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 6000);

			mHttpGet = new HttpGet(httpUrl);// 取得http操作的值（Get）
			HttpResponse response = hc.execute(mHttpGet);// 使用execute执行httpget方法，获得服务器响应给我们的内容，
			httpEntity = response.getEntity();// 获得服务器响应的内容
			// A response without an entity calls neither callback and returns the empty string.
			if (httpEntity != null) {
				StringBuffer sb = new StringBuffer("");
				isr = new InputStreamReader(httpEntity.getContent(), "UTF-8");
				br = new BufferedReader(isr, 8*1024);
				String data = "";
				// readLine strips line breaks, so a body of "a", newline, "b" is passed on as
				// "ab".
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				if(isGetPoint){//获取积分情况
					String adjson = sb.toString();
					Mylog.d("tag", adjson);
					JSONObject obj=null;
					try {
						obj = new JSONObject(adjson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If parsing failed, obj is null and this line throws, which the outer catch
					// reports through failure.
					String flag = obj.optString("flag");
					// Only the exact string "true" counts, and a missing flag reads as empty. Both
					// branches call success, so failure is reached only through an exception.
					if(flag.equals("true")){
						result.success(obj.optString("totalScore"));
					}else{
						result.success("error");
						Mylog.d("flag", "get points flag=false");
					}
				}else{
					result.success(sb.toString());
				}
				result_utf = sb.toString();
			}
		} catch (Exception e) {
			result.failure("\u83b7\u53d6\u6570\u636e\u5f02\u5e38");
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (hc != null) {
				// Shutting down the connection manager releases this client's connections; each
				// call creates a new client.
				hc.getConnectionManager().shutdown();
			}
		}
		return result_utf;

	}
}
