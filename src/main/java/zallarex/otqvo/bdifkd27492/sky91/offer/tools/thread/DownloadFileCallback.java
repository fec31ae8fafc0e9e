package zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread;

/**
 * 下载回调，在下载线程上调用
 */
public interface DownloadFileCallback {

	/**
	 * Called once per chunk, under the downloader's lock.
	 */
	void threadListener(Long completedSize, Long totalSize);

	void downloadSuccess(Object obj);

	void downloadError(Exception e, String msg);
}
