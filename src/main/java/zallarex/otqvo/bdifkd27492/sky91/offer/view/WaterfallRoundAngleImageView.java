package zallarex.otqvo.bdifkd27492.sky91.offer.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 弹窗里用的图片控件
 */
public class WaterfallRoundAngleImageView extends ImageView {

	/**
	 * Has only a Context constructor, so it can be created in code but not inflated from XML.
	 */
	public WaterfallRoundAngleImageView(Context context) {
		super(context);
	}
}
