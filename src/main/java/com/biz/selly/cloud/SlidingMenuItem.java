/*
 * Immutable menu entry. Its label is resolved from the resource once, at construction, and
 * toString returns it so that ArrayAdapter rows show it.
 */
package com.biz.selly.cloud;

import android.content.Context;

/**
 * One entry of a screen's sliding menu: its label and the id its click listener acts on.
 */
public class SlidingMenuItem {

	private final String label;

	private final int itemId;

	public SlidingMenuItem(Context context, int labelResId, int itemId) {
		this.label = context.getString(labelResId);
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	@Override
	public String toString() {
		return label;
	}
}
