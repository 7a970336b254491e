/*
 * Binds the app's ABO search model to the selected watched product, which becomes the selection at
 * creation.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.DashboardActivity;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;

/**
 * Opens the article detail screen for a watched product, the watched products as navigation.
 */
public class Wst7AboDetailAction extends EKLTransaction {

	public Wst7AboDetailAction(FoodApp app, ABO selected, Class callerActivity, String title, DashboardActivity host) {
		super(TransactionType.WST7VIEWDETAILS4ABO_TRANSACTION, title, app.getPresentationModel().getABOSearchModel(),
				selected);
	}
}
