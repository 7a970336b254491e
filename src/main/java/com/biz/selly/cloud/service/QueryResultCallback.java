/*
 * All four transport failure callbacks share one path. The RPC exception from the transfer result,
 * or a generic exception when there is none, goes to the service's exception handler. The done
 * flag is cleared only for a synchronous query, and this happens in a finally block, so a throwing
 * handler still releases the worker waiting on it.
 */
package com.biz.selly.cloud.service;

import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;
import dorviria.selly.transfer.TransferListener;
import dorviria.selly.transfer.TransferResult;

/**
 * Told when a service's round trip does not reach its queries: reports the failure through the
 * service and, for a synchronous query, releases the worker waiting on done.
 */
class QueryResultCallback implements TransferListener {

	private final Service service;
	private final boolean[] done;
	private final boolean syncQuery;

	QueryResultCallback(Service service, boolean[] done, boolean syncQuery, Query[] queries,
			Property[] headProperties) {
		this.service = service;
		this.done = done;
		this.syncQuery = syncQuery;
	}

	private void failed(TransferResult result) {
		Throwable e = result.getRpcException();
		try {
			service.handleException(e != null ? e : new Exception("The server did not answer."));
		} finally {
			if (syncQuery)
				service.setExecutionStatus(done, false);
		}
	}

	@Override
	public void onBackendException(TransferResult result) {
		failed(result);
	}

	@Override
	public void onNetworkException(TransferResult result) {
		failed(result);
	}

	@Override
	public void onNoNetworkAvailable(TransferResult result) {
		failed(result);
	}

	@Override
	public void onSessionInvalidated(TransferResult result) {
		failed(result);
	}
}
