/*
 * Only its type and the title reach the group-detail base.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.WGR;

/**
 * Opens the articles of the selected goods group.
 */
public class WgrDetailAction extends WST4WGRDetailsTransaction {

	public WgrDetailAction(FoodApp app, WGR wgr, Class callerActivity, String title) {
		super(TransactionType.WST4WGRDETAILS4WGR_TRANSACTION, title);
	}
}
