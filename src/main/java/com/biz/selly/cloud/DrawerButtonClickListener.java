/*
 * Toggles the left drawer: closes it when isDrawerOpen reports it open, and opens it otherwise.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * Opens the drawer from the in-layout button below API 11, or closes it when open.
 */
final class DrawerButtonClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	DrawerButtonClickListener(DefaultDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// drawerLayout and leftDrawer are read at tap time, so they must be set before the first
		// tap.
		if (activity.drawerLayout.isDrawerOpen(activity.leftDrawer)) {
			activity.drawerLayout.closeDrawer(activity.leftDrawer);
		} else {
			activity.drawerLayout.openDrawer(activity.leftDrawer);
		}
	}
}
