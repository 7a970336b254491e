/*
 * Name dialog for a new own list. Uniqueness is checked against the lists in the EKL0 search
 * model, with null as the third argument, and apply wraps the new list in its own EKL0SearchModel
 * for submitEklChanges.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.EKL0SearchModel;

/**
 * Names a new own list from a list's entries; it is saved at once and then shown.
 */
final class EklNameDialog extends ListNameDialog {

	private final EKP0ResultActivity host;

	EklNameDialog(EKP0ResultActivity context, EKP0ResultActivity host) {
		super(context, R.string.ekl0result_action_startnew, "");
		this.host = host;
	}

	@Override
	boolean isUnique(String name) {
		return EKP0ResultActivity.isEklNameUnique(
				((FoodApp) host.app).getPresentationModel().getEKL0SearchModel(), name, null);
	}

	@Override
	void apply(String name) {
		EKL0SearchModel list = new EKL0SearchModel();
		// The one-item model holds only the insert, so the submit carries just the new list.
		list.add(newList(name), true);
		EKP0ResultActivity.submitEklChanges(host, list);
	}
}
