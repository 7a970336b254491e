/*
 * Is handed to the session request as both consumer and listener. The answer itself is ignored;
 * only its arrival triggers the decision in executeResponse, while every failure goes unchanged to
 * the app's own handlers.
 */
package com.biz.selly.cloud.app;

import com.biz.selly.app.server.ServerAction;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;
import dorviria.selly.transfer.TransferListener;
import dorviria.selly.transfer.TransferResult;

/**
 * Decides, after the round trip that opened the session, what becomes of a request made without
 * a logged-in user: one that needs no login is sent; otherwise the app logs in by itself when it
 * may (the login answer goes on to the next screen), or shows the login screen.
 */
class AutoLoginRequestConsumer implements DataConsumer, TransferListener {

	final FoodApp app;

	final ServerAction request;

	final boolean visibleFeedback;

	AutoLoginRequestConsumer(FoodApp app, ServerAction request, boolean visibleFeedback) {
		this.app = app;
		this.request = request;
		this.visibleFeedback = visibleFeedback;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		if (!request.getEventType().isLoginRequiredEvent()) {
			// Sent again with the same feedback flag now that the session round trip is done.
			app.queueRequest(request, visibleFeedback);
		} else if (!app.tryAutoLogin()) {
			// Reached only when auto login is refused; onUsrAccess then runs later on the main
			// thread with false flags and null values.
			app.invokeLater(new Runnable() {
				public void run() {
					app.onUsrAccess(false, false, null, null, null);
				}
			});
		}
	}

	@Override
	public void onBackendException(TransferResult result) {
		app.onBackendException(result);
	}

	@Override
	public void onNetworkException(TransferResult result) {
		app.onNetworkException(result);
	}

	@Override
	public void onNoNetworkAvailable(TransferResult result) {
		app.onNoNetworkAvailable(result);
	}

	@Override
	public void onSessionInvalidated(TransferResult result) {
		app.onSessionInvalidated(result);
	}
}
