/*
 * A carrier built by ServerEventConsumer.executeResponse. serverEventType is null unless the
 * consumer was registered for exactly one type.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.app.server.ServerEventType;

/**
 * The event a ServerEventConsumer is told of: a request of this type was answered.
 */
public class ObjectRequestSucceeded {

	public final ServerEventType serverEventType;

	public ObjectRequestSucceeded(ServerEventType serverEventType) {
		this.serverEventType = serverEventType;
	}
}
