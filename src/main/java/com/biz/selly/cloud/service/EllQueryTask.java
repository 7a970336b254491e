/*
 * Turns the flat ELL table, which repeats a supplier once for each customer number, into one LIF
 * per supplier that carries all its LKDs. The base class stores and answers the result.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.models.ELLSearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's suppliers (the ELL list, a row per customer number) with their customer
 * numbers from the order server into the model, answers them and ends the wait.
 */
class EllQueryTask extends ListQueryTask<LIF> {

	EllQueryTask(OrderService service, FoodApp app, ELLSearchModel model, boolean[] executionState) {
		super(service, app, model, executionState, "SUPPLIER", "SELECT_ELL_LIST", "lifs");
	}

	@Override
	LIF[] read(String[][] table) {
		List<LIF> lifs = new ArrayList<LIF>();
		List<List<LKD>> lkds = new ArrayList<List<LKD>>();
		for (int i = 1; i < table.length; i++) {
			LIF lif = LIF.fromRow(table[0], table[i]);
			// Suppliers are grouped by equals and kept in first-seen order, and lkds holds one
			// list per supplier at the same index. Rows A/1, B/2, A/3 give A with LKDs 1 and 3,
			// and B with LKD 2.
			if (!lifs.contains(lif)) {
				lifs.add(lif);
				lkds.add(new ArrayList<LKD>());
			}
			lkds.get(lifs.indexOf(lif)).add(LKD.fromRow(table[0], table[i]));
		}
		for (int i = 0; i < lifs.size(); i++)
			lifs.get(i).setLKDs(lkds.get(i).toArray(new LKD[0]));
		return lifs.toArray(new LIF[0]);
	}
}
