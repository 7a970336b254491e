/*
 * Raw-typed ArrayAdapter that inflates sliding_menu_row for each item. ArrayAdapter shows each
 * item's toString, which for SlidingMenuItem is its label. This constructor takes no text view id,
 * so the row layout must itself be a TextView.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of a sliding menu: the label of each entry. The host is the activity whose menu it shows.
 */
public class SlidingMenuAdapter extends ArrayAdapter {

	final Activity host;

	public SlidingMenuAdapter(Context context, Activity host, List items) {
		super(context, R.layout.sliding_menu_row, items);
		this.host = host;
	}
}
