/*
 * Single choice of suppliers for the shopping lists screen. The labels are each LIF's name in list
 * order, so the picked index maps back to the same LIF, which goes to the host's selectELL.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;

import java.util.List;

/**
 * Shows the suppliers with the current one checked; the pick is chosen for the shopping lists.
 */
final class ELLChooser extends ListChoiceDialog {

	private final EKLResultActivity host;

	private final List lifs;

	ELLChooser(EKLResultActivity context, FoodApp app, EKLResultActivity host, List lifs, LIF current) {
		super(context);
		this.host = host;
		this.lifs = lifs;
		String[] labels = new String[lifs.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((LIF) lifs.get(i)).name;
		// indexOf gives -1 when current is null or not in the list, which leaves nothing checked.
		show(R.string.lif_select_ell, labels, lifs.indexOf(current));
	}

	@Override
	void onPick(int which) {
		host.selectELL((LIF) lifs.get(which));
	}
}
