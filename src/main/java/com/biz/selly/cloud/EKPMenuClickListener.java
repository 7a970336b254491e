package com.biz.selly.cloud;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Carries out the tapped sliding menu entry of a shopping list's entries (1: copy the list to
 * the basket) and hides the menu.
 */
final class EKPMenuClickListener implements AdapterView.OnItemClickListener {

	private final EKPResultActivity activity;

	EKPMenuClickListener(EKPResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			int itemId = ((SlidingMenuItem) parent.getItemAtPosition(position)).getItemId();
			activity.hideSlidingMenue();
			if (itemId == 1)
				EKPResultActivity.copyEKLToOrder(activity,
						((PresentationModel) ((FoodApp) activity.app).getPresentationModel()).getEKL4EKPSearchModel());
		} catch (Exception e) {
			((FoodApp) activity.app).handleException(e);
		}
	}
}
