/*
 * Maps the sliding menu's item ids onto EKL0ResultActivity actions, and any other id does nothing.
 * The activity from the superclass must be an EKL0ResultActivity.
 */
package com.biz.selly.cloud;

/**
 * Carries out the tapped sliding menu entry of the own lists (1: edit them, 2: new list) and
 * hides the menu.
 */
final class EKL0MenuClickListener extends SlidingMenuItemClickListener {

	EKL0MenuClickListener(EKL0ResultActivity activity) {
		super(activity);
	}

	@Override
	void onMenuItem(int itemId) {
		if (itemId == 1)
			((EKL0ResultActivity) activity).startEditMode();
		else if (itemId == 2)
			((EKL0ResultActivity) activity).showNewListDialog();
	}
}
