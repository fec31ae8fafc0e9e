package b.a.c.t;

import android.app.Activity;
import android.app.Dialog;

/**
 * 显示任务详情的对话框
 */
public class TaskDetailDialog extends Dialog {

	/**
	 * The content is a TaskDetailView built from the same handler and task, so the dialog shows
	 * that one task only.
	 */
	public TaskDetailDialog(Activity activity, TaskListViewHandler taskListViewHandler, TaskAd taskAd) {
		super(activity);
		setContentView(new TaskDetailView(activity, taskListViewHandler, taskAd));
	}
}
