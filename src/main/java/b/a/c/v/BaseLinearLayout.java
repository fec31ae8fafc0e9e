package b.a.c.v;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * 容器Activity里显示的页面，intent可以为null
 */
public class BaseLinearLayout extends LinearLayout {
	private Activity activity;

	/**
	 * The intent is not kept here, so subclasses that need it must read it in their own
	 * constructor.
	 */
	public BaseLinearLayout(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Empty lifecycle hooks. ContainerActivity calls them from its own onCreate, onResume and
	 * onDestroy.
	 */
	public void onCreate() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
