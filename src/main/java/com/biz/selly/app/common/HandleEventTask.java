/*
 * Wraps a throwable so SellyApp.showError runs for it when the task is executed; its run body
 * matches HandleExceptionTask's.
 */
package com.biz.selly.app.common;

/**
 * Shows an event (an error that leaves the progress as it is) on the main thread.
 */
class HandleEventTask implements Runnable {

	final SellyApp app;

	final Throwable ex;

	HandleEventTask(SellyApp app, Throwable ex) {
		this.app = app;
		this.ex = ex;
	}

	@Override
	public void run() {
		SellyApp.showError(app, ex);
	}
}
