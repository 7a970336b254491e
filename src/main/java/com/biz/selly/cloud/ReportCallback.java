/*
 * Fills a service intent with the command that clears cached price watches and with the ids of the
 * articles it applies to. Starting the service is left to whoever takes this ServiceRequest.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Makes the report service drop its cached price watches (ESPs) of the given articles, so that
 * they are read again after a change.
 */
final class ReportCallback implements ServiceRequest {

	final EKSDetailActivity activity;

	final String[] wstIds;

	ReportCallback(EKSDetailActivity activity, String[] wstIds) {
		this.activity = activity;
		this.wstIds = wstIds;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		// The command is sent as the constant's name string, so renaming the constant changes what
		// is sent.
		intent.putExtra("report.service.cmd", ServerEventType4FoodApp.REPORT_SERVICE_CLEAR_ESPS4WST.name());
		intent.putExtra("report.service.query.params", wstIds);
	}
}
