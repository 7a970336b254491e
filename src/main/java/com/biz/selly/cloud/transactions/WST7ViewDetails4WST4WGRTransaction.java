/*
 * Binds the app's goods-group search model to the selected article, which becomes that model's
 * selection on creation.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.WST;

/**
 * Opens the article detail screen for an article of a goods group, the group's articles as
 * navigation.
 */
public class WST7ViewDetails4WST4WGRTransaction extends EKLTransaction {

	public WST7ViewDetails4WST4WGRTransaction(FoodApp app, WST selected, Class callerActivity, String title) {
		super(TransactionType.WST7VIEWDETAILS4WST4WGR_TRANSACTION, title,
				app.getPresentationModel().getWST4WGRSearchModel(), selected);
	}
}
