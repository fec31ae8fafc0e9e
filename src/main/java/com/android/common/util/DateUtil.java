package com.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getToday() {
		// A new formatter on each call means SimpleDateFormat, which is not thread-safe, is never
		// shared. It uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
