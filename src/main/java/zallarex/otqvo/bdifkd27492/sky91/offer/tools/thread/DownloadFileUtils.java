package zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.FileDownUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 多线程分段下载，downloadFile在调用者的线程上运行到结束
 */
public class DownloadFileUtils {
	private String url;
	private File file;
	private int threadNum;
	private DownloadFileCallback callback;
	private long completedSize;
	private long totalSize;
	private Exception error;

	public DownloadFileUtils(String url, String dir, String fileName, int threadNum, DownloadFileCallback callback) {
		this.url = url;
		this.file = new File(dir, fileName);
		// Values below 1 become one thread.
		this.threadNum = threadNum < 1 ? 1 : threadNum;
		this.callback = callback;
	}

	public void downloadFile() {
		try {
			// This first request only reads the length.
			HttpURLConnection conn = FileDownUtil.openConnection(url, -1, -1);
			totalSize = conn.getContentLength();
			conn.disconnect();
			// An unknown length (-1) or an empty body is reported as an error.
			if (totalSize <= 0) {
				throw new Exception("no file size");
			}
			file.getParentFile().mkdirs();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Sizing the file first lets each thread write at its own offset.
			raf.setLength(totalSize);
			raf.close();
			// Rounds up. For example, 10 bytes with 3 threads gives 4, so the ranges are 0-3, 4-7
			// and 8-9.
			long partSize = (totalSize + threadNum - 1) / threadNum;
			Thread[] threads = new Thread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				final long from = i * partSize;
				// to is inclusive and capped at the last byte.
				final long to = Math.min(totalSize, from + partSize) - 1;
				threads[i] = new Thread(new Runnable() {
					public void run() {
						downPart(from, to);
					}
				});
				threads[i].start();
			}
			for (Thread thread : threads) {
				// Waits for every part, so the result callback comes last.
				thread.join();
			}
		} catch (Exception e) {
			error = e;
		}
		// Any part error, or a byte count that differs from the length, counts as failure and the
		// file is deleted.
		if (error == null && completedSize == totalSize) {
			callback.downloadSuccess(file);
		} else {
			file.delete();
			callback.downloadError(error, "download failed");
		}
	}

	private void downPart(long from, long to) {
		// This happens when there are more threads than bytes. For example, 2 bytes with 3 threads
		// gives the third part 2 to 1.
		if (from > to) {
			return;
		}
		InputStream in = null;
		RandomAccessFile raf = null;
		try {
			in = FileDownUtil.openConnection(url, from, to).getInputStream();
			raf = new RandomAccessFile(file, "rw");
			raf.seek(from);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				progress(len);
			}
			raf.close();
		} catch (Exception e) {
			error = e;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
	}

	/**
	 * Synchronized so that parallel parts add to the count correctly.
	 */
	private synchronized void progress(int len) {
		completedSize += len;
		callback.threadListener(completedSize, totalSize);
	}
}
