/*
 * Handles a tap in the drawer's list by closing the drawer and passing the entry's id to
 * doStartNextActivity.
 */
package com.biz.selly.cloud;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.menu.DrawerMenuItem;

/**
 * Closes the drawer and starts what the tapped entry names.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final DefaultDrawerActivity activity;

	DrawerItemClickListener(DefaultDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be DrawerMenuItems, or this cast throws.
		DrawerMenuItem item = (DrawerMenuItem) parent.getItemAtPosition(position);
		// The drawer is closed before doStartNextActivity runs.
		activity.drawerLayout.closeDrawer(activity.leftDrawer);
		activity.doStartNextActivity(item.id);
	}
}
