/*
 * Gives the transfer layer an AppletContext that keeps a reference to the app and adds no
 * behaviour of its own.
 */
package com.biz.selly.app.common;

import dorviria.selly.client.AppletContext;

/**
 * The environment the transfer layer runs in: the app.
 */
class SellyAppletContext implements AppletContext {

	final SellyApp app;

	SellyAppletContext(SellyApp app) {
		this.app = app;
	}
}
