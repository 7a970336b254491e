/*
 * Implemented by ServerRequest, and PresentationModel.getDataConsumer4Event finds consumers by
 * getEventType.
 */
package com.biz.selly.app.server;

import dorviria.selly.transfer.Property;

/**
 * A request to the server: the Properties it sends and the event its answer is consumed as.
 */
public interface ServerAction {

	/** The Properties to send; null when only the consumers of the event ask something. */
	Property[] getRequestProperties();

	ServerEventType getEventType();
}
