/*
 * Fills the EKL0 and EKP0 models from two tables, then hands control to the callback.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.PresentationModel;

import dorviria.selly.transfer.Property;

/**
 * Consumer of a change or selection of the user's own lists: along with the request it loads the
 * lists (EKL/SELECT_EKL_LIST) and the entries of the active one (EKL/SELECT_EKP_LIST) into the EKL0
 * model, whose selection and the EKL0 preset become the active list, and the EKP0 model; then the
 * callback is told.
 */
public class DmlEventConsumer extends ModelConsumer {

	final ConsumerCallback callback;

	public DmlEventConsumer(FoodApp app, ConsumerCallback callback) {
		super(app);
		this.callback = callback;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("EKL", "SELECT_EKL_LIST", null), new Property("EKL", "SELECT_EKP_LIST", null) };
	}

	@Override
	void fill(Property[] answer) {
		PresentationModel pm = pm();
		String[][] ekl = table(answer, "EKL", "SELECT_EKL_LIST");
		if (ekl != null) {
			// The active list returned by fillEKLs, null when no row is ACTIVE, is what
			// setEKL04EKP0SearchModel receives.
			pm.setEKL04EKP0SearchModel(fillEKLs(ekl, pm.getEKL0SearchModel()));
		}
		String[][] ekp = table(answer, "EKL", "SELECT_EKP_LIST");
		if (ekp != null) {
			fillEKPs(ekp, pm.getEKP0SearchModel());
			// Dashboard part 2 counts as loaded only when the entries table arrived.
			pm.markDashboardDataLoaded(2);
		}
	}

	@Override
	protected void onResponse() {
		// Runs even when neither table came back; a null callback throws here and ModelConsumer
		// reports it.
		callback.onConsumed();
	}
}
