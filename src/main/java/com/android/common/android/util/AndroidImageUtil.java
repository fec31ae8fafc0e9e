package com.android.common.android.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AndroidImageUtil {

	/**
	 * 按比例缩放到maxW*maxH以内，总是返回新的图片
	 */
	public static Bitmap scaleToLimitScreen(Bitmap bitmap, int maxW, int maxH) {
		// The smaller ratio keeps the aspect. For example, 1000x500 into 400x400 gives 0.4, which
		// makes 400x200.
		float scale = Math.min(maxW * 1.0f / bitmap.getWidth(), maxH * 1.0f / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same object when nothing changes, and copying it keeps the
		// always-new rule.
		return result == bitmap ? bitmap.copy(bitmap.getConfig(), false) : result;
	}
}
