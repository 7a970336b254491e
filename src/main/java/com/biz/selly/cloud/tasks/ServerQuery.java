/*
 * Holds a query's request Properties for RequestManager to send. It keeps the full answer array
 * that RequestManager sets just before executeResponse, and subclasses pick out their own answer
 * through answer().
 */
package com.biz.selly.cloud.tasks;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * Base of the queries that send the request properties they are made with and read the server's
 * answers in executeResponse.
 */
public abstract class ServerQuery implements Query {

	private final Property[] requests;

	protected Property[] responses;

	protected ServerQuery(Property... requests) {
		this.requests = requests;
	}

	@Override
	public Property[] getRequestProperties() {
		return requests;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		// Before any round trip responses is null, and answer() then returns null.
		this.responses = responses;
	}

	/** The server's answer to the request of this remote object and param. */
	protected Object answer(String remoteObject, String param) {
		return RequestManager.getResponseValue(responses, remoteObject, param);
	}
}
