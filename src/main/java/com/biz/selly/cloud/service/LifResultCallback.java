/*
 * Takes no error argument; it only checks the job's relogin flag. It adds each queried supplier
 * that is missing from the buffer and answers the cached suppliers followed by the queried ones,
 * with their count in the message. The in-progress flag is cleared even when something throws.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.models.ELLSearchModel;

import java.util.Vector;

/**
 * Run after the last supplier of a batch got its customer numbers: keeps the suppliers in the
 * buffer, answers them with the buffered ones and ends the wait.
 */
class LifResultCallback implements Runnable {

	final ReportService service;
	final boolean[] inProgress;
	final boolean[] loggedIn;
	final ELLSearchModel buffer;
	final Vector queried;
	final Vector cached;

	LifResultCallback(ReportService service, boolean[] inProgress, boolean[] loggedIn, ELLSearchModel buffer,
			Vector queried, Vector cached) {
		this.service = service;
		this.inProgress = inProgress;
		this.loggedIn = loggedIn;
		this.buffer = buffer;
		this.queried = queried;
		this.cached = cached;
	}

	@Override
	public void run() {
		try {
			if (!ReloginCallback.isLoggedIn(loggedIn))
				throw new Exception("The report server did not log in.");
			Vector<LIF> result = new Vector<LIF>(cached);
			for (Object lif : queried) {
				// A supplier already in the buffer is not added again, yet it is still part of the
				// answer.
				if (buffer.getItem(lif) == null)
					buffer.add((LIF) lif, false);
				result.add((LIF) lif);
			}
			ReportService.broadcastInfo(service, result.size() + " lifs.", result.toArray(new LIF[0]));
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(inProgress, false);
		}
	}
}
