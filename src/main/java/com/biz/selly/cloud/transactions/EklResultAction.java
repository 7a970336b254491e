/*
 * Only its type and the title reach the group-detail base.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;

/**
 * Opens the entries of the selected shopping list.
 */
public class EklResultAction extends WST4WGRDetailsTransaction {

	public EklResultAction(FoodApp app, EKL ekl, Class callerActivity, String title) {
		super(TransactionType.EKP4EKLDETAILS4EKL_TRANSACTION, title);
	}
}
