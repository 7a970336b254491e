/*
 * A list transaction on the EKP0 search model that is also a DataConsumer for own-list and
 * own-entry changes. Between initDMLListener and resetDMLListener, each such server event calls
 * executeResponse, which tells the filtered model to redraw.
 */
package com.biz.selly.cloud.transactions;

import android.app.Activity;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * Opens the article detail screen for an own-list entry, the list's entries as navigation. While
 * the own lists are edited from there, their changes redraw that navigation.
 */
public class WST7ViewDetails4EKP0Transaction extends EKLTransaction implements DataConsumer {

	/**
	 * Used by both register and remove, so the two calls always name the same events.
	 */
	private static final ServerEventType[] DML_EVENTS = { ServerEventType4FoodApp.EKL0_DML,
			ServerEventType4FoodApp.EKP0_DML };

	private final FoodApp app;

	public WST7ViewDetails4EKP0Transaction(FoodApp app, EKP selected, Class callerActivity, String title,
			Activity host) {
		super(TransactionType.WST7VIEWDETAILS4EKP0_TRANSACTION, title, app.getPresentationModel().getEKP0SearchModel(),
				selected);
		this.app = app;
	}

	public void initDMLListener() {
		app.getPresentationModel().registerServerEventConsumer(this, DML_EVENTS);
	}

	public void resetDMLListener() {
		app.getPresentationModel().removeServerEventConsumer(this, DML_EVENTS);
	}

	/**
	 * The event payload is ignored because only the fact of a change matters here.
	 */
	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		getFilteredModel().notifyDataHasChanged();
	}
}
