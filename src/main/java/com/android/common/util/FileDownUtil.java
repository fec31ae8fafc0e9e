package com.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownUtil {

	/**
	 * GET请求，返回UTF-8文本，失败时为null
	 */
	public static String getHttpContent(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// openConnection has already rejected any code other than 200 or 206.
			conn = openConnection(url, -1, -1);
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole body is held in memory before it is decoded.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载到本地文件，失败时删除文件并返回false
	 */
	public static boolean downloadFile(String url, String localFile) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		File file = new File(localFile);
		try {
			conn = openConnection(url, -1, -1);
			// The parent directory is created only after the server has answered.
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			// Removes partial data so that a later exists() check does not take it as complete.
			file.delete();
			return false;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
			FileCloseUtil.closeFileOutputStream(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，from不小于0时只取from到to的字节；应答不是200或206时抛出异常
	 */
	public static HttpURLConnection openConnection(String url, long from, long to) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 seconds for the connect and for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (from >= 0) {
			// to is inclusive, as in HTTP ranges. For example, 0 and 99 ask for 100 bytes.
			conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			// Disconnects here because the caller never receives this connection.
			conn.disconnect();
			throw new Exception("http " + code);
		}
		return conn;
	}
}
