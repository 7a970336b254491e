/*
 * Click handler holding the fragment and the product it acknowledges.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * The acknowledge checkbox of PRDDetailIngredientsFragment: the host acknowledges the product's
 * ingredient update, then the page takes its initialization event again to show the new state.
 */
class AcknowledgeClickListener implements View.OnClickListener {

	private final PRDDetailIngredientsFragment fragment;

	private final PRD product;

	AcknowledgeClickListener(PRDDetailIngredientsFragment fragment, PRD product) {
		this.fragment = fragment;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		// Disabled first, so later taps on this view do nothing.
		v.setEnabled(false);
		// Needs the fragment's callbacks to be set; the product is the one given at construction.
		fragment.callbacks.acknowledgeIngredients(product);
		// The acknowledgement is sent even when app is null; only the refresh request is then
		// skipped.
		if (fragment.app != null)
			fragment.app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.PRD_DETAILINGREDIENTS_INITIALIZATION));
	}
}
