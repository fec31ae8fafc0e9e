package b.a.c.u;

import android.app.Activity;

import b.a.c.v.ContainerActivity;

public class PackageReflectionUtil {

	/**
	 * 容器Activity的类名
	 */
	public static String getActivityContainerClassName(Activity activity) {
		// The result does not depend on the activity. It is always the full name of
		// ContainerActivity.
		return ContainerActivity.class.getName();
	}
}
