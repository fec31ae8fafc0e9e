package b.a.c.o;

import android.app.Activity;
import android.app.Dialog;

import b.a.c.t.TaskAd;

/**
 * 显示广告详情的对话框
 */
public class OfferDetailDialog extends Dialog {

	public OfferDetailDialog(Activity activity, OfferListViewHandler offerListViewHandler, TaskAd taskAd) {
		super(activity);
		setContentView(new OfferDetailView(activity, offerListViewHandler, taskAd));
	}
}
