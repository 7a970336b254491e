/*
 * Sends one property without an argument, naming a remote object and a parameter, and passes the
 * answered table to the subclass's read. The items replace the model's contents and go back
 * through the service with a message such as "3 lifs.". A runtime failure goes to the exception
 * handler in their place, and the execution flag is cleared either way.
 */
package com.biz.selly.cloud.service;

import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.ListModel;
import com.biz.selly.cloud.tasks.ServerQuery;

import dorviria.selly.transfer.Property;

import java.util.Arrays;

/**
 * Base of the order service's queries that load one of the user's lists from the order server
 * into a model, answer it and end the wait.
 */
abstract class ListQueryTask<T extends Parcelable> extends ServerQuery {

	final OrderService service;
	final FoodApp app;
	final ListModel<T> model;
	final boolean[] executionState;
	private final String remoteObject;
	private final String param;
	/** What the answer's message counts. */
	private final String what;

	ListQueryTask(OrderService service, FoodApp app, ListModel<T> model, boolean[] executionState,
			String remoteObject, String param, String what) {
		super(new Property(remoteObject, param, null));
		this.service = service;
		this.app = app;
		this.model = model;
		this.executionState = executionState;
		this.remoteObject = remoteObject;
		this.param = param;
		this.what = what;
	}

	/** The items of the answer's table, whose row 0 names the columns. */
	abstract T[] read(String[][] table);

	@Override
	public void executeResponse() {
		try {
			T[] items = read((String[][]) answer(remoteObject, param));
			// Arrays.asList wraps the array, so the list passed here is fixed in size and backed
			// by the items array.
			model.setItems(Arrays.asList(items));
			service.sendResult(items.length + " " + what + ".", false, items, null);
		} catch (RuntimeException e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(executionState, false);
		}
	}
}
