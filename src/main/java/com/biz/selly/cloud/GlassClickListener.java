/*
 * Click listener for the glass layer: any tap calls the host's hideSlidingMenue, whatever view was
 * clicked.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * A tap on the glass layer behind the sliding menu hides the menu.
 */
final class GlassClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	GlassClickListener(DefaultDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideSlidingMenue();
	}
}
