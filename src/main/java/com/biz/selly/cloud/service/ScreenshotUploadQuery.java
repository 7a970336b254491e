package com.biz.selly.cloud.service;

import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * Ends the wait for the upload of the cached screenshots, which the request's own properties
 * carry.
 */
class ScreenshotUploadQuery implements Query {

	final ReportService service;
	final boolean[] inProgress;

	ScreenshotUploadQuery(ReportService service, boolean[] inProgress) {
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
