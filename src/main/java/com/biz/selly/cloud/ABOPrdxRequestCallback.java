/*
 * Fills the Intent for the PRDX service with its query command, a fixed result message and the
 * product id of the kept ABO.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Asks the PRDX service for the product (PRD) of a watched product, answered to the receiver
 * ABOResultActivity registered for its details.
 */
final class ABOPrdxRequestCallback implements ServiceRequest {

	final ABOResultActivity activity;

	final ABO abo;

	ABOPrdxRequestCallback(ABOResultActivity activity, ABO abo) {
		this.activity = activity;
		this.abo = abo;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("prdx.service.cmd", ServerEventType4FoodApp.PRDX_SERVICE_PRDX_QUERY.name());
		intent.putExtra("prdx.query.result.msg", "prdx.query.result.msg.prdx.fetch.abo.details.from.abo.result");
		// Exactly one id is sent, read from the ABO when the intent is prepared rather than when
		// this object was built.
		intent.putExtra("prdx.query.params", new String[] { abo.getPrdIdStr() });
	}
}
