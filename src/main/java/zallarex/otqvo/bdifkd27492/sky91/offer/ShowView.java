/*
 * An activity that shows the offer wall without a title bar and forwards its resume and destroy
 * calls to the OfferWallLayout.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import zallarex.otqvo.bdifkd27492.sky91.offer.view.OfferWallLayout;

public class ShowView extends Activity {
	public OfferWallLayout offerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		offerView = new OfferWallLayout(this);
		setContentView(offerView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		offerView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		offerView.onDestroy();
	}

}
