/*
 * Fills the ListScreenFragment template with the lists model, its menu and a one-line row layout.
 * The host must implement EKL0ResultListener, since a tap casts it without a check.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.models.ListModel;

/**
 * The user's own lists; a tap opens the list's entries through the host (EKL0ResultListener).
 */
public class BrowseFragment extends ListScreenFragment {

	@Override
	ListModel model() {
		return pm().getEKL0SearchModel();
	}

	@Override
	int menu() {
		return R.menu.ekl0_result_menue;
	}

	@Override
	int row() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	void onRowClicked(Object item, int position) {
		((EKL0ResultListener) hostActivity).onItemSelected((EKL) item, position);
	}
}
