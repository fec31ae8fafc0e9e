package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import b.a.c.o.OListener;
import b.a.c.o.OUtil;
import b.a.c.t.TListener;
import zallarex.otqvo.bdifkd27492.sky91.offer.connect.AppOfferConnect;

/**
 * The example host app: what an app does with the two SDKs.
 */
public class ExampleHost extends Activity {
	private AppOfferConnect connect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("示例应用");
		setContentView(text);
		connect = AppOfferConnect.getInstance("example-app", "example-pid", this);
	}

	public void openScoreWall() {
		connect.showScoreWall(this);
	}

	public void showExitPopUp() {
		connect.showPopAd(this);
	}

	public void showPoints() {
		connect.showDialog();
	}

	/** A feature that costs 30 points. */
	public void useFeature(OListener listener) {
		OUtil.hasSpendOffer(this, listener, 30, "使用此功能需要needScore CURRENCY_NAME，您现有totalScore CURRENCY_NAME",
				"feature.properties");
	}

	/** A feature that needs one finished task. */
	public void useTaskFeature(TListener listener) {
		OUtil.hasFinishTask(this, listener);
	}
}
