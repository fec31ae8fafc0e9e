package b.a.c.o;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	/**
	 * 详情页按钮的背景：按下时变亮
	 */
	public static StateListDrawable getDetailButtonSelector() {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				new ColorDrawable(Color.parseColor("#FF8a90d6")));
		bg.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF3b4190")));
		return bg;
	}
}
