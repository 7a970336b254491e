package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.models.ELLSearchModel;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's suppliers (the ELL list, a row per customer number) with their customer
 * numbers from the order server into the model, answers them and ends the wait.
 */
class EllQueryTask implements Query {

	final OrderService service;
	final FoodApp app;
	final ELLSearchModel model;
	final boolean[] executionState;
	private Property[] responses;

	EllQueryTask(OrderService service, FoodApp app, ELLSearchModel model, boolean[] executionState) {
		this.service = service;
		this.app = app;
		this.model = model;
		this.executionState = executionState;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("SUPPLIER", "SELECT_ELL_LIST", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		try {
			String[][] table = (String[][]) RequestManager.getResponseValue(responses, "SUPPLIER", "SELECT_ELL_LIST");
			List<LIF> lifs = new ArrayList<LIF>();
			List<List<LKD>> lkds = new ArrayList<List<LKD>>();
			for (int i = 1; i < table.length; i++) {
				LIF lif = LIF.fromRow(table[0], table[i]);
				if (!lifs.contains(lif)) {
					lifs.add(lif);
					lkds.add(new ArrayList<LKD>());
				}
				lkds.get(lifs.indexOf(lif)).add(LKD.fromRow(table[0], table[i]));
			}
			for (int i = 0; i < lifs.size(); i++)
				lifs.get(i).setLKDs(lkds.get(i).toArray(new LKD[0]));
			model.setItems(lifs);
			service.sendResult(lifs.size() + " lifs.", false, lifs.toArray(new LIF[0]), null);
		} catch (RuntimeException e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(executionState, false);
		}
	}
}
