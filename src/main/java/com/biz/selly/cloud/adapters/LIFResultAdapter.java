/*
 * Binds a list model of LIF entries to list rows, each showing the entry's name and its currently
 * selected LKD. Registering in the constructor makes every model change reach ListModelAdapter's
 * change callback, which redraws the list.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.util.image.ImageLoader;

/**
 * The rows of the supplier list: the supplier and the customer number in use there; it follows the
 * supplier model until it is unregistered from it.
 */
public class LIFResultAdapter extends ListModelAdapter<LIF> {

	private final Activity activity;

	public LIFResultAdapter(FoodApp app, Activity activity, ELLSearchModel model, ImageLoader imageLoader) {
		super(model);
		this.activity = activity;
		model.registerObserver(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full, so both texts are always set again.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.lif_list_row, parent, false);
		LIF lif = model.getItem(position);
		// With no selected LKD the second text is set to empty, so a recycled row drops its old
		// number; otherwise number and name are joined by a space, e.g. 12 and Kitchen give 12
		// Kitchen.
		LKD lkd = lif.getCurrentlySelectedLKD();
		((TextView) row.findViewById(R.id.liflistrow_name)).setText(lif.name);
		((TextView) row.findViewById(R.id.liflistrow_lkd)).setText(lkd != null ? lkd.lfkNr + " " + lkd.name : "");
		return row;
	}
}
