/*
 * Shows and updates one download notification per ad id through a NotificationManager held in a
 * static field. Because the constructor sets that field, clearNotification needs some instance to
 * have been created first. showNotification must run before updateNotification, since each update
 * rebuilds from the last built notification.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadNotification {
	public static NotificationManager notificationManager;
	public Notification notification;
	public Context context;

	public DownloadNotification(Context context) {
		super();
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public Notification showNotification(int adId,String apkName) {

		// The legacy constructor is used so the flags can be set, and recoverBuilder then copies
		// the result into a builder to add the title and text.
		notification = new Notification(android.R.drawable.stat_sys_download, "\u4e0b\u8f7d\u63d0\u793a", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;// 设置通知为正在通知状态
		// The ongoing flag keeps the notification from being swiped away during the download, and
		// auto-cancel dismisses it when tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(apkName).setContentText("\u5b8c\u6210:0%").build();
		notificationManager.notify(adId, notification);
		return notification;
	}

	@SuppressWarnings("deprecation")
	public void updateNotification(String title, String content,Intent intent,int adId) {
		// With no intent the content intent stays null, so progress updates have no tap action.
		PendingIntent pit = null;
		if (intent != null) {
			pit = PendingIntent.getActivity(context, 0, intent, 0);
		}
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(content).setContentIntent(pit).build();
		notificationManager.notify(adId, notification);
	}

	public void clearAll(){
		notificationManager.cancelAll();
	}
	public static void clearNotification(int adid){
		Log.i("adid", "clearAdid="+adid);
		notificationManager.cancel(adid);
	}
}
