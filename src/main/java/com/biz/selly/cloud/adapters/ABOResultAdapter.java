/*
 * Swipe-row adapter for ABOSearchModel that registers itself as the model's observer. getView
 * binds each row through bindSwipeRow, fills the name, the order number with an optional supplier,
 * and the watch state, and tags the ingredients button with the ABO. onClick passes a view's plain
 * tag to the ABOItemSelectionListener.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.fragments.ABOItemSelectionListener;
import com.biz.selly.cloud.models.ABOSearchModel;
import com.biz.selly.util.image.ImageLoader;

/**
 * Rows of the watched products (ABOs) in a swipe list: the front shows the product and whether
 * its ingredients changed, the back its actions (details, and the ingredients button whose click
 * the host activity handles with the ABO as tag). It follows the model it shows from its creation
 * on.
 */
public class ABOResultAdapter extends SwipeRowAdapter<ABO> {

	private final Activity host;

	private final ABOItemSelectionListener listener;

	public ABOResultAdapter(FoodApp app, Activity host, ABOSearchModel model, ImageLoader imageLoader,
			ABOItemSelectionListener listener) {
		super(model);
		this.host = host;
		this.listener = listener;
		// Registered last, so the fields are set before the model can call back.
		model.registerObserver(this);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Rows are reused, so every field below is set on each call and no value from a previous
		// ABO stays.
		if (row == null)
			row = LayoutInflater.from(host).inflate(R.layout.abo_result_row, parent, false);
		// The supplier name is appended after two spaces only when present; for example, order
		// number 123 and supplier X give "123  X".
		ABO abo = getItem(position);
		bindSwipeRow(row, abo, abo == selected, R.id.abo_result_row_details);
		((TextView) row.findViewById(R.id.abo_result_row_name)).setText(abo.getName());
		((TextView) row.findViewById(R.id.abo_result_row_bstnr)).setText(abo.getBSTNr()
				+ (abo.getLIFName() != null ? "  " + abo.getLIFName() : ""));
		((TextView) row.findViewById(R.id.abo_result_row_state)).setText(abo.needsAcknowledgement()
				? R.string.abo_result_state_updated : R.string.abo_result_state_watched);
		// Keyed tag, separate from the plain tag that onClick reads, so the host's handler finds
		// the ABO under aboAcceptIngredientUpdateBean.
		row.findViewById(R.id.abo_result_row_ingredients).setTag(R.id.aboAcceptIngredientUpdateBean, abo);
		return row;
	}

	@Override
	public void onClick(View v) {
		listener.onABOSelected((ABO) v.getTag());
	}
}
