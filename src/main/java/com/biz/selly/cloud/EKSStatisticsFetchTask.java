/*
 * Fills the report service intent for the EKS statistics query: the command key carries the enum
 * constant's name, and the action string travels under the result message key. Unlike the ESP and
 * LKD requests, no query parameters are added.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Asks the report service for the EKS statistics.
 */
final class EKSStatisticsFetchTask implements ServiceRequest {

	final DefaultServiceActivity activity;

	final String action;

	EKSStatisticsFetchTask(DefaultServiceActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("report.service.cmd", ServerEventType4FoodApp.REPORT_SERVICE_QUERY_EKSSTATISTICS.name());
		intent.putExtra("report.service.result.msg", action);
	}
}
