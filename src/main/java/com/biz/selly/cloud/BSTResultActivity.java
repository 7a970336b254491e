/*
 * Lists BST results and, on selection, asks the server for that BST's BSP data with a
 * BST_SELECTED4BSP request. A BSTEventConsumer registered for that event handles the answer. The
 * consumer is registered on the first resume and removed in onDestroy with the same eventTypes
 * array. A committed BST submit transaction that asks for it closes this screen.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.fragments.BSTResultListener;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.transactions.BSTTransaction;
import com.biz.selly.cloud.transactions.TransactionType;

import dorviria.selly.transfer.Property;

public class BSTResultActivity extends DefaultDrawerActivity implements BSTResultListener {
	private static final ServerEventType[] eventTypes = new ServerEventType[] { ServerEventType4FoodApp.BST_SELECTED4BSP };
	private BstConsumer bstEventConsumer;

	static void openBSPResult(BSTResultActivity activity, BST bst) {
		if (bst != null) {
			try {
				// Passes whether the BST search model holds one entry or fewer as a flag to the
				// transaction; for example, size 1 gives true and size 3 gives false.
				int size = ((FoodApp) activity.app).getPresentationModel().getBSTSearchModel().size();
				Intent intent = activity.createTransaction(new BSTTransaction(bst, activity.getClass(),
						activity.getResources().getString(R.string.title_activity_bsp_result), size <= 1),
						BSPResultActivity.class);
				intent.putExtra("bsp.result.activity.show.sliding.menue.once", true);
				activity.startActivity(intent);
			} catch (Exception e) {
				activity.app.handleException(e);
			}
		}
	}

	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_add_to_queue_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_add_to_queue_dark_bg;
	}

	@Override
	protected void onCreate0(final Bundle savedInstanceState) {
		super.onCreate0(savedInstanceState);
		setContentView(R.layout.drawer_activity_bst_result);
	}

	@Override
	protected void onDestroy() {
		if (bstEventConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(bstEventConsumer, BSTResultActivity.eventTypes);
			bstEventConsumer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected4BSP(final BST bst, final int position) {
		try {
			if (bst == null) {
				return;
			}
			// The selection is ignored when the BST has no LKD in the ELL search model's list.
			if (bst.getLKD(((FoodApp) app).getPresentationModel().getELLSearchModel().getList()) == null) {
				return;
			}
			((FoodApp) app).getPresentationModel().getBSPHistoryModel().clear();
			// The request carries a single property that selects by the BST's id.
			Property booleanProperty = new Property("E_BSK_TV", "SELECT_BSKTV_BY_ID", bst.id);
			Property[] x = new Property[] { booleanProperty };
			app.executeRequest(new ServerRequest(x, ServerEventType4FoodApp.BST_SELECTED4BSP));
		} catch (Exception e2) {
			app.handleException(e2);
		}
	}

	@Override
	protected void onResume0() {
		super.onResume0();
		// Registering only when no consumer exists keeps repeated resumes from adding duplicates.
		if (bstEventConsumer == null) {
			bstEventConsumer = new BSTEventConsumer(this, (FoodApp) app);
			((FoodApp) app).getPresentationModel().registerServerEventConsumer(bstEventConsumer,
					BSTResultActivity.eventTypes);
		}
		if (isResumeRefresh()) {
			try {
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_BSTRESULT_RESUME));
			} catch (Exception e2) {
				app.handleException(e2);
			}
		}
	}

	@Override
	protected void onTransactionResult(final ActivityTransaction result) {
		super.onTransactionResult(result);
		if (result != null) {
			if (result.isCommited()) {
				if (result.getType() == TransactionType.BST_SUBMIT_TRANSACTION) {
					BSTTransaction txn = (BSTTransaction) result;
					// Only a committed BST submit transaction that asks for it finishes this
					// activity; any other result leaves the screen open.
					if (txn.isFinishBSTResultAfterCommit()) {
						finish();
					}
				}
			}
		}
	}
}
