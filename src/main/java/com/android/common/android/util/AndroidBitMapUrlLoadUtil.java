package com.android.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.common.util.FileDownUtil;


import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载：先用本地文件，没有时下载到本地文件，缩放后按本地文件名缓存
 */
public class AndroidBitMapUrlLoadUtil {

	/**
	 * Keyed by local file path, not by URL. Entries are never removed.
	 */
	private static final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoadSucc(ImageView imageView, String localFile);

		public void imageLoadError(ImageView imageView, String url);
	}

	public static synchronized Bitmap getBitmap(String key) {
		return bitmapCache.get(key);
	}

	public static synchronized void putBitmap(String key, Bitmap bitmap) {
		bitmapCache.put(key, bitmap);
	}

	/**
	 * On success the scaled bitmap is in the cache under localFile. A cache hit calls back on the
	 * caller's thread, and every other result calls back on the main thread.
	 */
	public static void loadBitmap(Context context, final ImageView imageView, final int width, final int height,
			final String localFile, final String url, final ImageCallback callback) {
		if (getBitmap(localFile) != null) {
			callback.imageLoadSucc(imageView, localFile);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// An existing file is reused without downloading. If it cannot be decoded, the
				// load reports an error.
				final boolean succ = (new File(localFile).exists() || FileDownUtil.downloadFile(url, localFile))
						&& decode(localFile, width, height);
				handler.post(new Runnable() {
					public void run() {
						if (succ) {
							callback.imageLoadSucc(imageView, localFile);
						} else {
							callback.imageLoadError(imageView, url);
						}
					}
				});
			}
		}, "loadBitmap").start();
	}

	private static boolean decode(String localFile, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(localFile);
		if (bitmap == null) {
			// Deletes an undecodable file so that the next call downloads it again.
			new File(localFile).delete();
			return false;
		}
		putBitmap(localFile, AndroidImageUtil.scaleToLimitScreen(bitmap, width, height));
		return true;
	}
}
