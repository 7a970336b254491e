/*
 * NoOpWST4WGRDetailListener stands in while detached and returns null for the transaction, so
 * callers must allow null.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction;

/**
 * Host of the group detail list: opens a tapped article and names the transaction it shows.
 */
public interface WST4WGRDetailListener {

	void onItemSelected4WSTDetails(WST item);

	WST4WGRDetailsTransaction getCurrentWST4WGRDetailsTransaction();
}
