/*
 * Shows the EKP search results as a swipeable list inside an EKL detail view and hands a chosen
 * EKP to the host activity. onAttach binds the fragment to the shared EKPSearchModel and requires
 * the activity to implement EKPDetailListener, and onDetach releases both. In tablet mode the
 * layout and the adapter's rows are inflated through a theme-wrapped context; otherwise the
 * activity and the given inflater are used. The swipe demo animation goes to the first result
 * whose basket quantity is not positive.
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
import com.biz.selly.cloud.adapters.EKPResultAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.models.EKPSearchModel;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.Iterator;
import java.util.List;

public class EKP4EKLDetailFragment extends AbstractCloudFragment implements DataSetChangeListener {

	EKPSearchModel ekpSearchModel = null;
	EKPResultAdapter adapter = null;

	/**
	 * Listener held before onAttach and restored in onDetach, so detached callbacks do not reach a
	 * released activity.
	 */
	private static EKPDetailListener DEFAULT_CALLBACKS = new DefaultEKPDetailListener();

	EKPDetailListener callbacks = DEFAULT_CALLBACKS;

	ListView listView;

	/**
	 * Context and inflater handed to the adapter, so its rows use the same theme as the fragment
	 * layout.
	 */
	private ContextThemeWrapper themedContext;
	private LayoutInflater themedInflater;

	// Marks the given EKP as selected in the adapter.
	void selectItem(EKP ekp) {

		// Any Throwable from the adapter goes to the application's handler instead of reaching the
		// caller.
		try {
			if (ekp != null && adapter != null) {

				adapter.setSelected(ekp);
			}
		} catch (Throwable t) {

			app.handleException(t);
		}
	}

	// Hands the given EKP over to the host activity to show its details.
	void showDetails(EKP ekp) {

		if (ekp != null) {

			try {
				// The runnable is queued to run after the current event, while the activity is
				// notified at once.
				listView.post(new EKPDetailListRunnable(this));
				callbacks.onItemSelected4EKPDetails(ekp);
			} catch (Exception e) {

				app.handleException(e);
			}
		}
	}

	@Override
	public void notifyDataSetChanged(List aUpdateList) {
		// The adapter is set only between onCreateView0 and onDetach, when the list exists.
		if (adapter != null) {
			((SwipeListView) listView).closeOpenedItems();
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		if (!(activity instanceof EKPDetailListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		} else {
			this.callbacks = (EKPDetailListener) activity;
		}

		hostActivity = activity;
		app = (FoodApp) activity.getApplication();
		ekpSearchModel = app.getPresentationModel().getEKPSearchModel();
		ekpSearchModel.registerObserver(this);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView;

		if (!app.getPresentationModel().isWST7TabletMode(this.hostActivity)) {

			this.themedContext = this.hostActivity;
			this.themedInflater = inflater;

			rootView = inflater.inflate(R.layout.ekp4ekl_detail_result, container, false);
		} else {

			// The app supplies the tablet theme id, and cloneInContext returns an inflater that
			// applies the wrapped context.
			int theme4TabletMode = app.translateTheme4TabletMode();

			this.themedContext = new TabletThemeWrapper(this, this.hostActivity, theme4TabletMode);
			this.themedInflater = inflater.cloneInContext(this.themedContext);

			rootView = this.themedInflater.inflate(R.layout.ekp4ekl_detail_result, container, false);
		}

		// A recreated view replaces the adapter, so the old one is unregistered from the model
		// first.
		if (ekpSearchModel != null && adapter != null) {

			ekpSearchModel.unregisterObserver(adapter);
		}

		adapter = null;

		listView = (ListView) rootView.findViewById(R.id.ekp_result_list);

		// SwipeListView
		((SwipeListView) listView).setSwipeOpenOnLongPress(false);
		((SwipeListView) listView).setSwipeListViewListener(new EKPSwipeListener(this));

		// Initializing the adapter
		adapter = new EKPResultAdapter(app, this.hostActivity, this.themedContext, this.themedInflater, ekpSearchModel, app.getImageLoader(),
				new EKPItemSelectionListener(this), false);

		listView.setAdapter(adapter);

		// Clears any earlier hint before a new row may be chosen.
		adapter.setAnimateFirst(null);

		Iterator iter0 = null;

		// The demo hint is set only while the presentation model reports it has not run and the
		// list is non-empty.
		if (!app.getPresentationModel().isEKPSwipeLeftHasBeenAnimated()
				&& (iter0 = ekpSearchModel.getList().iterator()).hasNext()) {

			EKP ekp = null;
			while (iter0.hasNext()) {

				ekp = (EKP) iter0.next();

				// EKPs with getAdded2BasketME() above zero are skipped; with quantities 2, 0, 1
				// the second EKP is marked, and if every EKP is above zero none is.
				if (ekp.getAdded2BasketME() > 0) {
					continue;
				}

				adapter.setAnimateFirst(ekp);
				break;
			}
		}

		return rootView;
	}

	// Called when the fragment is disassociated from its activity; drops the references to it.
	@Override
	public void onDetach() {

		if (ekpSearchModel != null) {

			ekpSearchModel.unregisterObserver(this);
		}

		if (ekpSearchModel != null && adapter != null) {

			ekpSearchModel.unregisterObserver(adapter);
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

		// Errors go to the application's handler, which is called again if it throws itself.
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
