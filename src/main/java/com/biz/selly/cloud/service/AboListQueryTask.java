package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.models.ABOSearchModel;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all the user's watched products (ABOs) from the order server into the target model,
 * answers them and ends the wait.
 */
class AboListQueryTask implements Query {

	final OrderService service;
	final FoodApp app;
	final ABOSearchModel cache;
	final ABOSearchModel target;
	final boolean[] executionState;
	private Property[] responses;

	AboListQueryTask(OrderService service, FoodApp app, ABOSearchModel cache, ABOSearchModel target,
			boolean[] executionState) {
		this.service = service;
		this.app = app;
		this.cache = cache;
		this.target = target;
		this.executionState = executionState;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("_WSTXX", "PRDABO_REFRESH", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		try {
			String[][] table = (String[][]) RequestManager.getResponseValue(responses, "_WSTXX", "PRDABO_REFRESH");
			List<ABO> abos = new ArrayList<ABO>();
			for (int i = 1; i < table.length; i++)
				abos.add(ABO.fromRow(table[0], table[i]));
			target.setItems(abos);
			service.sendResult(abos.size() + " abos.", false, abos.toArray(new ABO[0]), null);
		} catch (RuntimeException e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(executionState, false);
		}
	}
}
