package b.a.c.fd;

/**
 * 下载进度回调，可能在下载线程上调用
 */
public interface FdProgressListener {

	public void postProgress(FdService fdService, String adId, int fdsId, int downSize, int totalSize, String fileName);

	public void postError(FdService fdService, String errorMessage);
}
