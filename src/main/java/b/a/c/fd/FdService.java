package b.a.c.fd;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 分段多线程下载一个文件到指定目录
 */
public class FdService {
	private static final String tag = FdService.class.getSimpleName();
	private String url;
	private String saveDir;
	private int threadNum;
	private FdProgressListener listener;
	private String adId;
	private int fdsId;
	private String fileName;
	private int totalSize;
	private int downSize;
	private int reportedPercent = -1;
	private volatile boolean cancelled = false;
	private boolean failed = false;

	public FdService(String url, String saveDir, int threadNum, FdProgressListener listener, String adId,
			int fdsId) {
		this.url = url;
		this.saveDir = saveDir;
		this.threadNum = threadNum < 1 ? 1 : threadNum;
		this.listener = listener;
		this.adId = adId;
		this.fdsId = fdsId;
		this.fileName = new File(saveDir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
	}

	public void startDownTask() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = FileDownUtil.openConnection(url, -1, -1);
					totalSize = conn.getContentLength();
					conn.disconnect();
					if (totalSize <= 0) {
						throw new Exception("no file size");
					}
					new File(saveDir).mkdirs();
					RandomAccessFile file = new RandomAccessFile(fileName, "rw");
					file.setLength(totalSize);
					file.close();
					int partSize = (totalSize + threadNum - 1) / threadNum;
					for (int i = 0; i < threadNum && i * partSize < totalSize; i++) {
						final int from = i * partSize;
						final int to = Math.min(totalSize, from + partSize) - 1;
						new Thread(new Runnable() {
							public void run() {
								downPart(from, to);
							}
						}, "FdService-part").start();
					}
				} catch (Exception e) {
					error(e);
				}
			}
		}, "FdService").start();
	}

	public void cancelDown() {
		cancelled = true;
	}

	private void downPart(int from, int to) {
		InputStream in = null;
		RandomAccessFile file = null;
		try {
			HttpURLConnection conn = FileDownUtil.openConnection(url, from, to);
			in = conn.getInputStream();
			file = new RandomAccessFile(fileName, "rw");
			file.seek(from);
			byte[] buffer = new byte[8192];
			int len;
			while (!cancelled && (len = in.read(buffer)) != -1) {
				file.write(buffer, 0, len);
				progress(len);
			}
		} catch (Exception e) {
			error(e);
		} finally {
			FileCloseUtil.closeFileInputStream(in);
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private synchronized void progress(int len) {
		downSize += len;
		int percent = (int) (downSize * 100L / totalSize);
		if (!cancelled && !failed && (percent != reportedPercent || downSize == totalSize)) {
			reportedPercent = percent;
			listener.postProgress(this, adId, fdsId, downSize, totalSize, fileName);
		}
	}

	private synchronized void error(Exception e) {
		Mylog.d(tag, "download error " + e);
		if (!cancelled && !failed) {
			failed = true;
			listener.postError(this, String.valueOf(e.getMessage()));
		}
	}
}
