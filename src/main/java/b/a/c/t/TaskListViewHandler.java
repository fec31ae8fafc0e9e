/*
 * Receives the message codes that TaskListView and its views send, and calls back into the view on
 * the thread that runs this Handler. Because the view is held only through a WeakReference, each
 * message is dropped once the view has been collected.
 */
package b.a.c.t;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import b.a.c.o.OAdBean;
import b.a.c.o.OFactory;

import com.android.common.android.util.AndroidUIUtil;

import java.lang.ref.WeakReference;

public class TaskListViewHandler extends Handler {
	
	public final static String tag=TaskListViewHandler.class.getSimpleName();
	
	/**
	 * Pending and delayed messages do not keep the view alive through this field; handleMessage
	 * reads it again each time.
	 */
	WeakReference<TaskListView> weakReference;
	
	public final static int SHOW_DETAIL=99;
	
	public final static int CLICK_DOWNLOAD_CANCEL=110;
	
	
	
	public final static int OFFER_SUCCESS=101;
	
	public final static int SHOW_PROGRESS=102;
	public final static int SHOW_PROGRESS_ERROR=103;
	
	public final static int DOWN_APK_SUCCESS=104;
	
	//任务面板关闭
	public final static int CLICK_CLOSE=106;
	
	
	
	
	public final static int SHOW_DOWNLOAD_PROGRESS=107;
	
	public final static int SHOW_DOWNLOAD_ERROR=108;
	
	public final static int CLICK_DOWNLOAD_PAUSE=109;
	
	public final static int CLICK_DOWNLOAD_CONSOLE=112;
	
	public final static int INSTALL_SUCC=111;
	
	
	TaskListViewHandler(TaskListView taskListView){
		weakReference=new WeakReference<TaskListView>(taskListView);
	}

	public void handleMessage(Message msg) {

		final TaskListView taskListView=weakReference.get();
		if(taskListView==null){
			return;
		}
		
		Context context = taskListView.getContext();
		
		if(msg.what==SHOW_DETAIL){//任务详情页
			
			OAdBean oAdBean=(OAdBean) msg.obj;
			
			// A null TaskAd from saveTaskAd means no dialog is shown.
			TaskAd taskAd = oAdBean.saveTaskAd(taskListView.getContext());
			if(taskAd!=null){
				taskListView.showOfferDetailDialog(taskAd);
			}
			
			
	
		}else if(msg.what==OFFER_SUCCESS){//任务动作完成后的积分确认
			
			// Posted, not slept, so the UI thread stays free: the toast comes 5 seconds later and
			// the activity finishes 1 more second after it.
			postDelayed(new Runnable() {
				public void run() {
					AndroidUIUtil.toastShort(taskListView.getActivity(), "任务完成", Gravity.CENTER, 0, 0);
					// The runnables hold taskListView directly, so the view stays reachable until
					// both have run.
					OFactory.getInstance(context).adActiveApk("cn.waps.offer");
					
					postDelayed(new Runnable() {
						public void run() {
							// Each OFFER_SUCCESS schedules its own toast and finish, so two
							// completions finish the activity twice.
							taskListView.getActivity().finish();
						}
					}, 1000);
				}
			}, 5000);
						
		}else if(msg.what==CLICK_CLOSE){
			taskListView.closeDialog();
			
		}else if(msg.what==CLICK_DOWNLOAD_CANCEL){
			taskListView.closeDialog();
			
		}else if(msg.what==DOWN_APK_SUCCESS){
			taskListView.closeDialog();
			
			String adId=(String) msg.obj;
			// DOWN_APK_SUCCESS needs the ad id as obj and the path under "fileName" in the data
			// bundle.
			String fileName=msg.getData().getString("fileName");
			
			taskListView.installApk(adId, fileName);
			
		}else if(msg.what==INSTALL_SUCC){
			taskListView.closeDialog();

		}
			

	}

}
