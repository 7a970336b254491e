/*
 * Customer number choice for the basket positions screen. The labels are built from lifOfLkds,
 * while the picked index is looked up in lif's array and passed with lif to selectLKD.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;

/** Shows the supplier's customer numbers with the basket's one checked; the pick switches to it. */
final class LKDSelectDialog extends ListChoiceDialog {

	private final BSPResultActivity host;

	private final LIF lif;

	LKDSelectDialog(BSPResultActivity context, FoodApp app, BSPResultActivity host, LIF lif, LKD current, LIF lifOfLkds) {
		super(context);
		this.host = host;
		this.lif = lif;
		showLKDs(lifOfLkds.getLKDs(), current);
	}

	@Override
	void onPick(int which) {
		host.selectLKD(lif, lif.getLKDs()[which]);
	}
}
