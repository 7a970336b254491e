/*
 * Sends three report-server properties in one query and builds one EKSStatistics object from their
 * tables when the answer comes. Only the first property carries an argument, the update-flag
 * choice; the other two ask without one. Any runtime failure while reading, such as a missing row,
 * a null table or a failed cast, reaches the callback as the error in place of statistics. The
 * callback is therefore called once on either path, and it alone decides what is stored.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.WSTPRSEUpdated;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.tasks.ServerQuery;

import dorviria.selly.transfer.Property;

/**
 * Fetches the EKS statistics of the user from the report server: the counts of watched, updated
 * and duplicate prices, the price updates and the shopping lists with updated positions.
 */
class EksQueryTask extends ServerQuery {

	final ReportService service;
	final FoodApp app;
	final EksResultCallback callback;
	/** True for the background refresh: the server keeps its updated flags. */
	final boolean noUpdateFlags;

	EksQueryTask(ReportService service, FoodApp app, EksResultCallback callback, boolean noUpdateFlags) {
		super(new Property("EKS_SELLYREPORT", "SELECT_EKS_STATISTICS4MOBILE", Boolean.valueOf(noUpdateFlags)),
				new Property("EKS_SELLYREPORT", "SELECT_WSTPRSE_UPDATED4MOBILE", null),
				new Property("EKS_SELLYREPORT", "SELECT_EKL_UPDATED4MOBILE", null));
		this.service = service;
		this.app = app;
		this.callback = callback;
		this.noUpdateFlags = noUpdateFlags;
	}

	private String[][] table(String param) {
		return (String[][]) answer("EKS_SELLYREPORT", param);
	}

	/** Counts and eklId come as one row WATCHED, UPDATED, DUPLICATE, EKL_ID; price updates in the column order WSTPRSEUpdated reads. */
	@Override
	public void executeResponse() {
		EKSStatistics statistics;
		try {
			// Row 0 of the counts table is its header, so its data sits in row 1.
			String[] counts = table("SELECT_EKS_STATISTICS4MOBILE")[1];
			String[][] prse = table("SELECT_WSTPRSE_UPDATED4MOBILE");
			String[][] ekls = table("SELECT_EKL_UPDATED4MOBILE");
			WSTPRSEUpdated[] updates = new WSTPRSEUpdated[prse.length - 1];
			for (int i = 1; i < prse.length; i++)
				updates[i - 1] = WSTPRSEUpdated.fromSerializedString(prse[i]);
			EKL[] eklItems = new EKL[ekls.length - 1];
			for (int i = 1; i < ekls.length; i++)
				eklItems[i - 1] = new EKL(ModelUtils.makeId(ekls[i][0]), null, null, null, null, null, null, null,
						ModelUtils.makeInteger(ekls[i][1], 0));
			// The counts are made with -1 as the second argument, where the lists above pass 0.
			statistics = new EKSStatistics(ModelUtils.makeInteger(counts[0], -1), ModelUtils.makeInteger(counts[1], -1),
					ModelUtils.makeInteger(counts[2], -1), updates, ModelUtils.makeId(counts[3]), eklItems);
		} catch (RuntimeException e) {
			callback.statisticsFetched(null, e);
			return;
		}
		callback.statisticsFetched(statistics, null);
	}
}
