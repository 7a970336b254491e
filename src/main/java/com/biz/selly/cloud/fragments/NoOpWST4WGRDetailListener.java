/*
 * Ignores the article tap and reports no transaction. Callers of
 * getCurrentWST4WGRDetailsTransaction must handle null while it is in place.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction;

/**
 * Stands in for the host while the group detail list is detached: does nothing.
 */
final class NoOpWST4WGRDetailListener implements WST4WGRDetailListener {

	@Override
	public void onItemSelected4WSTDetails(WST item) {
	}

	@Override
	public WST4WGRDetailsTransaction getCurrentWST4WGRDetailsTransaction() {
		return null;
	}
}
