/*
 * Subclasses build labels and call show or showLKDs. The class itself listens for the pick, closes
 * the dialog and hands the index to onPick, and onPick's exceptions go to the app's handler.
 * Cancel only closes.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.biz.selly.cloud.beans.LKD;

import java.util.Arrays;

/**
 * A single choice among labels for the list screens (supplier, customer number); a pick closes it
 * and goes to onPick.
 */
abstract class ListChoiceDialog implements DialogInterface.OnClickListener {

	final DefaultDrawerActivity context;

	ListChoiceDialog(DefaultDrawerActivity context) {
		this.context = context;
	}

	/** Shows the customer numbers, each by its number and name, with the checked one marked. */
	void showLKDs(LKD[] lkds, LKD checked) {
		// Labels keep the array order, so the picked index is also the LKD's index. For example,
		// lfkNr 12 and name A give the label "12  A", with two spaces.
		String[] labels = new String[lkds.length];
		for (int i = 0; i < lkds.length; i++)
			labels[i] = lkds[i].lfkNr + "  " + lkds[i].name;
		// Arrays.asList's indexOf compares with equals, and a null or unknown checked gives -1,
		// which marks nothing.
		show(R.string.lif_select_lkd, labels, Arrays.asList(lkds).indexOf(checked));
	}

	/** Shows the labels with the one at checked marked (none for -1). */
	void show(int title, String[] labels, int checked) {
		new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(labels, checked, this)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	abstract void onPick(int which);

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismiss first: with setSingleChoiceItems, a tap alone does not close the dialog.
		dialog.dismiss();
		try {
			onPick(which);
		} catch (Exception e) {
			context.app.handleException(e);
		}
	}
}
