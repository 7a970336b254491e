/*
 * Shows the ABO search results in a swipeable list and hands a chosen ABO to the host activity.
 * onAttach requires the activity to implement ABOResultListener, keeps it as the callback target
 * and registers the fragment as an observer of the application's shared ABOSearchModel. onDetach
 * undoes all of this. Each time the view is created, onCreateView0 builds a new ABOResultAdapter
 * over that model. Model change notifications close any swiped-open rows, and so does each
 * onStart0, which also makes the adapter redraw.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.ABOResultAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.models.ABOSearchModel;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.Iterator;
import java.util.List;

public class ABOResultFragment extends AbstractCloudFragment implements DataSetChangeListener {

	/**
	 * Shared model taken from the application's presentation model in onAttach; it stays null
	 * until then.
	 */
	ABOSearchModel aboSearchModel = null;
	ABOResultAdapter adapter = null;

	/**
	 * Listener held before onAttach and restored in onDetach, so callbacks made while detached go
	 * to it and not to a released activity.
	 */
	private static ABOResultListener DEFAULT_CALLBACKS = new DefaultABOResultListener();

	ABOResultListener callbacks = DEFAULT_CALLBACKS;

	ListView listView;
	private ViewSwitcher viewSwitcher;

	// Marks the given ABO as selected in the adapter.
	void selectItem(ABO abo) {

		// Any Throwable from the adapter goes to the application's handler instead of reaching the
		// caller.
		try {
			if (abo != null && adapter != null) {

				adapter.setSelected(abo);
			}
		} catch (Throwable t) {

			app.handleException(t);
		}
	}

	// Hands the given ABO over to the host activity to show its details.
	void showDetails(ABO abo) {

		if (abo != null) {

			try {
				// The runnable is queued on the list's message queue, so it runs after the current
				// event has finished, while the activity is notified at once.
				listView.post(new ABOListRunnable(this));
				callbacks.onItemSelected4WST7Details(abo);
			} catch (Exception e) {

				app.handleException(e);
			}
		}
	}

	@Override
	public void notifyDataSetChanged(List aUpdateList) {
		// The adapter is set only between onCreateView0 and onDetach, which is when the list has
		// been set up.
		if (adapter != null) {
			((SwipeListView) listView).closeOpenedItems();
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Fails at attach time when the host activity cannot receive the fragment's callbacks.
		if (!(activity instanceof ABOResultListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		} else {
			this.callbacks = (ABOResultListener) activity;
		}

		hostActivity = activity;
		app = (FoodApp) activity.getApplication();
		aboSearchModel = app.getPresentationModel().getABOSearchModel();
		// Paired with unregisterObserver in onDetach.
		aboSearchModel.registerObserver(this);
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {

		super.onCreate0(savedInstanceState);

		// Without this flag onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// API 14 and later use one menu resource and API 11 to 13 another; below 11 nothing is
		// inflated.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			inflater.inflate(R.menu.abo_result_menue_v14, menu);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			inflater.inflate(R.menu.abo_result_menue_v11, menu);
		}
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.abo_result, container, false);

		// The view can be recreated while the fragment stays attached, so the previous adapter is
		// unregistered from the model before it is replaced.
		if (aboSearchModel != null && adapter != null) {

			aboSearchModel.unregisterObserver(adapter);
		}

		adapter = null;

		listView = (ListView) rootView.findViewById(R.id.abo_result_list);
		viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.abo_result_switcher);

		// SwipeListView
		((SwipeListView) listView).setSwipeOpenOnLongPress(false);
		((SwipeListView) listView).setSwipeListViewListener(new ABOSwipeListener(this));

		// Initializing the adapter
		adapter = new ABOResultAdapter(app, hostActivity, aboSearchModel, app.getImageLoader(), new ABOItemSelectionListener(
				this));

		listView.setAdapter(adapter);

		// Clears any earlier hint. Only while the presentation model reports that the swipe-left
		// demo has not run is the first result marked for it; an empty list marks nothing.
		adapter.setAnimateFirst(null);

		Iterator iter0 = null;

		// Because && short-circuits, the iterator is only created when the first check passes.
		if (!app.getPresentationModel().isABOSwipeLeftHasBeenAnimated()
				&& (iter0 = aboSearchModel.getList().iterator()).hasNext()) {

			ABO abo = (ABO) iter0.next();
			adapter.setAnimateFirst(abo);
		}

		// A freshly inflated switcher shows its first child; with no results it moves on to the
		// next one.
		if (aboSearchModel.isEmpty()) {

			viewSwitcher.showNext();
		}

		return rootView;
	}

	// Called when the fragment is disassociated from its activity; drops the references to it.
	@Override
	public void onDetach() {

		if (aboSearchModel != null) {
			aboSearchModel.unregisterObserver(this);
		}

		if (aboSearchModel != null && adapter != null) {

			aboSearchModel.unregisterObserver(adapter);
		}

		adapter = null;

		callbacks = DEFAULT_CALLBACKS;
		hostActivity = null;

		app = null;

		super.onDetach();
	}

	@Override
	protected void onStart0() {

		super.onStart0();

		// Errors while refreshing are passed to the application's handler, and if the handler
		// itself throws, it is called again with that exception.
		try {

			((SwipeListView) listView).closeOpenedItems();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

			try {
				app.handleException(e);
			} catch (Exception t) {

				app.handleException(t);
			}
		}
	}

}
