/*
 * Binds the app's EKP0 search model to the chosen entry. It carries a rating-dialog flag that the
 * screen can clear once it has shown the dialog.
 */
package com.biz.selly.cloud.transactions;

import android.app.Activity;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;

/**
 * Opens the article detail screen for an own-list entry whose price changed, the list's entries
 * as navigation; the rating dialog may follow once.
 */
public class WST7DetailTransaction extends EKLTransaction {

	private boolean showRatingDlg;

	public WST7DetailTransaction(FoodApp app, EKP selected, Class callerActivity, String title, boolean showRatingDlg,
			Activity host) {
		// The model is read from the presentation model when the transaction is built, so
		// selection changes land in that shared model.
		super(TransactionType.WST7VIEWDETAILS4EKP0PRSEUPDATED_TRANSACTION, title,
				app.getPresentationModel().getEKP0SearchModel(), selected);
		this.showRatingDlg = showRatingDlg;
	}

	public boolean isShowRatingDlg() {
		return showRatingDlg;
	}

	public void setShowRatingDlg(boolean showRatingDlg) {
		this.showRatingDlg = showRatingDlg;
	}
}
