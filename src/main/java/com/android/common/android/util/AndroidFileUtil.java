package com.android.common.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AndroidFileUtil {

	/**
	 * 存储卡上本应用的目录，不存在时创建
	 */
	public static String getStorageFileAbPath(Context context, String dirName) {
		// The path is external storage, then the package name, then dirName. The mkdirs result is
		// ignored.
		File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/" + dirName);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
