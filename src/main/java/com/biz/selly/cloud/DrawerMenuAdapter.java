/*
 * Turns each DrawerMenuItem into one TextView row with its label, icon and selected state.
 */
package com.biz.selly.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.biz.selly.cloud.menu.DrawerMenuItem;

import java.util.List;

/**
 * Rows of the drawer's main list: icon and label of each entry.
 */
class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {

	final DefaultDrawerActivity activity;

	DrawerMenuAdapter(DefaultDrawerActivity activity, Context context, List<DrawerMenuItem> items) {
		super(context, R.layout.drawer_list_item, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given, and the row layout's root must be a TextView,
		// since both paths cast to it.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false));
		DrawerMenuItem item = getItem(position);
		row.setText(item.labelResId);
		// The icon goes on the left, and 0 leaves top, right and bottom without a drawable.
		row.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
		// Marks the entry's row as selected from item.selected.
		row.setSelected(item.selected);
		return row;
	}
}
