/*
 * setResponseProperties must come before executeResponse, which posts fill and then onResponse to
 * the app's UI queue. The static helpers read tables whose row 0 names the columns.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.models.ListModel;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the consumers that take a server answer into the presentation model: on the UI thread
 * they first put the answer into the models, then react through onResponse.
 */
abstract class ModelConsumer implements DataConsumer {

	protected final FoodApp app;

	private Property[] responses;

	ModelConsumer(FoodApp app) {
		this.app = app;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public final void executeResponse() {
		// Copied to a local before posting, so the task works on the answer stored when
		// executeResponse ran, even if a later answer replaces the field.
		final Property[] answer = responses;
		app.invokeLater(() -> {
			try {
				fill(answer);
				// onResponse runs only if fill returned; an exception from either goes to
				// handleException instead of escaping the posted task.
				onResponse();
			} catch (Exception e) {
				app.handleException(e);
			}
		});
	}

	/** Puts the answer into the models. */
	abstract void fill(Property[] answer);

	/** Reacts to the answer once the models hold it; runs on the UI thread. */
	protected abstract void onResponse();

	protected final PresentationModel pm() {
		return app.getPresentationModel();
	}

	/** The table the server answered to (remoteObject, param), or null. */
	static String[][] table(Property[] answer, String remoteObject, String param) {
		Object v = RequestManager.getResponseValue(answer, remoteObject, param);
		// Any value that is not a String[][] counts as absent.
		return v instanceof String[][] ? (String[][]) v : null;
	}

	/** Whether the row's column holds "true" or "1". */
	static boolean flag(String[] columns, String[] row, String name) {
		// Example: columns ["ID", "ACTIVE"] with row ["5", "TRUE"] give true; a row ["5"] stops
		// before that column and gives false.
		for (int i = 0; i < columns.length && i < row.length; i++)
			if (name.equals(columns[i]))
				return "true".equalsIgnoreCase(row[i]) || "1".equals(row[i]);
		return false;
	}

	/** Puts the own lists of the table into the model and selects the one marked ACTIVE, which it returns. */
	static EKL fillEKLs(String[][] ekl, ListModel<EKL> model) {
		List<EKL> lists = new ArrayList<EKL>();
		EKL active = null;
		for (int i = 1; i < ekl.length; i++) {
			lists.add(EKL.fromRow(ekl[0], ekl[i]));
			if (flag(ekl[0], ekl[i], "ACTIVE")) {
				// The index is i - 1 since the header row has no bean. The last ACTIVE row wins,
				// and with none the model is left without a selection.
				active = lists.get(i - 1);
			}
		}
		model.setItems(lists);
		model.setSelected(active);
		return active;
	}

	/** Puts the list entries of the table into the model. */
	static void fillEKPs(String[][] ekp, ListModel<EKP> model) {
		List<EKP> entries = new ArrayList<EKP>();
		for (int i = 1; i < ekp.length; i++) {
			entries.add(EKP.fromRow(ekp[0], ekp[i]));
		}
		model.setItems(entries);
	}
}
