package b.a.c.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.util.Mylog;

/**
 * 显示intent里viewClassName指定的页面
 */
public class ContainerActivity extends Activity {
	private static final String tag = ContainerActivity.class.getSimpleName();
	private BaseLinearLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String viewClassName = getIntent().getStringExtra("viewClassName");
		Mylog.d(tag, "viewClassName=" + viewClassName);
		try {
			// The page class must extend BaseLinearLayout and have a public (Activity, Intent)
			// constructor, or creation fails.
			view = (BaseLinearLayout) Class.forName(viewClassName).getConstructor(Activity.class, Intent.class)
					.newInstance(this, getIntent());
		} catch (Exception e) {
			// Any reflection or cast failure ends the activity, with the class name as the
			// message.
			throw new IllegalArgumentException(viewClassName, e);
		}
		// Runs before setContentView, so the page sets itself up before it is attached.
		view.onCreate();
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.onDestroy();
	}
}
