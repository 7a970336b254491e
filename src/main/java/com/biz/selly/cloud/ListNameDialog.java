/*
 * Base for name dialogs. show builds a one-line EditText prefilled with the given name; on OK,
 * onClick trims the input, refuses an empty or non-unique name with a long toast and otherwise
 * calls apply, whose exceptions go to the app's handler. Subclasses supply isUnique and apply, and
 * newList builds the unsaved EKL for the new-list case.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.RowFlags;

import java.math.BigDecimal;

/**
 * Asks for the name of an own list; an empty name or one another list carries is refused with a
 * message, any other goes to apply.
 */
abstract class ListNameDialog implements DialogInterface.OnClickListener {

	final DefaultDrawerActivity context;

	private final int title;

	private final String name;

	/**
	 * Set only by show, and read by onClick, so show must run before any click arrives.
	 */
	private EditText input;

	ListNameDialog(DefaultDrawerActivity context, int title, String name) {
		this.context = context;
		this.title = title;
		this.name = name;
	}

	/** A new own list, not stored yet; its sort puts it first. */
	static EKL newList(String name) {
		// The third argument is minus the current time in milliseconds, so a list made later gets
		// a smaller value: one made at 1000 holds -1000, and one made at 900 holds -900.
		EKL ekl = new EKL(BigDecimal.ZERO, name, -System.currentTimeMillis(), null, null, null, null, null, 0);
		// The INSERTED row flag marks the list as a new row rather than a stored one.
		ekl.addRowflag(RowFlags.INSERTED);
		return ekl;
	}

	public void show() {
		input = new EditText(context);
		input.setSingleLine();
		input.setHint(R.string.lists_name_hint);
		input.setText(name);
		new AlertDialog.Builder(context).setTitle(title).setView(input).setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	abstract boolean isUnique(String name);

	abstract void apply(String name);

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String entered = input.getText().toString().trim();
		// The input is trimmed first, so a name of blanks only counts as empty, and the || short
		// circuit keeps isUnique from being called with an empty name.
		if (entered.length() == 0 || !isUnique(entered)) {
			Toast.makeText(context, entered.length() == 0 ? R.string.lists_name_empty : R.string.lists_name_exists,
					Toast.LENGTH_LONG).show();
			// The positive button has already closed the dialog, so after a refusal the user has
			// to open it again.
			return;
		}
		try {
			apply(entered);
		} catch (Exception e) {
			context.app.handleException(e);
		}
	}
}
