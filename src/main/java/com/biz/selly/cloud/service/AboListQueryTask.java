/*
 * Specialises the list query for ABOs. The base class sends the query, stores the items and
 * answers them, and this class only turns the answer's rows into ABOs for the target model.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.models.ABOSearchModel;

/**
 * Loads all the user's watched products (ABOs) from the order server into the target model,
 * answers them and ends the wait.
 */
class AboListQueryTask extends ListQueryTask<ABO> {

	AboListQueryTask(OrderService service, FoodApp app, ABOSearchModel cache, ABOSearchModel target,
			boolean[] executionState) {
		super(service, app, target, executionState, "_WSTXX", "PRDABO_REFRESH", "abos");
	}

	@Override
	ABO[] read(String[][] table) {
		// Every data row is read against row 0, which holds the column names.
		ABO[] abos = new ABO[table.length - 1];
		for (int i = 1; i < table.length; i++)
			abos[i - 1] = ABO.fromRow(table[0], table[i]);
		return abos;
	}
}
