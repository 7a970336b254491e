/*
 * Customer number choice for adding one own list entry to a basket. It keeps the app, host, entry
 * and the supplier's LKD array, and a pick opens a BSPMeDialog for that entry with the picked LKD.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Shows the customer numbers of an own list entry's supplier with the preferred one checked; the
 * pick opens the quantity dialog that adds the entry to that customer number's basket.
 */
final class LkdSelectDialog extends ListChoiceDialog {

	private final FoodApp app;

	private final EKP0ResultActivity host;

	private final EKP item;

	private final LKD[] lkds;

	LkdSelectDialog(EKP0ResultActivity context, FoodApp app, EKP0ResultActivity host, LIF lif, LKD preferred, EKP item) {
		super(context);
		this.app = app;
		this.host = host;
		this.item = item;
		lkds = lif.getLKDs();
		showLKDs(lkds, preferred);
	}

	@Override
	void onPick(int which) {
		PresentationModel pm = app.getPresentationModel();
		// The history lookup uses a probe built from the entry's WST and 0. A found history entry
		// gives its ME as the dialog's starting quantity; otherwise the entry's own ME is used.
		BSPHistory bsp = pm.getBSPHistoryModel().getItem(new BSPHistory(item.getWST(), 0));
		new BSPMeDialog(host, host, item, bsp != null ? bsp.getME().intValue() : item.getME().intValue(),
				item.getWST(), pm.getEKP0SearchModel(), lkds[which]).show();
	}
}
