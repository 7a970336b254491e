/*
 * Shows ABO search results and opens either an ingredients detail screen or a WST7 detail screen
 * for the selected ABO. If the ABO already has its PRD, the detail opens at once. Otherwise the
 * ABO is parked as pending and a PRDX service request is started. When the refreshCounter progress
 * reaches its target, onNotifyPRDXChanged opens the pending detail. refreshCounter also serves as
 * the lock that guards the pending ABOs and the progress values, and storePendingAbos must set
 * them before the notification arrives.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.fragments.ABOResultListener;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.transactions.ABODetailTransaction;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ABOResultActivity extends DefaultServiceActivity implements ABOResultListener {
	private final static String TAG = ABOResultActivity.class.getSimpleName();
	private List slidingMenuItems;
	ArrayAdapter slidingMenuAdapter;
	/* package */int[] refreshCounter = new int[3];
	private final int stateNone = 0;
	private final int stateLoading = 1;
	private final int stateDone = 2;
	boolean resultReady = false;
	/**
	 * Set by storePendingAbos, which each selection handler calls with the other one null. Both
	 * are cleared once the progress reaches the target.
	 */
	private ABO pendingPrdAbo = null;
	private ABO pendingWstAbo = null;

	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_make_available_offline_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_make_available_offline_dark_bg;
	}

	@Override
	protected void onCreate0(final Bundle savedInstanceState) {
		super.onCreate0(savedInstanceState);
		setContentView(R.layout.drawer_activity_abo_result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Refreshes the article list for the selection. Then it either opens the ingredients detail at
	 * once, if the PRD is loaded, or defers it until the PRDX fetch reports back.
	 */
	public void onItemSelected4Ingredients(final ABO abo) {
		FoodApp app = (FoodApp) this.app;
		PresentationModel pm = app.getPresentationModel();
		pm.fillArticleList(pm.getABOSearchModel(), abo, true, new ABOArticleCallback(this, abo));
		try {
			if (abo == null) {
				return;
			}
			try {
				if (abo.getPRD() == null) {
					this.storePendingAbos(abo, null);
					startPRDXService("prdx.query.result.msg.prdx.fetch.abo.details.from.abo.result",
							new ABOPrdxRequestCallback(this, abo), pm.getABOSearchModel());
				} else {
					openPrdDetail(abo);
				}
			} catch (Exception e) {
				app.handleException(e);
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	private void openPrdDetail(ABO abo) {
		if (abo != null) {
			try {
				PRD prd = abo.getPRD();
				if (prd != null) {
					prd.setABO(abo);
					// The detail transaction is labelled with the PRD's BST number and name joined
					// by " | ", and records this class as its origin.
					Intent intent = createTransaction(new ABODetailTransaction(abo, ModelUtils.makeLabel(
							prd.getBSTNr(), " | ", prd.getName()), this.getClass()), PRDDetailIngredientsActivity.class);
					// Asks the next screen to slide in from the left and not to refresh on resume.
					intent.putExtra("activity.transition.push.left.in", true);
					intent.putExtra("activity.resume.refresh", false);
					startActivity(intent);
				}
			} catch (Exception e) {
				app.handleException(e);
			}
		}
	}

	private void openWst7Detail(ABO abo) {
		try {
			if (abo != null) {
				PRD prd = abo.getPRD();
				if (prd != null) {
					Intent transIntent = new Intent(this, WST7DetailActivity.class);
					CharSequence title = getTitle();
					transIntent.putExtra("activity.custom.title", String.valueOf(title));
					transIntent.putExtra("activity.resume.refresh", false);
					startActivity(transIntent);
				}
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	static void markResultReady(ABOResultActivity activity) {
		activity.resultReady = true;
	}

	static void startResultWorker(ABOResultActivity activity) {
		new ABOResultWorker(activity).start();
	}

	/* package */final void scheduleRefresh(final boolean reqMore, final int refreshCounter, final int size) {
		app.invokeLater(new PrdQueryCallback(this, size, refreshCounter, reqMore));
	}

	private void storePendingAbos(ABO abo4ArticleDetails, ABO abo4Wst7Details) {
		synchronized (refreshCounter) {
			pendingPrdAbo = abo4ArticleDetails;
			pendingWstAbo = abo4Wst7Details;
			// Resets progress to 0 of 25. The first scheduled refresh therefore has reqMore true,
			// and one PRDX notification is enough to reach the target.
			refreshCounter[0] = 0;
			refreshCounter[1] = 25;
			scheduleRefresh(refreshCounter[0] < refreshCounter[1], refreshCounter[0], refreshCounter[1]);
		}
	}

	@Override
	public void onItemSelected4WST7Details(ABO abo) {
		FoodApp app = (FoodApp) this.app;
		PresentationModel pm = app.getPresentationModel();
		pm.fillArticleList(pm.getABOSearchModel(), abo, true, new ABOArticleCallback(this, abo));
		try {
			if (abo == null) {
				return;
			}
			try {
				if (abo.getPRD() == null) {
					storePendingAbos(null, abo);
					startPRDXService("prdx.query.result.msg.prdx.fetch.abo.details.from.abo.result",
							new ABOPrdxRequestCallback(this, abo), pm.getABOSearchModel());
				} else {
					openWst7Detail(abo);
				}
			} catch (Exception e) {
				app.handleException(e);
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	@Override
	public void onNotifyPRDXChanged() {
		boolean handled = false;
		super.onNotifyPRDXChanged();
		synchronized (refreshCounter) {
			// Example: after storePendingAbos sets 0/25, one notification makes it 25/25, so the
			// pending detail is attempted. If its PRD is still null, the pending ABOs are cleared
			// anyway, and a final refresh is scheduled with reqMore false because 25 < 25 fails.
			refreshCounter[0] += 25;
			if (refreshCounter[0] >= refreshCounter[1]) {
				if (pendingPrdAbo != null) {
					handled = pendingPrdAbo.getPRD() != null;
					openPrdDetail(pendingPrdAbo);
				} else if (pendingWstAbo != null) {
					handled = pendingWstAbo.getPRD() != null;
					openWst7Detail(pendingWstAbo);
				}
				pendingPrdAbo = null;
				pendingWstAbo = null;
				// Returning skips the refresh only when the pending ABO had a PRD to show.
				if (handled) {
					return;
				}
			}
			scheduleRefresh(refreshCounter[0] < refreshCounter[1], refreshCounter[0], refreshCounter[1]);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		try {
			switch (item.getItemId()) {
				case R.id.action_abo_show_sliding_menue:
					onToggleSlidingMenue();
					break;
				default:
					result = super.onOptionsItemSelected(item);
					break;
			}
		} catch (Exception e) {
			app.handleException(e);
		}
		return result;
	}

	@Override
	protected void onResume0() {
		super.onResume0();
		// Hides the loading overlay on each resume. The resume event goes to the server only when
		// isResumeRefresh returns true.
		View layoutView = findViewById(R.id.activity_abo_result_loading_screen);
		if (layoutView != null) {
			layoutView.setVisibility(View.GONE);
		}
		if (isResumeRefresh()) {
			try {
				FoodApp app = (FoodApp) this.app;
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_ABORESULT_RESUME));
			} catch (Exception e2) {
				app.handleException(e2);
			}
		}
	}

	@Override
	protected void setupSlidingMenue() {
		super.setupSlidingMenue();
		ListView slidingMenuList = (ListView) findViewById(R.id.abo_result_sliding_menue_items);
		slidingMenuItems = new ArrayList();
		slidingMenuItems.clear();
		slidingMenuAdapter = new SlidingMenuAdapter(this, this, slidingMenuItems);
		slidingMenuList.setAdapter(slidingMenuAdapter);
		slidingMenuList.setOnItemClickListener(new SlidingMenuItemClickListener(this));
	}

	public void doABOIngredients(final View v) {
		// Takes the ABO stored under the aboAcceptIngredientUpdateBean tag of the clicked view. A
		// view without that tag is ignored.
		ABO abo = (ABO) v.getTag(R.id.aboAcceptIngredientUpdateBean);
		if (abo != null) {
			onItemSelected4Ingredients(abo);
		}
	}
}
