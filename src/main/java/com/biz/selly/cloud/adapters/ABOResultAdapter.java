package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.fragments.ABOItemSelectionListener;
import com.biz.selly.cloud.models.ABOSearchModel;
import com.biz.selly.util.image.ImageLoader;

import java.util.List;

/**
 * Rows of the watched products (ABOs) in a swipe list: the front shows the product and whether
 * its ingredients changed, the back its actions (details, and the ingredients button whose click
 * the host activity handles with the ABO as tag). It follows the model it shows from its creation
 * on.
 */
public class ABOResultAdapter extends BaseAdapter implements DataSetChangeListener, View.OnClickListener {

	private final Activity host;

	private final ABOSearchModel model;

	private final ABOItemSelectionListener listener;

	private ABO selected;

	private ABO animateFirst;

	public ABOResultAdapter(FoodApp app, Activity host, ABOSearchModel model, ImageLoader imageLoader,
			ABOItemSelectionListener listener) {
		this.host = host;
		this.model = model;
		this.listener = listener;
		model.registerObserver(this);
	}

	public void setSelected(ABO abo) {
		selected = abo;
		notifyDataSetChanged();
	}

	/** The watched product whose row shows once how it opens by a swipe; null for none. */
	public void setAnimateFirst(ABO abo) {
		animateFirst = abo;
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
			row = LayoutInflater.from(host).inflate(R.layout.abo_result_row, parent, false);
		ABO abo = (ABO) getItem(position);
		final View front = row.findViewById(R.id.abo_result_row_front);
		front.setBackgroundColor(abo == selected ? 0xFFBBDEFB : 0xFFFFFFFF);
		((TextView) row.findViewById(R.id.abo_result_row_name)).setText(abo.getName());
		((TextView) row.findViewById(R.id.abo_result_row_bstnr)).setText(abo.getBSTNr()
				+ (abo.getLIFName() != null ? "  " + abo.getLIFName() : ""));
		((TextView) row.findViewById(R.id.abo_result_row_state)).setText(abo.needsAcknowledgement()
				? R.string.abo_result_state_updated : R.string.abo_result_state_watched);
		row.findViewById(R.id.abo_result_row_ingredients).setTag(R.id.aboAcceptIngredientUpdateBean, abo);
		View details = row.findViewById(R.id.abo_result_row_details);
		details.setTag(abo);
		details.setOnClickListener(this);
		if (abo == animateFirst) {
			animateFirst = null;
			front.animate().translationX(-96 * row.getResources().getDisplayMetrics().density).setStartDelay(400)
					.withEndAction(() -> front.animate().translationX(0).setStartDelay(400));
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		listener.onABOSelected((ABO) v.getTag());
	}

	@Override
	public void notifyDataSetChanged(List updatedList) {
		notifyDataSetChanged();
	}
}
