/*
 * executeResponse builds one ObjectRequestSucceeded per answer and delivers it to the subclass on
 * the main thread. It calls directly when already on the main thread, and otherwise posts through
 * a Handler. The types set by PresentationModel decide the event's type field.
 */
package com.biz.selly.cloud.fragments;

import android.os.Handler;
import android.os.Looper;

import com.biz.selly.app.server.ServerEventType;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * A consumer of server events that works on the screen: each answered request of its event is
 * handed to objectRequestSucceeded on the main thread. PresentationModel tells it the event types
 * it is registered for; the event carries the type when there is one.
 */
public abstract class ServerEventConsumer implements DataConsumer {

	private ServerEventType[] eventTypes;

	/** Set by PresentationModel when the consumer is registered. */
	public void setEventTypes(ServerEventType[] eventTypes) {
		this.eventTypes = eventTypes;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		ServerEventType[] types = eventTypes;
		// With exactly one registered type, the event carries it. With none or several, it carries
		// null; for example, two types give null.
		final ObjectRequestSucceeded event = new ObjectRequestSucceeded(types != null && types.length == 1 ? types[0] : null);
		// On the main thread the call is synchronous. From other threads it is posted, so the
		// subclass can always touch views.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			objectRequestSucceeded(event);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> objectRequestSucceeded(event));
		}
	}

	public abstract void objectRequestSucceeded(ObjectRequestSucceeded event);
}
