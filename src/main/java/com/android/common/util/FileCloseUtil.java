package com.android.common.util;

import java.io.InputStream;
import java.io.OutputStream;

public class FileCloseUtil {

	/**
	 * Null is ignored and close errors are only printed, so this can be called from finally
	 * blocks.
	 */
	public static void closeFileInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeFileOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
