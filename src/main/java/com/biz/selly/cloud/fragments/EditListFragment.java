/*
 * Points ListScreenFragment at the host's edit and remove models and at the edit layouts;
 * ListRowAdapter wires the up and delete buttons of lists_edit_row. The host must implement both
 * provider interfaces for the casts to succeed. onRowClicked is not overridden, so tapping a row
 * does nothing.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.models.ListModel;

/**
 * Edits copies of an own list's entries (host EditListModelProvider and RemoveListModelProvider):
 * the row buttons move an entry up or remove it, and the host's doSave and doCancel end the
 * editing.
 */
public class EditListFragment extends ListScreenFragment {

	@Override
	ListModel model() {
		return ((EditListModelProvider) hostActivity).getEditListModel();
	}

	@Override
	ListModel removeModel() {
		return ((RemoveListModelProvider) hostActivity).getRemoveListModel();
	}

	@Override
	int menu() {
		return R.menu.ekp0_result_menue;
	}

	@Override
	int layout() {
		return R.layout.lists_edit;
	}

	@Override
	int row() {
		return R.layout.lists_edit_row;
	}
}
