/*
 * Rename dialog bound to one EKL of the host's edit model. Uniqueness is asked of the host with
 * the item passed along, and apply sets the name and then notifies editListModel so the row
 * redraws.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.EKL;

/**
 * Renames one of the own lists being edited; the rename is sent with the next save.
 */
final class EditEKLDialog extends ListNameDialog {

	private final EKL0ResultActivity host;

	private final EKL item;

	EditEKLDialog(EKL0ResultActivity context, EKL0ResultActivity host, EKL item, String name) {
		super(context, R.string.lists_rename, name);
		this.host = host;
		this.item = item;
	}

	@Override
	boolean isUnique(String name) {
		return host.isNameUnique(name, item);
	}

	@Override
	void apply(String name) {
		item.setName(name);
		host.editListModel.notifyDataHasChanged();
	}
}
