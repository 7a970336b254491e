/*
 * A single no-argument callback; the new ABOs are carried by the session's articles.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when ABOs arrived for the articles of a session.
 */
public interface ABOChangeObserver {

	void onNotifyABOChanged();
}
