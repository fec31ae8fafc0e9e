package com.android.common.android.util;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
