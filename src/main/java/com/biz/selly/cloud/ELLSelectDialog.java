/*
 * Supplier choice for the basket positions screen. The labels are the ELLList entries' names in
 * order, the basket's current supplier is checked through indexOf, and the pick goes back to the
 * host's selectELL.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.models.ELLList;

/** Shows the suppliers with the basket's one checked; the pick switches the basket's supplier. */
final class ELLSelectDialog extends ListChoiceDialog {

	private final BSPResultActivity host;

	private final ELLList lifs;

	ELLSelectDialog(BSPResultActivity context, FoodApp app, BSPResultActivity host, ELLList lifs, LIF current) {
		super(context);
		this.host = host;
		this.lifs = lifs;
		String[] labels = new String[lifs.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = lifs.get(i).name;
		// -1 from indexOf, for a current supplier that is not in the list, leaves nothing checked.
		show(R.string.lif_select_ell, labels, lifs.indexOf(current));
	}

	@Override
	void onPick(int which) {
		host.selectELL(lifs.get(which));
	}
}
