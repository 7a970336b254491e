/*
 * Item listener of the sliding menu list. It reads the SlidingMenuItem at the tapped position,
 * hides the menu, and then dispatches the item id by the activity's concrete type in onMenuItem.
 */
package com.biz.selly.cloud;

import android.view.View;
import android.widget.AdapterView;


/**
 * Carries out the tapped sliding menu entry of the article detail (1: edit the own list) or of
 * the own list entries (1: add articles by search, 4: edit, 16: new list), then hides the menu;
 * the other list screens' listeners carry out their own entries.
 */
class SlidingMenuItemClickListener implements AdapterView.OnItemClickListener {

	final DefaultDrawerActivity activity;

	SlidingMenuItemClickListener(DefaultDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The cast assumes the adapter holds SlidingMenuItem objects; anything else throws and
			// goes to handleException.
			int itemId = ((SlidingMenuItem) parent.getItemAtPosition(position)).getItemId();
			// Because the menu is hidden before the action runs, it is closed even when the action
			// then throws.
			activity.hideSlidingMenue();
			onMenuItem(itemId);
		} catch (Exception e) {
			activity.app.handleException(e);
		}
	}

	/** Carries out the entry of this id; the menu is hidden already. */
	void onMenuItem(int itemId) throws Exception {
		// Subclasses match too. An id with no case, or an activity of neither type, does nothing.
		if (activity instanceof WST7DetailActivity) {
			if (itemId == 1)
				((WST7DetailActivity) activity).startEditEKL0();
		} else if (activity instanceof EKP0ResultActivity) {
			EKP0ResultActivity a = (EKP0ResultActivity) activity;
			switch (itemId) {
			case 1:
				EKP0ResultActivity.addArticlesBySearch(a);
				break;
			case 4:
				EKP0ResultActivity.startEdit(a);
				break;
			case 16:
				EKP0ResultActivity.showEklDialog(a);
				break;
			}
		}
	}
}
