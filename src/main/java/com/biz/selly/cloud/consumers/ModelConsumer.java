package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.PresentationModel;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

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
		final Property[] answer = responses;
		app.invokeLater(() -> {
			try {
				fill(answer);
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
		return (PresentationModel) app.getPresentationModel();
	}

	/** The table the server answered to (remoteObject, param), or null. */
	static String[][] table(Property[] answer, String remoteObject, String param) {
		Object v = RequestManager.getResponseValue(answer, remoteObject, param);
		return v instanceof String[][] ? (String[][]) v : null;
	}

	/** Whether the row's column holds "true" or "1". */
	static boolean flag(String[] columns, String[] row, String name) {
		for (int i = 0; i < columns.length && i < row.length; i++)
			if (name.equals(columns[i]))
				return "true".equalsIgnoreCase(row[i]) || "1".equals(row[i]);
		return false;
	}
}
