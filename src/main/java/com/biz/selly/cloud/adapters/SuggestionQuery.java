/*
 * Acts as both the answer consumer and the failure listener of one suggestion request. Whichever
 * callback ends it sets done under the adapter's generation lock and wakes all threads waiting on
 * that lock. setResponseProperties must come before executeResponse.
 */
package com.biz.selly.cloud.adapters;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;
import dorviria.selly.transfer.TransferListener;
import dorviria.selly.transfer.TransferResult;

/**
 * One round trip for suggestions: keeps the names the server answered and wakes the waiting load;
 * a failure only ends the wait, as suggestions are no more than a help.
 */
final class SuggestionQuery implements DataConsumer, TransferListener {

	final AutoCompleteSuggestionAdapter adapter;

	/**
	 * Volatile, so the flag can also be read without holding the lock.
	 */
	volatile boolean done;

	volatile String[] names;

	private Property[] responses;

	SuggestionQuery(AutoCompleteSuggestionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		// The names are stored before finish, so a waiter that sees done also sees them; they stay
		// null on every failure path.
		names = (String[]) RequestManager.getResponseValue(responses, "_WSTXX", "WSTX4AS_C_SUGGEST");
		finish();
	}

	@Override
	public void onBackendException(TransferResult result) {
		finish();
	}

	@Override
	public void onNetworkException(TransferResult result) {
		finish();
	}

	@Override
	public void onNoNetworkAvailable(TransferResult result) {
		finish();
	}

	@Override
	public void onSessionInvalidated(TransferResult result) {
		finish();
	}

	private void finish() {
		synchronized (adapter.generation) {
			done = true;
			adapter.generation.notifyAll();
		}
	}
}
