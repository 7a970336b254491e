/*
 * Gives ListScreenFragment the EKL search model of the presentation model, the EKL result menu and
 * Android's one-line row; the base class builds the list and routes each tap to onRowClicked.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.models.ListModel;

/**
 * The shopping lists of the chosen supplier and customer number; a tap opens a list's entries
 * through the host (EKPSelectionListener).
 */
public class EKLListFragment extends ListScreenFragment {

	@Override
	ListModel model() {
		return pm().getEKLSearchModel();
	}

	@Override
	int menu() {
		return R.menu.ekl_result_menue;
	}

	@Override
	int row() {
		return android.R.layout.simple_list_item_1;
	}

	/**
	 * The host must implement EKPSelectionListener, or the cast throws ClassCastException on the
	 * first tap; the row position goes into the listener's type argument.
	 */
	@Override
	void onRowClicked(Object item, int position) {
		((EKPSelectionListener) hostActivity).onItemSelected4EKP((EKL) item, position);
	}
}
