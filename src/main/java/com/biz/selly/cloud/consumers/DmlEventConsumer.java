package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.model.PresentationModel;

import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumer of a change or selection of the user's own lists: along with the request it loads the
 * lists (EKL/SELECT_EKL_LIST) and the entries of the active one (EKL/SELECT_EKP_LIST) into the EKL0
 * model, whose selection and the EKL0 preset become the active list, and the EKP0 model; then the
 * callback is told.
 */
public class DmlEventConsumer extends ModelConsumer {

	final ConsumerCallback callback;

	public DmlEventConsumer(FoodApp app, ConsumerCallback callback) {
		super(app);
		this.callback = callback;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("EKL", "SELECT_EKL_LIST", null), new Property("EKL", "SELECT_EKP_LIST", null) };
	}

	@Override
	void fill(Property[] answer) {
		PresentationModel pm = pm();
		String[][] ekl = table(answer, "EKL", "SELECT_EKL_LIST");
		if (ekl != null) {
			List<EKL> lists = new ArrayList<EKL>();
			EKL active = null;
			for (int i = 1; i < ekl.length; i++) {
				lists.add(EKL.fromRow(ekl[0], ekl[i]));
				if (flag(ekl[0], ekl[i], "ACTIVE")) {
					active = lists.get(i - 1);
				}
			}
			pm.getEKL0SearchModel().setItems(lists);
			pm.getEKL0SearchModel().setSelected(active);
			pm.setEKL04EKP0SearchModel(active);
		}
		String[][] ekp = table(answer, "EKL", "SELECT_EKP_LIST");
		if (ekp != null) {
			List<EKP> entries = new ArrayList<EKP>();
			for (int i = 1; i < ekp.length; i++) {
				entries.add(EKP.fromRow(ekp[0], ekp[i]));
			}
			pm.getEKP0SearchModel().setItems(entries);
			pm.markDashboardDataLoaded(2);
		}
	}

	@Override
	protected void onResponse() {
		callback.onConsumed();
	}
}
