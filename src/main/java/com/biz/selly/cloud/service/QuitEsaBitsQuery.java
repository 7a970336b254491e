/*
 * Ignores any properties the response brings, and when it runs it only clears the in-progress flag
 * through the service; ScreenshotUploadQuery inherits this behaviour unchanged.
 */
package com.biz.selly.cloud.service;

import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * Ends the wait for the acknowledgement of the notified price alarms, which the request's own
 * properties carry.
 */
class QuitEsaBitsQuery implements Query {

	final ReportService service;
	final boolean[] inProgress;

	QuitEsaBitsQuery(ReportService service, boolean[] inProgress) {
		this.service = service;
		this.inProgress = inProgress;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		service.setExecutionStatus(inProgress, false);
	}
}
