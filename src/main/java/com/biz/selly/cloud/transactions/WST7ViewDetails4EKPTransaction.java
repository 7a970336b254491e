/*
 * Binds the app's EKP search model to the selected shopping-list entry. Only the type, title,
 * model and selection reach the base.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.WST4WGRDetailActivity;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;

/**
 * Opens the article detail screen for a shopping-list entry, the list's entries as navigation.
 */
public class WST7ViewDetails4EKPTransaction extends EKLTransaction {

	public WST7ViewDetails4EKPTransaction(FoodApp app, EKP selected, Class callerActivity, String title,
			WST4WGRDetailActivity caller, ParentTransaction parent) {
		super(TransactionType.WST7VIEWDETAILS4EKP_TRANSACTION, title, app.getPresentationModel().getEKPSearchModel(),
				selected);
	}
}
