/*
 * Binds the app's basket-position search model to the chosen position, which becomes that model's
 * selection when the transaction is built.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BSP;

/**
 * Opens the article detail screen for a basket position, the basket's positions as navigation.
 */
public class WSTDetailTransaction extends EKLTransaction {

	public WSTDetailTransaction(FoodApp app, BSP selected, Class callerActivity, String title) {
		super(TransactionType.WST7VIEWDETAILS4BSP_TRANSACTION, title, app.getPresentationModel().getBSPSearchModel(),
				selected);
	}
}
