/*
 * Shared row binding for swipe lists: subclasses call bindSwipeRow from getView, and clicks on the
 * details button come back to their onClick.
 */
package com.biz.selly.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.models.ListModel;

/**
 * Base of the swipe list adapters: a row's front (its last child) shows whether the item is
 * selected, its details button comes to onClick with the item as tag, and the row of the
 * animate-first item slides open and shut once.
 */
public abstract class SwipeRowAdapter<T> extends ListModelAdapter<T> implements View.OnClickListener {

	T selected;

	private T animateFirst;

	SwipeRowAdapter(ListModel<T> model) {
		super(model);
	}

	public void setSelected(T item) {
		selected = item;
		notifyDataSetChanged();
	}

	/** The item whose row shows once how it opens by a swipe; null for none. */
	public void setAnimateFirst(T item) {
		animateFirst = item;
	}

	/** Binds the row's front, which it returns, and its details button. */
	View bindSwipeRow(View row, T item, boolean isSelected, int details) {
		// The row must be a ViewGroup whose last child is the front that slides.
		final View front = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		front.setBackgroundColor(isSelected ? 0xFFBBDEFB : 0xFFFFFFFF);
		View button = row.findViewById(details);
		button.setTag(item);
		button.setOnClickListener(this);
		// The item is cleared before animating, so the hint plays on the first bind of that exact
		// object only; the front slides left 96 dp (192 px at density 2) after 400 ms and back
		// after another 400 ms.
		if (item == animateFirst) {
			animateFirst = null;
			front.animate().translationX(-96 * row.getResources().getDisplayMetrics().density).setStartDelay(400)
					.withEndAction(() -> front.animate().translationX(0).setStartDelay(400));
		}
		return front;
	}
}
