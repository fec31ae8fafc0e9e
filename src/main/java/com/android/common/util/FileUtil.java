package com.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

	public static boolean exits(String path) {
		// A null path counts as absent.
		return path != null && new File(path).exists();
	}

	/**
	 * 读取序列化对象，文件不存在或读取失败时为null
	 */
	public static Object loadFileToObject(String path) {
		if (!exits(path)) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			// The caller casts the result, so the saved type must match what the caller expects.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
	}

	public static void saveObjectToFile(Object obj, String path) {
		File file = new File(path);
		// A bare file name has no parent.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (Exception e) {
			// Failure is only printed, and the file may be left partly written.
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
		}
	}

	/**
	 * 文件大小描述，如 "1.5M"、"320K"
	 */
	public static String getFileSizeDesc(long bytes) {
		if (bytes >= 1024 * 1024) {
			// Keeps one decimal. For example, 1572864 bytes gives "1.5M".
			return Math.round(bytes * 10.0 / (1024 * 1024)) / 10.0 + "M";
		} else if (bytes >= 1024) {
			// For example, 327680 bytes gives "320K".
			return Math.round(bytes / 1024.0) + "K";
		}
		return bytes + "B";
	}
}
