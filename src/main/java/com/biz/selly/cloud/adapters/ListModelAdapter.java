/*
 * Gives BaseAdapter its count and items straight from a ListModel and turns the model's change
 * callback into a redraw; subclasses only supply getView.
 */
package com.biz.selly.cloud.adapters;

import android.widget.BaseAdapter;

import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.models.ListModel;

import java.util.List;

/**
 * Base of the adapters that show the items of a list model, a row each, and show them anew when
 * the model tells of a change.
 */
public abstract class ListModelAdapter<T> extends BaseAdapter implements DataSetChangeListener {

	protected final ListModel<T> model;

	protected ListModelAdapter(ListModel<T> model) {
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public T getItem(int position) {
		return model.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move in the model.
		return position;
	}

	@Override
	public void notifyDataSetChanged(List updatedList) {
		// The passed list is ignored; the view rereads size and items from the model.
		notifyDataSetChanged();
	}
}
