/*
 * Customer number choice for the supplier list screen. The LKD array is kept from the supplier, so
 * the picked index maps back to the shown entry, which goes with the host to the static
 * requestCustomer.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;

/** Shows the chosen supplier's customer numbers; the pick opens its shopping lists. */
final class LKDSelectionDialog extends ListChoiceDialog {

	private final LIFResultActivity host;

	private final LKD[] lkds;

	LKDSelectionDialog(LIFResultActivity context, FoodApp app, LIFResultActivity host, LIF lif, LKD current) {
		super(context);
		this.host = host;
		lkds = lif.getLKDs();
		showLKDs(lkds, current);
	}

	@Override
	void onPick(int which) {
		LIFResultActivity.requestCustomer(host, lkds[which]);
	}
}
