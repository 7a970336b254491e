/*
 * Shows a navigation row for each list in the EKL search model. Tapping a list other than the
 * current one selects it, points the EKP search model at it and sends a server request tagged
 * EKL_SELECTED_FROMEKP4EKLDETAILS. While attached, the fragment is registered as consumer of that
 * event. As DataConsumer, getRequestProperties asks for SELECT_EKP_LIST, setResponseProperties
 * stores the answer, and executeResponse turns the answer table into EKP entries and applies them
 * on the main thread.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.adapters.NaviListRow;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.ArrayList;
import java.util.List;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * Navigation beside a shopping list's entries (tablet): the supplier's shopping lists; a tapped
 * list's entries are loaded into the entries list (EKL/SET_EKL_BY_ID, SELECT_EKP_LIST).
 */
public class EKP4EKLNaviListFragment extends NaviListFragment implements DataConsumer {

	/**
	 * This is the single event consumed here; onAttach and onDetach must register and remove the
	 * same array.
	 */
	private static final ServerEventType[] listEvents = new ServerEventType[] {
			ServerEventType4FoodApp.EKL_SELECTED_FROMEKP4EKLDETAILS };

	/**
	 * Holds the answer from setResponseProperties until executeResponse reads it.
	 */
	private Property[] responses;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the removal in onDetach, so a detached fragment no longer takes part in
		// answers to this event.
		app.getPresentationModel().registerServerEventConsumer(this, listEvents);
	}

	@Override
	public void onDetach() {
		app.getPresentationModel().removeServerEventConsumer(this, listEvents);
		super.onDetach();
	}

	@Override
	protected void onStart0() {
		super.onStart0();
		// Runs attachLIFs over the entries already loaded at each start, the same step
		// executeResponse applies to newly loaded entries.
		attachLIFs(app.getPresentationModel(), app.getPresentationModel().getEKPSearchModel().getList());
	}

	@Override
	List<NaviListRow> buildRows() {
		// Builds one row per list in search-model order, with the list's name as text and the EKL
		// as data bean; the leading 0 is the same for every row.
		List<NaviListRow> rows = new ArrayList<NaviListRow>();
		for (EKL ekl : app.getPresentationModel().getEKLSearchModel().getList())
			rows.add(new NaviListRow(0, ekl.getName(), ekl));
		return rows;
	}

	@Override
	Object current() {
		return app.getPresentationModel().getEKLSearchModel().getSelected();
	}

	@Override
	void onRowClicked(NaviListRow row) {
		EKL ekl = (EKL) row.getDataBean();
		// Identity check: tapping the list that is already selected sends no request.
		if (ekl == current())
			return;
		// The selection is updated before the request goes out, so a second tap on the same row
		// while the answer is pending also returns early.
		app.getPresentationModel().getEKLSearchModel().setSelected(ekl);
		app.getPresentationModel().setEKL4EKPSearchModel(ekl);
		// Two properties travel in one request, the environment mode switch first and then
		// SET_EKL_BY_ID with the list's id; the event type ties the answer to this fragment's
		// registration.
		app.executeRequest(new ServerRequest(new Property[] {
				new Property("ENVIRONMENT", "TOGGLE_EKLMODE_MOBILE", "MODE_EKL_SELLYORDER"),
				new Property("EKL", "SET_EKL_BY_ID", ekl.id) }, ServerEventType4FoodApp.EKL_SELECTED_FROMEKP4EKLDETAILS));
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("EKL", "SELECT_EKP_LIST", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	/** Puts the list's entries, with their suppliers, into the entries list's model. */
	@Override
	public void executeResponse() {
		// The answer is a table whose first row holds the column names and whose other rows hold
		// the entries; a missing table, or an app reference that is null, ends the method here.
		String[][] table = (String[][]) RequestManager.getResponseValue(responses, "EKL", "SELECT_EKP_LIST");
		if (table == null || app == null)
			return;
		final PresentationModel pm = app.getPresentationModel();
		final List<EKP> entries = new ArrayList<EKP>();
		// Starts at 1 to skip the header row, so a table of 4 rows yields 3 entries; a table with
		// only the header yields an empty list, which still replaces the model's items.
		for (int i = 1; i < table.length; i++)
			entries.add(EKP.fromRow(table[0], table[i]));
		// pm and entries are captured before posting, so the posted code never reads the
		// fragment's app field again.
		app.invokeLater(() -> {
			// attachLIFs runs before setItems, so the entries handed to the model already carry
			// their suppliers.
			attachLIFs(pm, entries);
			pm.getEKPSearchModel().setItems(entries);
		});
	}
}
