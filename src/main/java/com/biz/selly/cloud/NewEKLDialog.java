/*
 * Specialises the list-name dialog for creating a list. Uniqueness is checked against all of the
 * host's names, with null so that no existing list is excluded, and apply adds the new list to the
 * host's edit model.
 */
package com.biz.selly.cloud;

/**
 * Names a new own list. While editing it joins the edited lists; otherwise it is saved at once.
 */
final class NewEKLDialog extends ListNameDialog {

	private final EKL0ResultActivity host;

	NewEKLDialog(EKL0ResultActivity context, EKL0ResultActivity host) {
		super(context, R.string.ekl0result_action_startnew, "");
		this.host = host;
	}

	@Override
	boolean isUnique(String name) {
		return host.isNameUnique(name, null);
	}

	@Override
	void apply(String name) {
		// Outside select mode both edit models are emptied first, so saveEdits writes only this
		// new list.
		if (!host.selectMode) {
			host.editListModel.clear();
			host.removeListModel.clear();
		}
		host.editListModel.add(newList(name), false);
		if (!host.selectMode)
			host.saveEdits();
	}
}
