/*
 * Customer number choice for the shopping lists. The LKD array is kept from the supplier, so the
 * picked index maps to the same LKD that was labelled, and that LKD goes to the host's selectLKD.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;

/**
 * Shows the supplier's customer numbers with the current one checked; the pick is chosen for the
 * shopping lists.
 */
final class LKDChooser extends ListChoiceDialog {

	private final EKLResultActivity host;

	private final LKD[] lkds;

	LKDChooser(EKLResultActivity context, FoodApp app, EKLResultActivity host, LIF lif, LKD current) {
		super(context);
		this.host = host;
		lkds = lif.getLKDs();
		showLKDs(lkds, current);
	}

	@Override
	void onPick(int which) {
		host.selectLKD(lkds[which]);
	}
}
