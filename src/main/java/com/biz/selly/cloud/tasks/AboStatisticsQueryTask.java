/*
 * Sends the statistics query and the ingredient-update query in one round trip, then turns both
 * answers into one ABOStatistics for the callback. RequestManager fills the responses before
 * executeResponse runs. Any RuntimeException while reading them reaches the callback as the error
 * instead of a result.
 */
package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.INGREDIENTUpdated;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.service.AboStatisticsResultCallback;

import dorviria.selly.transfer.Property;

/**
 * Fetches the ABO statistics of the user from the report server: the counts of watched, updated
 * and duplicate products and the products whose ingredients were updated, with their update time.
 */
public class AboStatisticsQueryTask extends ServerQuery {

	final FoodApp app;
	final AboStatisticsResultCallback callback;

	public AboStatisticsQueryTask(FoodApp app, AboStatisticsResultCallback callback) {
		super(new Property("PRDABO_SELLYREPORT", "SELECT_ABO_STATISTICS4MOBILE", null),
				new Property("PRDABO_SELLYREPORT", "SELECT_INGREDIENT_UPDATED4MOBILE", null));
		this.app = app;
		this.callback = callback;
	}

	/** Counts come as one row WATCHED, UPDATED, DUPLICATE; updates as rows PRD_ID, STMP (ms). */
	@Override
	public void executeResponse() {
		ABOStatistics statistics;
		try {
			// Row 0 is the header, so [1] is the single data row. A missing answer makes answer()
			// return null, and the indexing then throws into the catch.
			String[] counts = ((String[][]) answer("PRDABO_SELLYREPORT", "SELECT_ABO_STATISTICS4MOBILE"))[1];
			String[][] rows = (String[][]) answer("PRDABO_SELLYREPORT", "SELECT_INGREDIENT_UPDATED4MOBILE");
			// One slot per data row, so a header-only table gives an empty array.
			INGREDIENTUpdated[] updates = new INGREDIENTUpdated[rows.length - 1];
			for (int i = 1; i < rows.length; i++)
				updates[i - 1] = INGREDIENTUpdated.fromSerializedString(rows[i], System.currentTimeMillis());
			statistics = new ABOStatistics(ModelUtils.makeInteger(counts[0], -1), ModelUtils.makeInteger(counts[1], -1),
					ModelUtils.makeInteger(counts[2], -1), updates);
		} catch (RuntimeException e) {
			callback.statisticsFetched(null, e);
			return;
		}
		// Called after the try so that an exception thrown by the callback itself is not reported
		// back to it as a fetch failure.
		callback.statisticsFetched(statistics, null);
	}
}
