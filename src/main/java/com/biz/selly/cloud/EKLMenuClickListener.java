package com.biz.selly.cloud;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Carries out the tapped sliding menu entry of the shopping lists (1: choose the supplier, 2:
 * choose the customer number) and hides the menu.
 */
final class EKLMenuClickListener implements AdapterView.OnItemClickListener {

	private final EKLResultActivity activity;

	EKLMenuClickListener(EKLResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			int itemId = ((SlidingMenuItem) parent.getItemAtPosition(position)).getItemId();
			activity.hideSlidingMenue();
			if (itemId == 1) {
				activity.showELLChooser();
			} else if (itemId == 2) {
				LIF lif = ((PresentationModel) ((FoodApp) activity.app).getPresentationModel()).getELL4EKLSearchModel();
				activity.showLKDChooser(lif, lif != null ? lif.getCurrentlySelectedLKD() : null);
			}
		} catch (Exception e) {
			((FoodApp) activity.app).handleException(e);
		}
	}
}
