/*
 * Fixed ServerAction whose two values are set once in the constructor and returned as given.
 */
package com.biz.selly.app.server;

import dorviria.selly.transfer.Property;

/**
 * A server request made of given Properties and an event type.
 */
public class ServerRequest implements ServerAction {

	private final Property[] requestProperties;

	private final ServerEventType eventType;

	public ServerRequest(Property[] requestProperties, ServerEventType eventType) {
		// The array reference is kept, not copied, so later changes to the caller's array show in
		// getRequestProperties.
		this.requestProperties = requestProperties;
		this.eventType = eventType;
	}

	@Override
	public Property[] getRequestProperties() {
		return requestProperties;
	}

	@Override
	public ServerEventType getEventType() {
		return eventType;
	}
}
