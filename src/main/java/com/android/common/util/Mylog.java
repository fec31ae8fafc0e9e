package com.android.common.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Mylog {

	public static void d(String tag, String msg) {
		// valueOf turns a null message into the text "null".
		Log.d(tag, String.valueOf(msg));
	}
}
