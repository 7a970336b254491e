/*
 * Runs an article search from typed text, speech or a barcode scan. A term of at least three
 * non-blank characters clears the PRD, WST and article list models and runs a WST7SearchTask on a
 * worker thread, while an optional Prins service search runs alongside with its state held in
 * prinsStatus (2 idle, 1 started, 4 also counted as busy). finishSearch either waits for Prins
 * through a PrinsWaitTask or opens results at once. buildResultIntent merges results into the
 * article list and picks the next screen. searchPending blocks overlapping searches and is cleared
 * on resume, error and when results open. The static methods serve the helper tasks and callbacks.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.fragments.WST7SearchCallbacks;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.PendingRowSet;
import com.biz.selly.cloud.models.PrdCollectionModel;
import com.biz.selly.cloud.input.BarcodeScanner;
import com.biz.selly.cloud.input.ScanResult;

import java.util.ArrayList;

public class WST7SearchActivity extends DefaultServiceActivity implements WST7SearchCallbacks {

	/**
	 * The same array is used to register the search consumer and to remove it, so both calls cover
	 * the same event types.
	 */
	private static final ServerEventType[] searchEventTypes = new ServerEventType[] { ServerEventType4FoodApp.WST7_SEARCH };
	private com.biz.selly.cloud.consumers.SearchModelEventConsumer searchConsumer = null;
	private EditText searchField = null;
	com.biz.selly.cloud.suggestions.SearchSuggestionLoader searchSuggestions = null;
	/**
	 * These one-element arrays are mutable holders that also serve as locks shared with the helper
	 * classes; prinsStatus starts idle.
	 */
	final int[] prinsStatus = new int[1];
	{
		// 2 = no Prins request running
		prinsStatus[0] = 2;
	}
	/**
	 * Timestamps per stage, indexed 0 to 5: 0 at search start, 1 at Prins start, 5 when results
	 * open, others set through markStage.
	 */
	private final long[] stageTimes = new long[6];
	private final boolean[] searchPending = new boolean[1];
	
	/**
	 * Stores the current time for the stage under the array lock; a stage outside 0 to 5 throws.
	 */
	private void recordStageTime(int stage) {
		
		synchronized (this.stageTimes) {
			
			this.stageTimes[ stage ] = System.currentTimeMillis();
			long sd = this.stageTimes[ stage ] - this.stageTimes[ 0 ];
			switch (stage) {
				case 2:
					sd = this.stageTimes[ stage ] - this.stageTimes[ 1 ];
					break;
				case 4:
					sd = this.stageTimes[ stage ] - this.stageTimes[ 3 ];
					break;
				case 5:
					sd = this.stageTimes[ stage ] - this.stageTimes[ 4 ];
					break;
			}
		}
	}

	static void markStage(WST7SearchActivity activity, int stage) {
		activity.recordStageTime(stage);
	}

	/**
	 * Starts the loading screen aimed at WST7DetailActivity, interrupts any running suggestion
	 * loader (its errors are reported, not thrown), then loads details on a worker thread.
	 */
	static void loadSuggestionDetails(WST7SearchActivity activity, String searchTerm) {
		Intent i = new Intent(activity, WST7DetailActivity.class);
		((FoodApp)activity.app).startLoadingScreen(activity, null, false, i);
		try {
			if (activity.searchSuggestions != null)
				activity.searchSuggestions.interrupt(true);
		} catch (Exception e) {
			activity.app.handleException(e);
		}
		SuggestionDetailsTask task = new SuggestionDetailsTask(activity, searchTerm);
		activity.app.executeThread(task);
	}
	
	/**
	 * The finally block runs in every case: progress off, stage 5 recorded, pending cleared. When
	 * no intent came back, because of no results or an exception, doStartNextActivity(4) runs
	 * instead.
	 */
	final void openSearchResults(final String searchTerm, boolean filterAlreadyListed) {
		
		showPrinsCopyright();
		boolean fallback = true;
		try {
			Intent i = buildResultIntent(searchTerm, filterAlreadyListed);
			if (i != null) {
				((FoodApp)app).startLoadingScreen(this, i, false, i);
				fallback = false;
			}
		} catch (Exception e) {
			app.handleException(e);
		} finally {
			app.toggleProgress(false);
			recordStageTime(5);
			changeSearchPending(false);
			if (fallback)
				doStartNextActivity(4);
		}
	}
	
	private Intent buildResultIntent(final String searchTerm, boolean filterAlreadyListed) {

		Intent result = null;
		PrdCollectionModel prdSM = ((FoodApp)app).getPresentationModel().getPRDSearchModel();
		PendingRowSet wstSM = ((FoodApp)app).getPresentationModel().getWSTSearchModel();
		ArticleListModel orig = ((FoodApp)app).getPresentationModel().getArticleListModel();
		synchronized (prinsStatus) {
			// Checked under prinsStatus, the same lock onWST7Search holds while clearing these
			// models. With both empty a toast replaces {0} with the term, or with an empty string
			// for null, and no intent is built.
			if ((prdSM.isEmpty() && wstSM.isEmpty())) {
				String str = getResources().getString(
						R.string.wst7_search_no_results);
				str = str
						.replace("{0}", searchTerm == null ? "" : searchTerm);
				Toast.makeText(this, str, Toast.LENGTH_LONG).show();
				return null;
			} else {
				// PRD results are merged only when filterAlreadyListed is set; WST results are
				// always merged below.
				if (filterAlreadyListed) {
					((FoodApp)app).getPresentationModel().fillArticleList(prdSM, null, true,
							new PrdSearchFilter(this));
				}
			}
		}
		((FoodApp)app).getPresentationModel().fillArticleList(wstSM, null, false,
				new WstSearchFilter(this));
		// The article list takes over the WST model's paging state, and its first item becomes the
		// selection, or null when it is empty.
		orig.setCurrentPage(wstSM.getCurrentPage());
		orig.setPagingEnabled(wstSM.isPagingEnabled());
		ArticleItem selected = null;
		if (orig.size() > 0)
			selected = orig.getItem(0);
		orig.setSelected(selected);
		try {
			String title = new StringBuilder(getResources().getString(R.string.title_activity_wst7_search)).append(
					searchTerm != null ? " \"" + searchTerm + "\"" : "")
					.toString();
			Intent i = null;
			// Tablet mode always opens the detail transaction, even with no selection. On a phone
			// an empty list returns null, several hits open the result list, and exactly one hit
			// prefetches five services for it before opening its details.
			if (((FoodApp)app).getPresentationModel().isWST7TabletMode(this))
				i = createTransaction(new com.biz.selly.cloud.transactions.WST7ViewDetails4SearchResultTransaction(((FoodApp)app), selected, getClass(), title, this), WST7DetailActivity.class);
			else {
				if (orig.isEmpty())
					return result;
				if (orig.size() > 1)
					i = new Intent(this, WST7SearchResultActivity.class);
				else {
					prefetchPRDXService(selected, "prdx.query.result.msg.prdx.fetch.wst7.details.from.search", orig, null);
					prefetchPLBService(selected, "order.query.result.msg.plb.fetch.wst7.details.from.search", orig, null);
					prefetchLKDService(selected, "report.service.result.msg.lif.fetch.lkd.list.from.search", orig, null);
					prefetchESPService(selected, "report.service.result.msg.wst.fetch.esp.list.from.search", orig, null);
					prefetchABOService(selected, "order.query.result.msg.prd.fetch.abo.list.from.search", orig, null);
					i = new Intent(this, WST7DetailActivity.class);
				}
			}
			// Each branch that reaches here has assigned an intent.
			i.putExtra("activity.resume.refresh", false);
			i.putExtra("activity.custom.title", title);
			result = i;
		} catch (Exception e) {
			app.handleException(e);
		}
		return result;
	}
	
	/**
	 * notifyAll wakes any thread waiting on prinsStatus for the new status.
	 */
	private void setPrinsStatus(int status) {
		
		synchronized (prinsStatus) {
			prinsStatus[0] = status;
			prinsStatus.notifyAll();
		}
	}

	static void startPrinsSearch(WST7SearchActivity activity, String searchTerm) {
		try {
			if (((FoodApp)activity.app).getPresentationModel().isPrinsSearchIncluded()) {
				try {
					synchronized (activity.prinsStatus) {
						// A Prins search starts only when idle (2), so a running one is never
						// restarted; it then marks status 1 and stage 1. A failure resets status
						// to 2 so the next search can start it again.
						if (activity.prinsStatus[0] == 2) {
							activity.startPrinsService("prins.service.result.msg", new PrinsSearchCallback(activity, searchTerm));
							activity.setPrinsStatus(1);
							activity.recordStageTime(1);
						}
					}
				} catch (Throwable t) {
					activity.app.handleException(t);
					activity.setPrinsStatus(2);
				}
			}
		} catch (Exception e) {
			activity.app.handleException(e);
		}
	}

	/**
	 * Returns true only when the flag actually changes: false to true gives true, true to true
	 * gives false, so a second search cannot start while one is pending.
	 */
	private boolean changeSearchPending(boolean newState) {
		
		boolean result = false;
		synchronized (searchPending) {
			boolean inProgress = searchPending[ 0 ];
			searchPending[ 0 ] = newState;
			result = inProgress ^ newState;
		}
		return result;
	}

	static void resetPrinsStatus(WST7SearchActivity activity) {
		activity.setPrinsStatus(2);
	}

	static void postSearchResult(WST7SearchActivity activity, String searchTerm) {
		activity.app.invokeLater(new SearchResultRunnable(activity, searchTerm));
	}

	static void finishSearch(WST7SearchActivity activity, String searchTerm) {
		boolean prinsBusy = false;
		// An empty term skips result building: pending is cleared and the fallback screen opens.
		if (TextUtils.isEmpty(searchTerm)) {
			activity.changeSearchPending(false);
			activity.doStartNextActivity(4);
		} else {
			synchronized (activity.prinsStatus) {
				// Status 1 or 4 means Prins is still busy, so results open from a worker thread
				// that waits; otherwise they open now with PRD merging.
				if (activity.prinsStatus[0] == 4 || activity.prinsStatus[0] == 1)
					prinsBusy = true;
			}
			if (prinsBusy) {
				PrinsWaitTask task = new PrinsWaitTask(activity, searchTerm);
				activity.app.executeThread(task);
			} else {
				activity.openSearchResults(searchTerm, true);
			}
		}
	}
	
	/** A failed request must not leave the next search blocked. */
	@Override
	public boolean handleError(String msg) {
		changeSearchPending(false);
		return super.handleError(msg);
	}

	public void clearSearchField(View v) {

		if (searchField != null) {
			searchField.setText("");
			searchField.requestFocus();
		}
	}

	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_search_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_search_dark_bg;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// result of the speech recognizer
		if (requestCode == 49375 && resultCode == RESULT_OK) {

			ArrayList<String> candidates = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (candidates.size() > 0) {
				String sSRHit = candidates.get(0);
				String digitsOnly = sSRHit != null ? sSRHit.replace(" ", "") : "";
				// spoken numbers of at least three digits are searched without blanks
				onWST7Search(!digitsOnly.matches("\\d{3,}") ? sSRHit : digitsOnly);
			}
		} else {
			ScanResult scanRes = BarcodeScanner.parseActivityResult(requestCode, resultCode, data);
			if (scanRes != null && !TextUtils.isEmpty(scanRes.getContents())) {
				onWST7Search(scanRes.getContents());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	} 

	@Override
	protected void onCreate0(Bundle savedInstanceState) {

		super.onCreate0(savedInstanceState);
		setContentView(R.layout.drawer_activity_wst7_search);
	}

	@Override
	protected void onDestroy() {

		// Unregisters with the same event types and clears the field, so a later resume on this
		// instance would register anew.
		if (this.searchConsumer != null) {
			
			((FoodApp)app).getPresentationModel().removeServerEventConsumer(searchConsumer, searchEventTypes);
			searchConsumer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume0() {

		super.onResume0();
		// Each resume clears the pending flag, so a search cut off by leaving the screen cannot
		// block the next one.
		changeSearchPending(false);

		// The consumer is created once, bound to the WST search model with its prefix, and stays
		// registered until onDestroy.
		if (this.searchConsumer == null) {
			
			this.searchConsumer = new com.biz.selly.cloud.consumers.SearchModelEventConsumer(((FoodApp)app),
					((FoodApp)app).getPresentationModel().getWSTSearchModel(), "WSTX4AS_C_",
					new SearchEventHandler(this));
			((FoodApp)app).getPresentationModel().registerServerEventConsumer(searchConsumer,
					searchEventTypes);
		}
		if (isResumeRefresh()) {
			try {

				app.executeRequest(new ServerRequest(
						null,
						ServerEventType4FoodApp.ACTIVITY_WST7SEARCH_RESUME));

			} catch (Exception e) {
				app.handleException(e);
			}
		}
	}

	@Override
	public void onWST7Search(String searchTerm) {

		// The length is checked after trimming, so " ab " is rejected while "abc" starts a search.
		if (!TextUtils.isEmpty(searchTerm) && searchTerm.trim().length() >= 3) {
			if (changeSearchPending(true)) {
				recordStageTime(0);
				Toast.makeText(this, searchTerm, Toast.LENGTH_LONG).show();
				// Clearing happens under prinsStatus so it cannot interleave with
				// buildResultIntent's emptiness check.
				synchronized (prinsStatus) {
					((FoodApp)app).getPresentationModel().getPRDSearchModel().clear();
					((FoodApp)app).getPresentationModel().getWSTSearchModel().clear();
					((FoodApp)app).getPresentationModel().getArticleListModel().clear();
				}
				final WST7SearchTask sqtc = new WST7SearchTask(this, searchTerm);
				app.executeThread(sqtc);
			}
		}
	}

	@Override
	protected void registerPRDXServiceBroadcastReceiver(String action, ABOServiceSession etc) {
		
		// The wakeup action registers no receiver; every other action gets a PRDXResultReceiver
		// bound to this activity.
		if ("prdx.query.result.msg.wakeup.request".equals(action))
			return;
		registerServiceBroadcastReceiver(action, new PRDXResultReceiver(this));
	}

	@Override
	protected void registerPrinsServiceBroadcastReceiver(String action) {
		
		// Same rule as for PRDX: the wakeup action is skipped, others get a PrinsResultReceiver.
		if ("prins.service.result.msg.wakeup.request".equals(action))
			return;
		registerServiceBroadcastReceiver(action, new PrinsResultReceiver(this));
	}
	
	@Override
	public void setSearchSuggestionComponents(EditText searchField, com.biz.selly.cloud.suggestions.SearchSuggestionLoader searchSuggestions) {
		
		// These references are later used by clearSearchField and by loadSuggestionDetails to
		// interrupt the loader.
		this.searchField = searchField;
		this.searchSuggestions = searchSuggestions;
	}
}
