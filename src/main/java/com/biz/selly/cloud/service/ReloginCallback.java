package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * First query of every report job: takes the answer of the relogin sent ahead of the job, the
 * report server's copyright, and marks the login as done for the result callbacks.
 */
class ReloginCallback implements Query {

	final ReportService service;
	final boolean[] loggedIn;
	private Property[] responses;

	ReloginCallback(ReportService service, boolean[] loggedIn) {
		this.service = service;
		this.loggedIn = loggedIn;
	}

	/** Whether the relogin of the job was answered; result callbacks accept no data without it. */
	static boolean isLoggedIn(boolean[] loggedIn) {
		synchronized (loggedIn) {
			return loggedIn[0];
		}
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		Object copyright = RequestManager.getResponseValue(responses, "CUSTOMER_SELLYREPORT", "RE_LOGIN");
		synchronized (loggedIn) {
			loggedIn[0] = copyright != null;
		}
		if (copyright != null)
			((FoodApp) service.app).getPresentationModel().setReportCopyRight(String.valueOf(copyright));
	}
}
