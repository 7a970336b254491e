/*
 * DML consumer whose request puts an ENVIRONMENT property that switches to own list mode ahead of
 * the base class's properties. With refresh set, it returns null while more than one consumer is
 * registered for EKL0_REFRESH.
 */
package com.biz.selly.cloud;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.consumers.DmlEventConsumer;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.transfer.Property;

/**
 * Loads the own lists and the active one's entries anew, in own list mode, when they changed or
 * their screens resume; an own list's entries on screen, outside editing, then get the sliding
 * menu that fits them. The one for EKL0_REFRESH asks for nothing while another consumer of that
 * event (the dashboard's) loads the lists.
 */
public final class ListRefreshConsumer extends DmlEventConsumer {

	private final boolean refresh;

	public ListRefreshConsumer(FoodApp app, boolean refresh) {
		super(app, null);
		this.refresh = refresh;
	}

	@Override
	public Property[] getRequestProperties() {
		// The lookup counts the consumers registered for an EKL0_REFRESH request. With 2, this one
		// and another, the request is dropped, and with 1, only this one, it goes out.
		if (refresh && pm().getDataConsumer4Event(new ServerRequest(null, ServerEventType4FoodApp.EKL0_REFRESH)).length > 1)
			return null;
		Property[] lists = super.getRequestProperties();
		// The array is one slot larger: the mode property sits at index 0 and the base properties
		// follow from index 1, so 3 base properties give 4 in all.
		Property[] request = new Property[lists.length + 1];
		request[0] = new Property("ENVIRONMENT", "TOGGLE_EKLMODE_MOBILE", "MODE_EKL0_SELLYMOBILE");
		System.arraycopy(lists, 0, request, 1, lists.length);
		return request;
	}

	@Override
	protected void onResponse() {
		// Acts only when the current activity is an EKP0ResultActivity whose resultsShown is
		// false; any other screen ignores the response.
		if (app.getCurrentActivity() instanceof EKP0ResultActivity
				&& !((EKP0ResultActivity) app.getCurrentActivity()).resultsShown)
			((EKP0ResultActivity) app.getCurrentActivity()).leaveEditMode();
	}
}
