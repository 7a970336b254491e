package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.models.BSTSearchModel;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's open baskets from the order server into the model, answers them and ends the
 * wait.
 */
class BstQueryTask implements Query {

	final OrderService service;
	final FoodApp app;
	final BSTSearchModel model;
	final boolean[] executionState;
	private Property[] responses;

	BstQueryTask(OrderService service, FoodApp app, BSTSearchModel model, boolean[] executionState) {
		this.service = service;
		this.app = app;
		this.model = model;
		this.executionState = executionState;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("E_BSK_TV", "SELECT_BSKTV_LIST", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		try {
			String[][] table = (String[][]) RequestManager.getResponseValue(responses, "E_BSK_TV", "SELECT_BSKTV_LIST");
			List<BST> bsts = new ArrayList<BST>();
			for (int i = 1; i < table.length; i++)
				bsts.add(BST.fromRow(table[0], table[i]));
			model.setItems(bsts);
			service.sendResult(bsts.size() + " bsts.", false, bsts.toArray(new BST[0]), null);
		} catch (RuntimeException e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(executionState, false);
		}
	}
}
