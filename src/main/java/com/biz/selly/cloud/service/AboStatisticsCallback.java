/*
 * Fills the intent the monitor sends to the report service. It carries the refresh command, passed
 * as the enum constant's name string, and the message key that the result is tagged with.
 */
package com.biz.selly.cloud.service;

import android.content.Intent;

import com.biz.selly.cloud.ServiceRequest;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * The monitor's request to the report service: refresh the ABO statistics; the result goes to the
 * statistics receivers of every process (PresentationModel.initABOStatisticsHandling).
 */
class AboStatisticsCallback implements ServiceRequest {

	final MonitorService service;

	AboStatisticsCallback(MonitorService service) {
		this.service = service;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("report.service.cmd", ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_ABOSTATISTICS.name());
		intent.putExtra("report.service.result.msg", "report.service.result.msg.query.abo.statistics.from.monitor");
	}
}
