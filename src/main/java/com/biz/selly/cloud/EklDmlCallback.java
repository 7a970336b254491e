/*
 * Runs once the list change is consumed: it titles the activity with the name of the active own
 * list from the EKL04EKP0 model, then leaves edit mode.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.consumers.ConsumerCallback;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * A list's entries' callback of a new own list: the screen shows the list now active, under its
 * name, with a new sliding menu.
 */
final class EklDmlCallback implements ConsumerCallback {

	private final EKP0ResultActivity activity;

	EklDmlCallback(EKP0ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsumed() {
		EKL ekl = ((PresentationModel) activity.app.getPresentationModel()).getEKL04EKP0SearchModel();
		// With no active list the title stays as it was, but edit mode is still left.
		if (ekl != null)
			activity.setTitle(ekl.getName());
		activity.leaveEditMode();
	}
}
