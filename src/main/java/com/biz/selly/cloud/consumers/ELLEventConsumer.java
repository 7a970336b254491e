/*
 * Turns the supplier table into LIF beans grouped with their LKD rows and settles which supplier
 * is current. Only then does it fill the list and group models, because those read the current
 * supplier and its LKD for the history entries. The consumer mode decides which further tables are
 * requested, and fill handles whichever came back.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WGR;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the consumers of a supplier or customer number selection. Along with the request it
 * loads the user's suppliers with their customer numbers, the chosen one marked CURRENT
 * (SUPPLIER/SELECT_ELL_LIST), the supplier chosen by a SET_SUPPLIER_BY_ID along with it (none when it
 * answers none), and as the presentation model's consumer mode says, the shopping
 * lists of the chosen customer number with the entries of the active list (EKL/SELECT_EKL_LIST,
 * SELECT_EKP_LIST), or the product groups of the chosen assortment (SORTIMENT/SELECT_WGR_LIST).
 * The answer goes into the ELL model (selected supplier and its current LKD) and the EKL, EKP and
 * WGR models; subclasses then react in onResponse, on the UI thread.
 */
public abstract class ELLEventConsumer extends ModelConsumer {

	protected ELLEventConsumer(FoodApp app) {
		super(app);
	}

	@Override
	public Property[] getRequestProperties() {
		Property ell = new Property("SUPPLIER", "SELECT_ELL_LIST", null);
		// Example: in CONSUMER_MODE_WST4WGR the request holds two properties, the supplier list
		// and the group list; any other unlisted mode asks for suppliers alone.
		switch (pm().getConsumerMode()) {
		case PresentationModel.CONSUMER_MODE_EKP4EKL:
			return new Property[] { ell, new Property("ENVIRONMENT", "TOGGLE_EKLMODE_MOBILE", "MODE_EKL_SELLYORDER"),
					new Property("EKL", "SELECT_EKL_LIST", null), new Property("EKL", "SELECT_EKP_LIST", null) };
		case PresentationModel.CONSUMER_MODE_WST4WGR:
			return new Property[] { ell, new Property("SORTIMENT", "SELECT_WGR_LIST", null) };
		default:
			return new Property[] { ell };
		}
	}

	@Override
	void fill(Property[] answer) {
		PresentationModel pm = pm();
		String[][] ell = table(answer, "SUPPLIER", "SELECT_ELL_LIST");
		// Starts from the model's current selection, so without a supplier table the later steps
		// use the supplier already shown.
		LIF current = pm.getELLSearchModel().getSelected();
		if (ell != null) {
			List<LIF> lifs = new ArrayList<LIF>();
			List<List<LKD>> lkds = new ArrayList<List<LKD>>();
			LKD currentLkd = null;
			for (int i = 1; i < ell.length; i++) {
				LIF lif = LIF.fromRow(ell[0], ell[i]);
				// Rows of one supplier share a LIF found through indexOf, and so through
				// LIF.equals. For the first such row, the instance the model already holds is
				// reused when getItem finds one.
				int pos = lifs.indexOf(lif);
				if (pos < 0) {
					LIF known = pm.getELLSearchModel().getItem(lif);
					lifs.add(known != null ? known : lif);
					lkds.add(new ArrayList<LKD>());
					pos = lifs.size() - 1;
				}
				LKD lkd = LKD.fromRow(ell[0], ell[i]);
				lkds.get(pos).add(lkd);
				// Example: rows (LIF 7, LKD a), (LIF 7, LKD b, CURRENT) and (LIF 9, LKD c) give
				// suppliers [7, 9] with LKDs [a, b] and [c], supplier 7 current and b its LKD; a
				// later CURRENT row would win.
				if (flag(ell[0], ell[i], "CURRENT")) {
					current = lifs.get(pos);
					currentLkd = lkd;
				}
			}
			for (int i = 0; i < lifs.size(); i++) {
				lifs.get(i).setLKDs(lkds.get(i).toArray(new LKD[0]));
			}
			for (Property p : answer) {
				if (p != null && "SUPPLIER".equals(p.getRemoteObjectReference()) && "SET_SUPPLIER_BY_ID".equals(p.getParam())) {
					// A SET_SUPPLIER_BY_ID property overrides the CURRENT row: a null value clears
					// the choice, otherwise LIF.instance resolves the id against the fresh list.
					current = p.getValue() == null ? null : LIF.instance(ModelUtils.makeId(String.valueOf(p.getValue())), lifs);
				}
			}
			if (currentLkd != null) {
				current.setCurrentlySelectedLKD(currentLkd);
			}
			pm.getELLSearchModel().setItems(lifs);
			pm.getELLSearchModel().setSelected(current);
		}
		// Taken after the supplier step, so it reflects a choice just made from this answer.
		LKD lkd = current != null ? current.getCurrentlySelectedLKD() : null;
		String[][] ekl = table(answer, "EKL", "SELECT_EKL_LIST");
		if (ekl != null) {
			EKL active = fillEKLs(ekl, pm.getEKLSearchModel());
			pm.setELL4EKLSearchModel(current);
			pm.putHistoryItem(current, lkd, CacheFileNames.EKL_HISTORY_TYPE, active != null ? active.id : null);
			pm.markDashboardDataLoaded(0);
		}
		String[][] ekp = table(answer, "EKL", "SELECT_EKP_LIST");
		if (ekp != null) {
			fillEKPs(ekp, pm.getEKPSearchModel());
		}
		String[][] wgr = table(answer, "SORTIMENT", "SELECT_WGR_LIST");
		if (wgr != null) {
			List<WGR> groups = new ArrayList<WGR>();
			for (int i = 1; i < wgr.length; i++) {
				groups.add(WGR.fromRow(wgr[0], wgr[i]));
			}
			pm.getWGRSearchModel().setItems(groups);
			pm.getWGRSearchModel().setSelected(groups.isEmpty() ? null : groups.get(0));
			Object lst = RequestManager.getResponseValue(answer, "SORTIMENT", "SET_LST_BY_ID");
			if (lst != null) {
				// The LST history entry is written only when the answer carries a SET_LST_BY_ID
				// value.
				pm.putHistoryItem(current, lkd, CacheFileNames.LST_HISTORY_TYPE, ModelUtils.makeId(String.valueOf(lst)));
			}
			pm.markDashboardDataLoaded(1);
		}
	}
}
