/*
 * Carries the selection of the active own list over to a freshly transferred list model, so the
 * copy being edited starts on the same list.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.models.ListModel;
import com.biz.selly.cloud.models.ListTransferListener;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Told when the own lists were copied for editing: the copy of the active list is selected.
 */
final class EKL0TransferListener implements ListTransferListener {

	private final EKL0ResultActivity activity;

	EKL0TransferListener(EKL0ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListTransferred(ListModel target) {
		// The target's getItem result for the item selected in the EKL0 search model becomes the
		// target's selection.
		target.setSelected(target.getItem(
				((PresentationModel) activity.app.getPresentationModel()).getEKL0SearchModel().getSelected()));
	}
}
