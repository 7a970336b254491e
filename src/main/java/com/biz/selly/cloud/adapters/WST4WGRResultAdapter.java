/*
 * Builds each swipe row from shared pieces: bindSwipeRow sets the selection colour, the hint and
 * the details button, WST7SearchResultAdapter.bind sets the article texts and picture, and the
 * basket quantity is added last. Taps on the details button go to the callback with the row's
 * article.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.fragments.WST4WGRAdapterCallback;
import com.biz.selly.cloud.models.WST4WGRSearchModel;
import com.biz.selly.util.image.ImageLoader;

/**
 * Rows of the articles of a goods group in a swipe list: the front shows the article, the back
 * its actions (details, add to basket). It follows the model it shows from its creation on.
 */
public class WST4WGRResultAdapter extends SwipeRowAdapter<WST> {

	private final FoodApp app;

	private final Activity host;

	private final LayoutInflater inflater;

	private final WST4WGRAdapterCallback callback;

	public WST4WGRResultAdapter(FoodApp app, Activity host, ContextThemeWrapper themedContext, LayoutInflater inflater,
			WST4WGRSearchModel model, ImageLoader imageLoader, WST4WGRAdapterCallback callback) {
		super(model);
		this.app = app;
		this.host = host;
		this.inflater = inflater;
		this.callback = callback;
		// Registered here, so model changes redraw the list through ListModelAdapter.
		model.registerObserver(this);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = inflater.inflate(R.layout.wst4wgr_result_row, parent, false);
		WST wst = getItem(position);
		// Selection is checked by equals, unlike the hint, which uses identity.
		bindSwipeRow(row, wst, wst.equals(selected), R.id.wst4wgr_row_details);
		WST7SearchResultAdapter.bind(app, row, wst);
		// This append must follow bind, which resets the price text; e.g. with quantity 3, the {0}
		// in the in-basket text becomes 3 and is added after two spaces.
		if (wst.getAdded2BasketME() > 0)
			((TextView) row.findViewById(R.id.wst7listrow_price)).append("  " + host.getString(R.string.lists_in_basket)
					.replace("{0}", String.valueOf(wst.getAdded2BasketME())));
		// A keyed tag leaves the view's plain tag free.
		row.findViewById(R.id.wst4wgr_row_basket).setTag(R.id.wst4wgrAdd2BasketBean, wst);
		return row;
	}

	@Override
	public void onClick(View v) {
		callback.onWSTSelected((WST) v.getTag());
	}
}
