/*
 * Static helpers that read a device identifier, test connectivity and build a two-color button
 * background. getIMEI tries four sources in order: the telephony device id, then an 11-character
 * line number, then the Wi-Fi MAC address with its colons stripped and a "mac" prefix, and finally
 * a random UUID if any later step throws. checkNet is true when either the active-network test or
 * the Wi-Fi association test passes.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class BaseTools {

	/**
	 * 获取IMEI 没有就获取MAC
	 */
	public static String getIMEI(Context context) {
		String result = "";
		try {
			// The inner catch swallows telephony failures, such as a missing permission, so the
			// code still falls through to the Wi-Fi MAC lookup.
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					String imeiNo = tm.getDeviceId();
					if (imeiNo != null && imeiNo.length() > 0) {
						return imeiNo;
					}
					String phoneNum = tm.getLine1Number();
					// Only a line number of exactly 11 characters is accepted; any other length
					// falls through to the MAC address.
					if (phoneNum != null && phoneNum.length() == 11) {
						return phoneNum;
					}
				}
			} catch (Exception e) {
			}
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A null Wi-Fi service, connection info or MAC raises a NullPointerException that the
			// outer catch turns into a fresh random UUID, so that fallback differs on every call.
			result = "mac" + info.getMacAddress().replaceAll(":", "");
		} catch (Exception e1) {
			result = UUID.randomUUID().toString();
		}
		return result;
	}

	/**
	 * @Method checkNet
	 * @Description 检查网络状态
	 * @return boolean
	 */
	public static boolean checkNet(Context context) {
		return isConnectInternet(context) || isConnectWifi(context);
	}

	/**
	 * @return boolean
	 * @Method isConnectInternet
	 * @Description 检查是否有网络
	 */
	public static boolean isConnectInternet(Context context) {

		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = conManager.getActiveNetworkInfo();
		if (info != null) {
			// isAvailable reports whether the network could be used, not that a connection is
			// already established.
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * @Description 检查wifi状态
	 * @param context
	 * @return boolean
	 */
	public static boolean isConnectWifi(Context context) {
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (mWifi != null && mWifi.isWifiEnabled()) {
			// if wifi enable
			if (mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && mWifi.getConnectionInfo().getNetworkId() != -1) {
				return true;
			}
		}
		return false;
	}
	/*
	 * 设置按钮样式
	 */
    public static StateListDrawable getSelectorColor(Context context,String normalColor,String pressColor){
    	//创建StateListDrawable对象  
        StateListDrawable bg = new StateListDrawable();  
        //创建ColorDrawable对象  
        ColorDrawable normal = new ColorDrawable(Color.parseColor(normalColor));  
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // name or hex value it does not recognise.
        ColorDrawable press = new ColorDrawable(Color.parseColor(pressColor));  
        
        //给按钮添加两种状态的背景效果  
        bg.addState(new int[]{android.R.attr.state_selected}, press);  
        // Pressed and selected share the press color. StateListDrawable uses the first state set
        // that matches, so the empty catch-all set must be added last or it would shadow these
        // two.
        bg.addState(new int[]{android.R.attr.state_pressed}, press);  

        //添加整体状态背景  
        bg.addState(new int[]{}, normal);  
        return bg;
    }
}
