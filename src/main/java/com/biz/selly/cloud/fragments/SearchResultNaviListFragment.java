/*
 * Keeps a result fragment only for its scroll paging. onAttach points it at the transaction's
 * filtered model and registers a SearchModelEventConsumer that feeds ResultPageCallback.
 * onCreateView0 makes it the list's scroll listener, and every model change calls showRows.
 * onDetach removes the consumer and the observer before the base class clears app.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.consumers.SearchModelEventConsumer;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.PendingRowSet;

import java.util.List;

/**
 * Navigation beside the tablet article detail opened from the search hits. Scrolled to its end, it
 * loads the next page of hits into the transaction's copy of them through the paging of the
 * phone's result list (a WST7SearchResultFragment that is never shown), and shows them.
 */
public class SearchResultNaviListFragment extends WST7NaviListFragment implements DataSetChangeListener {

	/**
	 * Created with this fragment and kept for its lifetime. Its app and model are set by hand in
	 * onAttach.
	 */
	private final WST7SearchResultFragment paging = new WST7SearchResultFragment();

	private SearchModelEventConsumer pagingConsumer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		paging.app = app;
		// The host must implement NaviListHost, and its transaction's filtered model must be an
		// ArticleListModel, or the cast fails.
		paging.articleListModel = (ArticleListModel) ((NaviListHost) activity).getCurrentWST7ViewDetailsTransaction()
				.getFilteredModel();
		paging.articleListModel.registerObserver(this);
		pagingConsumer = new SearchModelEventConsumer(app, new PendingRowSet(), "WSTX4AS_C_", new ResultPageCallback(paging));
		app.getPresentationModel().registerServerEventConsumer(pagingConsumer, WST7SearchResultFragment.pagingEventTypes);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView0(inflater, container, savedInstanceState);
		// The base class sets only a click listener, so the scroll listener is free for the paging
		// fragment.
		list.setOnScrollListener(paging);
		return view;
	}

	@Override
	public void onDetach() {
		app.getPresentationModel().removeServerEventConsumer(pagingConsumer, WST7SearchResultFragment.pagingEventTypes);
		paging.articleListModel.unregisterObserver(this);
		// Clearing paging.app makes ResultPageCallback ignore a page that arrives after detaching.
		paging.app = null;
		super.onDetach();
	}

	@Override
	public void notifyDataSetChanged(List changedList) {
		showRows();
	}
}
