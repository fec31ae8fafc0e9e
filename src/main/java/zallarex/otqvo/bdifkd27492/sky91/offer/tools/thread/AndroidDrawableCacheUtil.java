package zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.common.util.FileDownUtil;

import java.io.File;

import zallarex.otqvo.bdifkd27492.sky91.offer.tools.DrawableUtils;

/**
 * 图片加载：本地文件存在时直接显示，否则下载到本地文件后显示
 */
public class AndroidDrawableCacheUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface DrawableCallback {
		void loadSucc(View view, String url);

		void loadError(View view, String url);
	}

	public static void loadDrawable(Context context, final View view, final String localFile, final String url,
			final DrawableCallback callback) {
		DrawableUtils.initCache();
		// Any existing file counts as loaded, and in that case the callback runs on the caller's
		// thread.
		if (new File(localFile).exists()) {
			show(view, localFile);
			callback.loadSucc(view, url);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// downloadFile deletes partial data on failure, so a later call downloads again.
				final boolean succ = FileDownUtil.downloadFile(url, localFile);
				handler.post(new Runnable() {
					public void run() {
						if (succ) {
							show(view, localFile);
							callback.loadSucc(view, url);
						} else {
							callback.loadError(view, url);
						}
					}
				});
			}
		}, "loadDrawable").start();
	}

	private static void show(View view, String localFile) {
		Drawable drawable = DrawableUtils.getDrawable(localFile);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			// Views other than ImageView get the drawable as their background.
			view.setBackgroundDrawable(drawable);
		}
	}
}
