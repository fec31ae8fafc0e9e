package zallarex.otqvo.bdifkd27492.sky91.offer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示当前积分的对话框
 */
public class FirstDialog extends LinearLayout {
	/**
	 * Kept as a field so setDialogContent can set the text after construction.
	 */
	private TextView contentText;

	public FirstDialog(Context context, final Dialog dialog) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		TextView titleText = new TextView(context);
		titleText.setText("我的积分");
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(18);
		addView(titleText);
		contentText = new TextView(context);
		contentText.setTextColor(Color.DKGRAY);
		contentText.setPadding(0, 20, 0, 20);
		addView(contentText);
		Button okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		addView(okButton);
	}

	/**
	 * The score is shown as given; a null score prints as "null".
	 */
	public void setDialogContent(String score) {
		contentText.setText("您当前的积分为：" + score);
	}
}
