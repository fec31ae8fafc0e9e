package com.android.common.util;

public class UrlUtil {

	/**
	 * 拼接基础地址和相对路径，中间只留一个斜杠
	 */
	public static String getAbsoluteUrl(String base, String path) {
		if (base == null || base.length() == 0) {
			return path;
		}
		if (path == null || path.length() == 0) {
			return base;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return base + path;
	}
}
