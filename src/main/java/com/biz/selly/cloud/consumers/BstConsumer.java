/*
 * Extends the supplier fill with a basket table. The request itself stays ELLEventConsumer's,
 * since getRequestProperties is not overridden here.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;

import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the consumers of a basket ping (_WSTXX/WSTXROW_E_BSK_TV_PING), which answers the user's
 * open baskets, the one of the chosen customer number marked CURRENT. Besides what a supplier
 * selection loads, the baskets go into the BST model with the current one selected (none when no
 * basket is marked).
 */
public abstract class BstConsumer extends ELLEventConsumer {

	protected BstConsumer(FoodApp app) {
		super(app);
	}

	@Override
	void fill(Property[] answer) {
		// The supplier tables are filled first, so the basket model changes last.
		super.fill(answer);
		String[][] bsts = table(answer, "_WSTXX", "WSTXROW_E_BSK_TV_PING");
		if (bsts != null) {
			List<BST> baskets = new ArrayList<BST>();
			BST current = null;
			for (int i = 1; i < bsts.length; i++) {
				baskets.add(BST.fromRow(bsts[0], bsts[i]));
				if (flag(bsts[0], bsts[i], "CURRENT")) {
					// The index is i - 1 because row 0 is the header. With several CURRENT rows
					// the last one wins; with none, the selection is cleared.
					current = baskets.get(i - 1);
				}
			}
			pm().getBSTSearchModel().setItems(baskets);
			pm().getBSTSearchModel().setSelected(current);
		}
	}
}
