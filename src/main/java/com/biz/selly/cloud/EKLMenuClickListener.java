/*
 * Dispatches a sliding menu pick on the shopping lists screen to the host's supplier chooser or
 * customer number chooser.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;

/**
 * Carries out the tapped sliding menu entry of the shopping lists (1: choose the supplier, 2:
 * choose the customer number) and hides the menu.
 */
final class EKLMenuClickListener extends SlidingMenuItemClickListener {

	EKLMenuClickListener(EKLResultActivity activity) {
		super(activity);
	}

	@Override
	void onMenuItem(int itemId) {
		EKLResultActivity host = (EKLResultActivity) activity;
		// Any id other than 1 or 2 does nothing.
		if (itemId == 1) {
			host.showELLChooser();
		} else if (itemId == 2) {
			// The supplier may be null, and the customer number chooser then also gets null as the
			// current one.
			LIF lif = ((FoodApp) activity.app).getPresentationModel().getELL4EKLSearchModel();
			host.showLKDChooser(lif, lif != null ? lif.getCurrentlySelectedLKD() : null);
		}
	}
}
