/*
 * Shows the items of the shared WST4WGRSearchModel in a swipeable list and passes the item the
 * user picks to the host activity. onAttach takes the activity as listener, fetches the model and
 * registers this fragment as its observer, so that each data change closes any swiped-open rows.
 * onCreateView0 builds a new result adapter over the model, using a tablet-themed context when
 * needed. onDetach undoes these registrations and switches back to the shared no-op listener.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.WST4WGRResultAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.WST4WGRSearchModel;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class WST4WGRDetailFragment extends AbstractCloudFragment implements DataSetChangeListener {

	/**
	 * Set in onAttach and read in onCreateView0, so a view can only be built after the fragment is
	 * attached to a listener activity.
	 */
	WST4WGRSearchModel searchModel = null;
	WST4WGRResultAdapter adapter = null;
	/**
	 * Starts as, and is reset in onDetach to, the shared static no-op listener, so it is never
	 * null.
	 */
	WST4WGRDetailListener callbacks = defaultCallbacks;
	ListView resultList;
	private static WST4WGRDetailListener defaultCallbacks = new NoOpWST4WGRDetailListener();

	private ContextThemeWrapper themedContext;
	private LayoutInflater themedInflater;

	// Marks the given item as selected in the result list:
	void setSelectedArticle(WST wst) {
		try {
			if (wst != null && adapter != null) {
				adapter.setSelected(wst);
			}
		} catch (Throwable e) {
			app.handleException(e);
		}
	}

	// Passes the chosen item on to the activity:
	void onArticleSelected(WST wst) {
		if (wst != null) {
			try {
				// The posted task runs on the UI thread after the current message finishes, so it
				// runs after the activity has handled the selection below.
				resultList.post(new ResultListTask(this));
				callbacks.onItemSelected4WSTDetails(wst);
			} catch (Exception e) {
				app.handleException(e);
			}
		}
	}

	@Override
	public void notifyDataSetChanged(List props) {

		// The adapter is set only in onCreateView0 together with resultList, so a non-null adapter
		// means the list exists; the cast needs the layout's list to be a SwipeListView.
		if (adapter != null) {
			((SwipeListView) resultList).closeOpenedItems();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Any other host fails at once with IllegalStateException, not later at a callback.
		if (activity instanceof WST4WGRDetailListener) {
			callbacks = (WST4WGRDetailListener) activity;
			hostActivity = activity;
			app = (FoodApp) activity.getApplication();
			searchModel = app.getPresentationModel().getWST4WGRSearchModel();
			// Pairs with the unregisterObserver(this) in onDetach.
			searchModel.registerObserver(this);
		}
		else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view;

		// Use a themed hostActivity in tablet mode:
		if (!app.getPresentationModel().isWST7TabletMode(hostActivity)) {
			themedContext = hostActivity;
			themedInflater = inflater;
			view = inflater.inflate(R.layout.wst4wgr_detail_result, container, false);
		}
		else {

			// The inflater is cloned onto the themed wrapper so the layout and the adapter's rows
			// use the tablet theme.
			int layoutFactor = app.translateTheme4TabletMode();
			themedContext = new TabletThemeWrapper(this, hostActivity, layoutFactor);
			themedInflater = inflater.cloneInContext(themedContext);
			view = themedInflater.inflate(R.layout.wst4wgr_detail_result, container, false);
		}

		// A rebuilt view takes the old adapter off the model's observers before it is replaced.
		if (searchModel != null && adapter != null) {
			searchModel.unregisterObserver(adapter);
		}
		adapter = null;
		
		
		resultList = (ListView) view.findViewById(R.id.wst4wgr_result_list);
		
		((SwipeListView)resultList).setSwipeOpenOnLongPress(false);
		((SwipeListView)resultList).setSwipeListViewListener(new WST4WGRSwipeListener(this));
		adapter = new WST4WGRResultAdapter(app, hostActivity, themedContext, themedInflater, searchModel, app.getImageLoader(), new WST4WGRAdapterCallback(this));
		resultList.setAdapter(adapter);
		adapter.setAnimateFirst(null);
		// Until the model records that swipe-left has been animated, only the first item with
		// added2BasketME of zero or less is marked; for values 2, 0, 0 that is the second item. If
		// none qualify, the mark stays null.
		if (!app.getPresentationModel().isWST4WGRSwipeLeftHasBeenAnimated()) {
			for (WST wst : searchModel.getList()) {
				if (wst.getAdded2BasketME() <= 0) {
					adapter.setAnimateFirst(wst);
					break;
				}
			}
		}
		

		return view;
	}

	@Override
	public void onDetach() {

		if (searchModel != null) {
			searchModel.unregisterObserver(this);
		}
		if (searchModel != null && adapter != null) {
			searchModel.unregisterObserver(adapter);
		}
		adapter = null;
		// Unregistering happens while searchModel and adapter are still set; app is cleared last,
		// before super.onDetach.
		callbacks = defaultCallbacks;
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	@Override
	protected void onStart0() {
		super.onStart0();
		try {
			((SwipeListView) resultList).closeOpenedItems();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			try {
				app.handleException(e);
			} catch (Exception e1) {
				app.handleException(e1);
			}
		}
	}

}
