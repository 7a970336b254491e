/*
 * Serves as DataConsumer for one article and one customer number. getRequestProperties asks
 * EKS_SELLYREPORT for EKSREP_ESP4MOBILE with both ids. setResponseProperties keeps only the rows
 * of this LKD, together with the column names. executeResponse posts a copy of both to the
 * listener on the main thread. Both calls hold the rows lock while they touch rows and columns.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the report server for the price watches (ESPs) of an article under one customer number,
 * on the fragment's start and after each change of them, and hands its rows to the listener.
 */
class EspRowConsumer implements DataConsumer {

	private final EKSDetailFragment fragment;

	private final WST wst;

	private final LKD lkd;

	private final EspRowInitListener listener;

	/**
	 * Header row of the latest answer; it is null when no matching table came back, and then
	 * executeResponse posts nothing.
	 */
	private String[] columns;

	private final List<String[]> rows = new ArrayList<String[]>();

	EspRowConsumer(EKSDetailFragment fragment, WST wst, LKD lkd, EspRowInitListener listener) {
		this.fragment = fragment;
		this.wst = wst;
		this.lkd = lkd;
		this.listener = listener;
	}

	/**
	 * Adds the rows of the customer number from every answer to the query into the list, and
	 * returns the answer's column names (null without an answer).
	 */
	static String[] rowsOf(Property[] responses, String query, LKD lkd, List<String[]> into) {
		// When several properties match, the last matching table's header wins, while rows from
		// every matching table are appended.
		String[] columns = null;
		for (Property p : responses) {
			if (query.equals(p.getParam()) && p.getValue() instanceof String[][]) {
				String[][] table = (String[][]) p.getValue();
				columns = table[0];
				// Without an LKD_ID column no row is kept, but the header is still returned.
				int lkdColumn = Arrays.asList(columns).indexOf("LKD_ID");
				for (int i = 1; i < table.length; i++) {
					// Ids are compared as BigDecimal with compareTo, so "12" and "12.0" count as
					// equal; a non-numeric id cell throws NumberFormatException.
					if (lkdColumn >= 0 && new BigDecimal(table[i][lkdColumn]).compareTo(lkd.id) == 0)
						into.add(table[i]);
				}
			}
		}
		return columns;
	}

	@Override
	public Property[] getRequestProperties() {
		// Ids are sent as plain strings, so an id of 1E+2 goes out as "100".
		return new Property[] { new Property("EKS_SELLYREPORT", "EKSREP_ESP4MOBILE",
				new String[] { wst.id.toPlainString(), lkd.id.toPlainString() }) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		synchronized (rows) {
			// Cleared first, so the rows of one answer never mix with those of an earlier one.
			rows.clear();
			columns = rowsOf(responses, "EKSREP_ESP4MOBILE", lkd, rows);
		}
	}

	@Override
	public void executeResponse() {
		synchronized (rows) {
			final String[] cols = columns;
			// The listener gets a copy, so a later setResponseProperties can clear rows without
			// touching the list it iterates.
			final List<String[]> copy = new ArrayList<String[]>(rows);
			if (fragment.app != null && cols != null)
				fragment.app.invokeLater(() -> listener.espRowsReceived(cols, copy));
		}
	}
}
