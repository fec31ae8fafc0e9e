package b.a.c.fd;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个通知id一个下载服务，取消时能找到正在运行的那个
 */
public class FdFactory {
	private static final Map<Integer, FdService> services = new HashMap<Integer, FdService>();

	public static synchronized FdService getInstance(String url, String saveDir, int threadNum,
			FdProgressListener listener, String adId, int notificationId) {
		FdService fdService = services.get(notificationId);
		if (fdService == null) {
			fdService = new FdService(url, saveDir, threadNum, listener, adId, notificationId);
			services.put(notificationId, fdService);
		}
		return fdService;
	}

	public static synchronized void remove(int notificationId) {
		services.remove(notificationId);
	}
}
