package com.biz.selly.app.server;

/**
 * A kind of server event; consumers register for it, and a request carries one.
 */
public interface ServerEventType {

	/** True when a request of this kind needs a logged-in user. */
	boolean isLoginRequiredEvent();
}
