/*
 * List adapter over BSTSearchModel. The icon size is computed once from dimensions. New rows are
 * inflated and given a holder by BSTListRowBinder, and fillView binds each basket with the model's
 * selection. A row is clickable only when its basket finds its customer number in the ELL search
 * model's list.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.models.BSTSearchModel;
import com.biz.selly.util.image.ImageLoader;

/**
 * The rows of the basket list; it follows the basket model from its creation until it is
 * unregistered from it.
 */
public class BSTResultAdapter extends ListModelAdapter<BST> {

	private final FoodApp app;
	private final Activity activity;
	private final ImageLoader imageLoader;
	private final BSTListRowBinder binder = new BSTListRowBinder();
	private final int iconWidth;
	private final int iconHeight;

	public BSTResultAdapter(FoodApp app, Activity activity, BSTSearchModel model, ImageLoader imageLoader) {
		super(model);
		this.app = app;
		this.activity = activity;
		this.imageLoader = imageLoader;
		// getDimension returns pixels as a float. Adding 0.5 before the int cast rounds, so 47.6
		// becomes 48, and fixIconDimensions then adjusts that value.
		iconWidth = app.fixIconDimensions((int) (activity.getResources().getDimension(R.dimen.image_list_item_width) + 0.5f));
		iconHeight = app.fixIconDimensions((int) (activity.getResources().getDimension(R.dimen.image_list_item_height) + 0.5f));
		model.registerObserver(this);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, which is needed because rows
		// can be disabled.
		return false;
	}

	/** A basket opens once the customer number it belongs to is known. */
	@Override
	public boolean isEnabled(int position) {
		// Looked up on every call, so a row becomes clickable as soon as the ELL list holds its
		// customer number.
		return model.getItem(position).getLKD(app.getPresentationModel().getELLSearchModel().getList()) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.bst_list_row, parent, false);
			// The holder is made only for new rows; a recycled row keeps the tag it already has.
			binder.prepareViewHolder(activity, row);
		}
		// Selection is compared by identity with model.getSelected, so an equal but distinct
		// object is not shown as selected.
		BSTListRowBinder.fillView(row, model.getItem(position), iconWidth, iconHeight, imageLoader,
				model.getItem(position) == model.getSelected(), app);
		return row;
	}
}
