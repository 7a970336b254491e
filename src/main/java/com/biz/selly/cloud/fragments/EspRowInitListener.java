/*
 * Receives the column names and rows of one LKD. For each EKS in the fragment's list with that
 * LKD, it finds the row whose EKS_ID equals the EKS id and sets the ESP, the monitored flag and
 * the limit from that row. A missing list or app ends the call early, and any exception goes to
 * the app's exception handler.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.ESP;
import com.biz.selly.cloud.beans.LKD;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Puts the price watches (ESPs) of a customer number on its rows of EKSDetailFragment, on the main
 * thread: a row with a watch is monitored at the watch's alarm limit, one without is not, and no
 * row waits for its watch any more. Then the accept state and the list are updated.
 */
class EspRowInitListener {

	private final EKSDetailFragment fragment;

	private final LKD lkd;

	EspRowInitListener(EKSDetailFragment fragment, LKD lkd) {
		this.fragment = fragment;
		this.lkd = lkd;
	}

	void espRowsReceived(String[] columns, List<String[]> rows) {
		try {
			if (fragment.eksList == null || fragment.app == null)
				return;
			int eksColumn = Arrays.asList(columns).indexOf("EKS_ID");
			int limitColumn = Arrays.asList(columns).indexOf("ESA_MIN");
			for (EKS eks : fragment.eksList.getList()) {
				if (!lkd.equals(eks.lkd))
					continue;
				String[] found = null;
				for (String[] row : rows)
					if (eks.id != null && new BigDecimal(row[eksColumn]).compareTo(eks.id) == 0)
						found = row;
				eks.setESP(found == null ? null : ESP.fromRow(columns, found));
				eks.setBeeingMonitored(found != null);
				// The limit stays null when there is no row, no ESA_MIN column, or only a blank
				// value; a cell of " 5.5 " becomes 5.5.
				eks.setLimitChange(found == null || limitColumn < 0 || found[limitColumn] == null
						|| found[limitColumn].trim().isEmpty() ? null : Double.valueOf(found[limitColumn].trim()));
				eks.setESPBeeingFetched(false);
			}
			// The accept state is recomputed only while the list view exists, but the list is
			// notified in either case.
			if (fragment.listView != null)
				EKSDetailFragment.updateAcceptState(fragment);
			fragment.eksList.notifyDataHasChanged();
		} catch (Exception e) {
			fragment.app.handleException(e);
		}
	}
}
