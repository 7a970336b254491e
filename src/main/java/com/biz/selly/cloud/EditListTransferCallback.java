/*
 * After an own list's entries are copied into a target model, it selects in the target the getItem
 * result for the entry selected in the EKP0 search model, so editing starts on the same entry.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.models.ListModel;
import com.biz.selly.cloud.models.ListTransferListener;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Told when an own list's entries were copied for editing: the copy of the selected entry is
 * selected.
 */
final class EditListTransferCallback implements ListTransferListener {

	private final EKP0ResultActivity activity;

	EditListTransferCallback(EKP0ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListTransferred(ListModel target) {
		target.setSelected(target.getItem(
				((PresentationModel) activity.app.getPresentationModel()).getEKP0SearchModel().getSelected()));
	}
}
