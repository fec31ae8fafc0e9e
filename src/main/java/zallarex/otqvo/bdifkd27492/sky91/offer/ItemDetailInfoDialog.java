/*
 * A dialog whose content and size depend on whoUse. "offerwall" shows a DialogView for the ad at
 * 90% of the given width and height. "fd" shows a FirstDialog holding the score at 70% by 40%, and
 * it cannot be dismissed by touching outside. Any other value shows a PopView. The sizes are
 * computed from the constructor's width and height and written to the window in onCreate.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer;

import android.app.AlertDialog;
import android.content.Context;
import com.android.common.util.Mylog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.pop.PopView;
import zallarex.otqvo.bdifkd27492.sky91.offer.view.DialogView;
import zallarex.otqvo.bdifkd27492.sky91.offer.view.FirstDialog;

public class ItemDetailInfoDialog extends AlertDialog {

	private Context context;
	private int width;
	private int height;
	private OfferAdBean adBean;
	private Handler mHandler ;
	
	private String whoUse;
	private String score ;

	public ItemDetailInfoDialog(Context context, int width, int height,
			OfferAdBean adBean, Handler handler, String whoUse,String score) {
		super(context);
		this.context = context;
		this.width = width ;
		this.height = height ;
		this.adBean = adBean;
		this.mHandler = handler ;
		this.whoUse = whoUse ;
		this.score = score;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		
		int tmpWidth;
		int tmpHeight;
		// whoUse is dereferenced here, so it must not be null.
		if(whoUse.equals("offerwall")){
			DialogView dv = new DialogView(context, this, adBean ,mHandler);
			setContentView(dv);
			lp.gravity = Gravity.CENTER;
			tmpWidth = (int) (width * 0.9F);
			tmpHeight = (int) (height * 0.9F);
		}else if(whoUse.equals("fd")){
			FirstDialog dv = new FirstDialog(context,this);
			Mylog.d("tag", "real score---->" + score);
			dv.setDialogContent(score);
			setContentView(dv);
			lp.gravity = Gravity.CENTER;
			tmpWidth = (int) (width * 0.7F);
			tmpHeight = (int) (height * 0.4F);
			setCanceledOnTouchOutside(false);
		}else{
			PopView pv = new PopView(context, this);
			setContentView(pv);
			lp.gravity = Gravity.CENTER;
			tmpWidth = (int) (width * 0.6F);
			// Height follows the shorter side, e.g. width 1080 and height 1920 give 648 wide by
			// 756 tall.
			tmpHeight = (int) (Math.min(width, height) * 0.7F);
		}
		Mylog.d("me",width+">>>>>>>>"+height);
		lp.width = tmpWidth;
		lp.height = tmpHeight;
		// The changed attributes only take effect once they are set back on the window.
		getWindow().setAttributes(lp);
	}

}
