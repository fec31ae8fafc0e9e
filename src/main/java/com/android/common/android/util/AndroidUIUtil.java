package com.android.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AndroidUIUtil {

	/**
	 * 文字为null的按钮不显示
	 */
	public static void openAlertDialog(Activity activity, String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		// Takes an Activity because the dialog needs a window to show in.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.create().show();
	}

	/**
	 * gravity and both offsets go straight to setGravity, so the caller fixes the position.
	 */
	public static void toastShort(Context context, String text, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
