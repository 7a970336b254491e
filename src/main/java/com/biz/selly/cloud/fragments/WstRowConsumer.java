/*
 * The request names the article and the customer number by their ids. setResponseProperties clears
 * the buffer, refills it through EspRowConsumer.rowsOf and keeps the returned columns.
 * executeResponse then queues the listener on the main thread, and the listener reads that buffer.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.WstRowBuffer;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * Asks the report server for the purchase statistics rows of an article under one customer
 * number, keeps its own rows of the answer in the buffer and hands them to the init listener.
 */
class WstRowConsumer implements DataConsumer {

	private final EKSDetailFragment fragment;

	private final WST wst;

	private final LKD lkd;

	private final WstRowBuffer buffer;

	private final WstRowInitListener listener;

	WstRowConsumer(EKSDetailFragment fragment, WST wst, LKD lkd, WstRowBuffer buffer, WstRowInitListener listener) {
		this.fragment = fragment;
		this.wst = wst;
		this.lkd = lkd;
		this.buffer = buffer;
		this.listener = listener;
	}

	@Override
	public Property[] getRequestProperties() {
		// toPlainString writes the ids without exponent notation, so 1E+3 is sent as 1000.
		return new Property[] { new Property("EKS_SELLYREPORT", "EKSREP_EKS4MOBILE",
				new String[] { wst.id.toPlainString(), lkd.id.toPlainString() }) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		// Cleared first, so rows of an earlier answer in the same buffer are not handed on twice.
		buffer.getList().clear();
		buffer.columns = EspRowConsumer.rowsOf(responses, "EKSREP_EKS4MOBILE", lkd, buffer.getList());
	}

	@Override
	public void executeResponse() {
		if (fragment.app != null)
			fragment.app.invokeLater(listener);
	}
}
