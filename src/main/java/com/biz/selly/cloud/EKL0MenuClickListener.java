package com.biz.selly.cloud;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Carries out the tapped sliding menu entry of the own lists (1: edit them, 2: new list) and
 * hides the menu.
 */
final class EKL0MenuClickListener implements AdapterView.OnItemClickListener {

	private final EKL0ResultActivity activity;

	EKL0MenuClickListener(EKL0ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			int itemId = ((SlidingMenuItem) parent.getItemAtPosition(position)).getItemId();
			activity.hideSlidingMenue();
			if (itemId == 1)
				activity.startEditMode();
			else if (itemId == 2)
				activity.buildDrawerMenuItems();
		} catch (Exception e) {
			((FoodApp) activity.app).handleException(e);
		}
	}
}
