/*
 * Requests one table, turns its rows into ABO beans for the search model and marks the mode as
 * loaded; subclasses supply onResponse.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.models.ABOSearchModel;

import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the consumers of the watched products: it loads them (_WSTXX/PRDABO_REFRESH) into the
 * ABO model, in mode 1 only those with an ingredient update to acknowledge, in mode 0 all, and
 * selects the first.
 */
public abstract class AboConsumer extends ModelConsumer {

	final ABOSearchModel model;

	/**
	 * Only the value 1 filters rows; every other value keeps all of them.
	 */
	final int mode;

	protected AboConsumer(FoodApp app, ABOSearchModel model, int mode) {
		super(app);
		this.model = model;
		this.mode = mode;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("_WSTXX", "PRDABO_REFRESH", null) };
	}

	@Override
	void fill(Property[] answer) {
		String[][] abos = table(answer, "_WSTXX", "PRDABO_REFRESH");
		// A missing table leaves the model as it was and skips markABOLoaded.
		if (abos == null) {
			return;
		}
		List<ABO> shown = new ArrayList<ABO>();
		// Row 0 holds the column names, so data starts at row 1; a table holding only that row
		// yields an empty list and no selection.
		for (int i = 1; i < abos.length; i++) {
			ABO abo = ABO.fromRow(abos[0], abos[i]);
			if (mode != 1 || abo.needsAcknowledgement()) {
				shown.add(abo);
			}
		}
		model.setItems(shown);
		model.setSelected(shown.isEmpty() ? null : shown.get(0));
		pm().markABOLoaded(mode);
	}
}
