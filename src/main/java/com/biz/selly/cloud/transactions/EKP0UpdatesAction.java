/*
 * A transaction for viewing updated own-list prices. Its rating-dialog flag can be changed, so the
 * screen can clear it after showing the dialog once.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.beans.EKL;

/**
 * Shows the entries of an own list whose prices changed; the rating dialog may follow once.
 */
public class EKP0UpdatesAction extends ActivityTransaction {

	private boolean showRatingDlg;

	public EKP0UpdatesAction(EKL list, String title, Class callerActivity, boolean showRatingDlg) {
		super(TransactionType.EKL0_VIEW_UPDATED_WSTPRSES, title);
		this.showRatingDlg = showRatingDlg;
	}

	public boolean isShowRatingDlg() {
		return showRatingDlg;
	}

	public void setShowRatingDlg(boolean showRatingDlg) {
		this.showRatingDlg = showRatingDlg;
	}
}
