/*
 * Lists article search results from the shared ArticleListModel and loads more pages as the user
 * scrolls. On attach it registers two consumers: one for initialization events and one for paging
 * events, whose page results go to a ResultPageCallback on this fragment. onStart0 requests
 * initialization while no result adapter exists, and onScroll requests the next page once the last
 * row is visible. onDetach removes both consumers and the adapter's observer before clearing app
 * and the callbacks.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.adapters.WST7SearchResultAdapter;
import com.biz.selly.cloud.consumers.SearchModelEventConsumer;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.PendingRowSet;

import dorviria.selly.transfer.Property;

public class WST7SearchResultFragment extends AbstractCloudFragment implements AbsListView.OnScrollListener {

	/**
	 * The same array is used for registering and removing the paging consumer.
	 */
	static final ServerEventType[] pagingEventTypes = new ServerEventType[] { ServerEventType4FoodApp.WST7_SEARCH_RESULT_PAGING };

	private static final ServerEventType[] initEventTypes = new ServerEventType[] { ServerEventType4FoodApp.WST7_SEARCH_RESULT_INITIALIZATION };

	ArticleListModel articleListModel = null;

	WST7SearchResultAdapter resultAdapter = null;

	ListView resultList;

	ArticleSelectionListener callbacks = defaultCallbacks;

	private static ArticleSelectionListener defaultCallbacks = new NoOpWST7SearchResultCallbacks();

	private ResultEventConsumer initConsumer;

	private SearchModelEventConsumer pagingConsumer = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof ArticleSelectionListener) {
			callbacks = (ArticleSelectionListener) activity;
			hostActivity = activity;
			app = (FoodApp) activity.getApplication();
			articleListModel = app.getPresentationModel().getArticleListModel();
			
			// Each null check stops a second registration when attach repeats; onDetach sets both
			// back to null.
			if (initConsumer == null) {
				initConsumer = new ResultEventConsumer(this);
				app.getPresentationModel().registerServerEventConsumer(initConsumer, initEventTypes);
			}
			if (pagingConsumer == null) {
				pagingConsumer = new SearchModelEventConsumer(app, new PendingRowSet(), "WSTX4AS_C_",
						new ResultPageCallback(this));
				app.getPresentationModel().registerServerEventConsumer(pagingConsumer, pagingEventTypes);
			}
		}
		else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.wst7_search_result, container, false);

		if (articleListModel != null && resultAdapter != null) {
			articleListModel.unregisterObserver(resultAdapter);
		}
		// With the adapter cleared, onStart0 sends a new initialization request for this view.
		resultAdapter = null;
		resultList = (ListView) view.findViewById(R.id.wst7_search_result_list);
		resultList.setOnScrollListener(this);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		
		return view;
	}

	@Override
	public void onDetach() {

		// Removal still needs app, so app is cleared only near the end.
		if (initConsumer != null) {
			app.getPresentationModel().removeServerEventConsumer(initConsumer, initEventTypes);
			initConsumer = null;
		}

		if (pagingConsumer != null) {
			app.getPresentationModel().removeServerEventConsumer(pagingConsumer, pagingEventTypes);
			pagingConsumer = null;
		}

		if (articleListModel != null && resultAdapter != null) {
			articleListModel.unregisterObserver(resultAdapter);
		}
		resultAdapter = null;
		
		callbacks = defaultCallbacks;
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Pages when the last item is visible, after scrolling or in a filled list that fits on
		// screen. With 20 items, the first at 15 and 5 visible, 15 + 5 is not below 20, so it loads.
		if (articleListModel != null
				&& ((firstVisibleItem > 0 || visibleItemCount == totalItemCount && totalItemCount > 0) && firstVisibleItem + visibleItemCount >= totalItemCount)) {
			// With first item 0, 5 visible of 20, nothing loads; an empty list (0 of 0) never
			// loads.
			if (articleListModel.isPagingEnabled()) {
				try {
					int nextPage = articleListModel.getNextPage();
					// Paging is turned off before the request, so further scroll calls while the
					// last row stays visible send no second request for the same page.
					articleListModel.setPagingEnabled(false);
					articleListModel.setCurrentPage(nextPage);
					// The page number goes as a one-element int array, tagged with the paging
					// event type so the reply reaches pagingConsumer.
					app.executeRequest(new ServerRequest(new Property[] { new Property("_WSTXX",
							"PAGE_WSTX4AS_C", new int[] { nextPage }) },
							ServerEventType4FoodApp.WST7_SEARCH_RESULT_PAGING));
				} catch (Exception e) {
					app.handleException(e);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// We do not need that.
	}

	@Override
	protected void onStart0() {
		super.onStart0();
		try {
			if (this.resultAdapter == null) {
				// The request carries no properties; its event type routes the reply to
				// initConsumer.
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.WST7_SEARCH_RESULT_INITIALIZATION));
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

}
