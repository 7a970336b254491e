/*
 * A wake-up sends the footnote and baseline with a fixed message and no ids. A real search sends
 * the ids with their count, so seven ids give "7 prds.". Any error goes to the service's handler,
 * and the waiting flag is cleared in every case.
 */
package com.biz.selly.cloud.service;

/**
 * Takes the answer of a product search: broadcasts the ids of the products found with the
 * catalogue's copyright and summary line, and ends the wait.
 */
public class SearchCompletionListener {

	final PrinsService service;
	final boolean isWakeup;
	final boolean[] waitingForAnswer;

	SearchCompletionListener(PrinsService service, boolean isWakeup, boolean[] waitingForAnswer) {
		this.service = service;
		this.isWakeup = isWakeup;
		this.waitingForAnswer = waitingForAnswer;
	}

	/** Called once by the search with the product ids found, or with the error that kept it from them. */
	public void searchCompleted(String footnote, String baseline, String[] prdIds, Throwable error) {
		try {
			if (error != null)
				throw error;
			if (isWakeup)
				service.sendResultBroadcast(footnote, baseline, "service woken up.", null);
			else
				service.sendResultBroadcast(footnote, baseline, prdIds.length + " prds.", prdIds);
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(waitingForAnswer, false);
		}
	}
}
