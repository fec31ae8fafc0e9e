package com.android.common.android.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 详情页的竖直滚动容器
 */
public class PScrollView extends ScrollView {

	/**
	 * Adds nothing to ScrollView beyond the constructor.
	 */
	public PScrollView(Context context) {
		super(context);
	}
}
