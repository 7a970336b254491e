/*
 * Adapter built by ListScreenFragment for one model and one row layout; it registers itself as the
 * model's observer when created, and the fragment unregisters it on release. getView decides the
 * row's kind by the views its layout contains. A basket view makes it an EKP row with info and
 * tagged buttons, and up or delete views get the position as tag and this adapter as handler.
 * onClick edits the model's list in place and renumbers the sort.
 */
package com.biz.selly.cloud.fragments;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.EKPResultAdapter;
import com.biz.selly.cloud.adapters.ListModelAdapter;
import com.biz.selly.cloud.beans.DefaultDataBean;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.models.ListModel;

import java.util.List;

/**
 * Rows of the list screens' fragments: an own or supplier list, an own list's entry with its
 * basket and customer number buttons, or, while editing, a list or entry with buttons that move
 * it up and remove it; the model's selected row is bold. It follows the model it shows from its
 * creation on.
 */
class ListRowAdapter extends ListModelAdapter<Object> implements View.OnClickListener {

	private final ListScreenFragment fragment;

	/**
	 * Layout resource inflated for each row that is not recycled.
	 */
	private final int row;

	ListRowAdapter(ListScreenFragment fragment, ListModel model, int row) {
		super(model);
		this.fragment = fragment;
		this.row = row;
		model.registerObserver(this);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused, so every text, typeface, tag and visibility is set again below
		// on each bind.
		if (view == null)
			view = LayoutInflater.from(parent.getContext()).inflate(row, parent, false);
		Object item = getItem(position);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		// Identity against the model's selection, so only that exact object is drawn bold.
		text.setTypeface(null, item == model.getSelected() ? Typeface.BOLD : Typeface.NORMAL);
		View basket = view.findViewById(R.id.lists_row_basket);
		// Anything that is not an EKL is cast to EKP, so the model may hold only these two types.
		if (item instanceof EKL)
			text.setText(((EKL) item).getName());
		else
			text.setText(((EKP) item).getName());
		if (basket != null) {
			EKP ekp = (EKP) item;
			((TextView) view.findViewById(android.R.id.text2)).setText(
					EKPResultAdapter.info(parent.getContext(), ekp, fragment.priceChange(ekp)));
			basket.setTag(R.id.ekpAdd2BasketBean, ekp);
			View lkd = view.findViewById(R.id.lists_row_lkd);
			lkd.setTag(R.id.ekpAdd2BasketBean, ekp);
			LIF lif = ekp.getWST() != null ? ekp.getWST().getLIF() : null;
			// The customer number button shows only when the article's supplier has more than one
			// LKD; a supplier with exactly 1 LKD hides it.
			lkd.setVisibility(lif != null && lif.getLKDs() != null && lif.getLKDs().length > 1 ? View.VISIBLE : View.GONE);
		}
		for (int id : new int[] { R.id.lists_row_up, R.id.lists_row_delete }) {
			View button = view.findViewById(id);
			if (button != null) {
				// The position is stored as tag so onClick can find the item; it is set again on
				// each bind because rows are recycled.
				button.setTag(position);
				button.setOnClickListener(this);
			}
		}
		return view;
	}

	/** Moves a row up or into the removed ones, and numbers the rows' sort anew. */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		List list = model.getList();
		Object item = list.get(position);
		if (v.getId() == R.id.lists_row_delete) {
			model.remove(item);
			// The base removeModel returns null, so a layout with a delete button works only on
			// screens that override it.
			fragment.removeModel().add(item, false);
		} else if (position > 0) {
			// Moves the item in place above the row it was under, so [A,B,C] with up on C becomes
			// [A,C,B]; up at position 0 moves nothing but still renumbers.
			list.remove(position);
			list.add(position - 1, item);
		}
		// Rewrites sort as 1..n over the remaining rows; after deleting B from [A,B,C], A gets 1
		// and C gets 2.
		for (int i = 0; i < list.size(); i++)
			((DefaultDataBean) list.get(i)).setSort(i + 1);
		// A single notification after all changes, so observers redraw once.
		model.notifyDataHasChanged();
	}
}
