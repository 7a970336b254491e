package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.fragments.WST4WGRAdapterCallback;
import com.biz.selly.cloud.models.WST4WGRSearchModel;
import com.biz.selly.util.image.ImageLoader;

import java.util.List;

/**
 * Rows of the articles of a goods group in a swipe list: the front shows the article, the back
 * its actions (details, add to basket). It follows the model it shows from its creation on.
 */
public class WST4WGRResultAdapter extends BaseAdapter implements DataSetChangeListener, View.OnClickListener {

	private final FoodApp app;

	private final Activity host;

	private final LayoutInflater inflater;

	private final WST4WGRSearchModel model;

	private final WST4WGRAdapterCallback callback;

	private WST selected;

	private WST animateFirst;

	public WST4WGRResultAdapter(FoodApp app, Activity host, ContextThemeWrapper themedContext, LayoutInflater inflater,
			WST4WGRSearchModel model, ImageLoader imageLoader, WST4WGRAdapterCallback callback) {
		this.app = app;
		this.host = host;
		this.inflater = inflater;
		this.model = model;
		this.callback = callback;
		model.registerObserver(this);
	}

	public void setSelected(WST wst) {
		selected = wst;
		notifyDataSetChanged();
	}

	/** The article whose row shows once how it opens by a swipe; null for none. */
	public void setAnimateFirst(WST wst) {
		animateFirst = wst;
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public Object getItem(int position) {
		return model.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = inflater.inflate(R.layout.wst4wgr_result_row, parent, false);
		WST wst = model.getItem(position);
		final View front = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		front.setBackgroundColor(wst.equals(selected) ? 0xFFBBDEFB : 0xFFFFFFFF);
		WST7SearchResultAdapter.bind(app, row, wst);
		if (wst.getAdded2BasketME() > 0)
			((TextView) row.findViewById(R.id.wst7listrow_price)).append("  " + host.getString(R.string.lists_in_basket)
					.replace("{0}", String.valueOf(wst.getAdded2BasketME())));
		row.findViewById(R.id.wst4wgr_row_basket).setTag(R.id.wst4wgrAdd2BasketBean, wst);
		View details = row.findViewById(R.id.wst4wgr_row_details);
		details.setTag(wst);
		details.setOnClickListener(this);
		if (wst == animateFirst) {
			animateFirst = null;
			front.animate().translationX(-96 * row.getResources().getDisplayMetrics().density).setStartDelay(400)
					.withEndAction(() -> front.animate().translationX(0).setStartDelay(400));
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		callback.onWSTSelected((WST) v.getTag());
	}

	@Override
	public void notifyDataSetChanged(List updatedList) {
		notifyDataSetChanged();
	}
}
