/*
 * Overrides EditListFragment's models, menu and row tap while keeping its layout and row layout; a
 * delete moves an EKL from the edit model into the remove model through ListRowAdapter. The host
 * must implement EKLEditListener.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.models.ListModel;

/**
 * Edits copies of the own lists (host EKLEditListener) in the layouts of EditListFragment: a tap
 * renames a list, the row buttons move it up or remove it, and the host's doSave and doCancel end
 * the editing.
 */
public class EditModeFragment extends EditListFragment {

	@Override
	ListModel model() {
		return ((EKLEditListener) hostActivity).getEditListModel();
	}

	@Override
	ListModel removeModel() {
		return ((EKLEditListener) hostActivity).getRemoveListModel();
	}

	@Override
	int menu() {
		return R.menu.ekl0_result_menue;
	}

	@Override
	void onRowClicked(Object item, int position) {
		((EKLEditListener) hostActivity).doEditEKL((EKL) item);
	}
}
