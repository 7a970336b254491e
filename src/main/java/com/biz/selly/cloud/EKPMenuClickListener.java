/*
 * Handles sliding menu picks on the shopping list entries screen. Only id 1 acts, passing the list
 * held in the EKL4EKP search model to the activity's static copyEKLToOrder.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Carries out the tapped sliding menu entry of a shopping list's entries (1: copy the list to
 * the basket) and hides the menu.
 */
final class EKPMenuClickListener extends SlidingMenuItemClickListener {

	EKPMenuClickListener(EKPResultActivity activity) {
		super(activity);
	}

	@Override
	void onMenuItem(int itemId) {
		if (itemId == 1)
			EKPResultActivity.copyEKLToOrder((EKPResultActivity) activity,
					((FoodApp) activity.app).getPresentationModel().getEKL4EKPSearchModel());
	}
}
