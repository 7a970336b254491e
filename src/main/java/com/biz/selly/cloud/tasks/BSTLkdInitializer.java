/*
 * Filters the customer-number list down to the rows of one LIF and stores them on it. It then runs
 * the done task whether or not that worked, so whatever waits on the last initializer still goes
 * on after an error.
 */
package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;

import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's customer numbers (LKDs) at one supplier into that supplier. The last
 * initializer of a request is given the task to run, on the transfer thread, once all are done.
 */
public class BSTLkdInitializer extends ServerQuery {

	final FoodApp app;
	final LIF lif;
	final Runnable done;

	public BSTLkdInitializer(FoodApp app, LIF lif, Runnable done) {
		super(new Property("SUPPLIER", "SELECT_ELL_LIST", null));
		this.app = app;
		this.lif = lif;
		this.done = done;
	}

	/** The answer lists the user's customer numbers at all suppliers; each initializer takes those of its own. */
	@Override
	public void executeResponse() {
		try {
			String[][] table = (String[][]) answer("SUPPLIER", "SELECT_ELL_LIST");
			List<LKD> lkds = new ArrayList<LKD>();
			for (int i = 1; i < table.length; i++) {
				LKD lkd = LKD.fromRow(table[0], table[i]);
				// Rows without a supplier id are dropped, and the match goes by compareTo
				// returning zero.
				if (lkd.lifId != null && lkd.lifId.compareTo(lif.id) == 0)
					lkds.add(lkd);
			}
			lif.setLKDs(lkds.toArray(new LKD[0]));
		} catch (RuntimeException e) {
			app.handleException(e);
		} finally {
			if (done != null)
				done.run();
		}
	}
}
