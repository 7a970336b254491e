/*
 * Fills the monitor's intent to the report service with the command, passed as the enum constant's
 * name, and the message key for the result.
 */
package com.biz.selly.cloud.service;

import android.content.Intent;

import com.biz.selly.cloud.ServiceRequest;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * The monitor's request to the report service: refresh the EKS statistics and upload the cached
 * screenshots; the result goes to the statistics receivers of every process
 * (PresentationModel.initEKSStatisticsHandling).
 */
class EksStatisticsCallback implements ServiceRequest {

	final MonitorService service;

	EksStatisticsCallback(MonitorService service) {
		this.service = service;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("report.service.cmd", ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_EKSSTATISTICS.name());
		intent.putExtra("report.service.result.msg", "report.service.result.msg.query.eks.statistics.from.monitor");
		// Unlike the ABO statistics request, this one also sets the draw-cache extra to true, so
		// the same request carries the screenshot upload.
		intent.putExtra("report.service.send.file.draw.cache", true);
	}
}
