/*
 * Ignores the response properties, and on executeResponse hands showWSTDetails to app.invokeLater
 * instead of calling it directly.
 */
package com.biz.selly.cloud;


import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/** Opens the article details of the position selected in the basket. */
class BSPSelectedConsumer implements DataConsumer {

	private final BSPResultActivity activity;

	BSPSelectedConsumer(BSPResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		activity.app.invokeLater(activity::showWSTDetails);
	}
}
