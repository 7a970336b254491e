/*
 * When consumption ends, reads the EKL chosen for the EKP0 search from the presentation model and
 * shows its entries by name, and a null EKL leaves the screen as it is.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.consumers.ConsumerCallback;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * The own lists' callback of a list selection: opens the entries of the list now active.
 */
final class EKL0ConsumerCallback implements ConsumerCallback {

	private final EKL0ResultActivity activity;

	EKL0ConsumerCallback(EKL0ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsumed() {
		EKL ekl = ((PresentationModel) activity.app.getPresentationModel()).getEKL04EKP0SearchModel();
		if (ekl != null)
			activity.showEKP0Results(ekl.getName());
	}
}
