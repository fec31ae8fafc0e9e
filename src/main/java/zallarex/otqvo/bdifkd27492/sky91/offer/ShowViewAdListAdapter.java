/*
 * Feeds a list of offer beans to a list view. Each row is a new OfferListItemView in list mode,
 * and the shared handler is passed to every row.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.offer.bean.OfferAdBean;
import zallarex.otqvo.bdifkd27492.sky91.offer.view.OfferListItemView;

public class ShowViewAdListAdapter extends BaseAdapter {

	public List<OfferAdBean> adList;
	public Context context;
	public Handler mHandler ;

	public ShowViewAdListAdapter(Context context, List<OfferAdBean> adList, Handler handler) {
		this.context = context;
		this.adList = adList;
		this.mHandler = handler ;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, while getItem and getView assume a non-null list.
		return adList != null ? adList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position itself serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OfferAdBean offerAdBean = adList.get(position);
		// convertView is ignored, so every call builds a fresh row view.
		return new OfferListItemView(context, OfferListItemView.listUse, offerAdBean, mHandler);
	}

}
