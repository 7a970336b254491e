/*
 * Shows the EKP search results in a swipeable list below a header for the current EKL, with an
 * empty view when there are no results, and hands chosen EKPs to the host activity. Attaching
 * requires an EKPResultListener activity and registers the fragment with the shared
 * EKPSearchModel; onDetach undoes both. onCreateView0 builds a new adapter and wires the header,
 * switch button and swipe listeners. Each onStart0 redraws the header from the EKL search model
 * and refreshes the list, and model changes close swiped rows and pick the switcher child from the
 * current results.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.EKPHeaderBinder;
import com.biz.selly.cloud.adapters.EKPResultAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.models.EKPSearchModel;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.Iterator;
import java.util.List;

public class EKPResultFragment extends AbstractCloudFragment implements DataSetChangeListener {

	EKPSearchModel ekpSearchModel = null;
	EKPResultAdapter adapter = null;

	/**
	 * Listener held before onAttach and restored in onDetach, so detached callbacks do not reach a
	 * released activity.
	 */
	private static EKPResultListener DEFAULT_CALLBACKS = new DefaultEKPResultListener();

	EKPResultListener callbacks = DEFAULT_CALLBACKS;

	ListView listView;
	private ViewSwitcher viewSwitcher;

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
				listView.post(new EKPListRunnable(this));
				callbacks.onItemSelected4WSTDetails(ekp);
			} catch (Exception e) {

				app.handleException(e);
			}
		}
	}

	@Override
	public void notifyDataSetChanged(List aUpdateList) {
		// The adapter is null before the first view is created and after detach. Swiped-open rows
		// are closed, and the empty view shows while there are no results.
		if (adapter != null) {
			((SwipeListView) listView).closeOpenedItems();
			// Child 0 is the list and child 1 the empty view, the same order onCreateView0 relies
			// on when it calls showNext.
			viewSwitcher.setDisplayedChild(ekpSearchModel.isEmpty() ? 1 : 0);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Fails at attach time when the host activity cannot receive the fragment's callbacks.
		if (!(activity instanceof EKPResultListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		} else {
			this.callbacks = (EKPResultListener) activity;
		}

		hostActivity = activity;
		app = (FoodApp) activity.getApplication();
		ekpSearchModel = app.getPresentationModel().getEKPSearchModel();
		ekpSearchModel.registerObserver(this);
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

			inflater.inflate(R.menu.ekp_result_menue_v14, menu);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			inflater.inflate(R.menu.ekp_result_menue_v11, menu);
		}
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.ekp_result, container, false);

		// The view can be recreated while the fragment stays attached, so the previous adapter is
		// unregistered from the model before it is replaced.
		if (ekpSearchModel != null && adapter != null) {

			ekpSearchModel.unregisterObserver(adapter);
		}

		adapter = null;

		listView = (ListView) rootView.findViewById(R.id.ekp_result_list);
		viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.ekp_result_switcher);

		View view;

		view = rootView.findViewById(R.id.ekp_result_header);
		view.setOnClickListener(new EKPHeaderClickListener(this));

		Button button = (Button) rootView.findViewById(R.id.mobile2WebSwitcher);
		button.setOnClickListener(new EKPMobileSwitchListener(this));

		// SwipeListView
		((SwipeListView) listView).setSwipeOpenOnLongPress(false);
		((SwipeListView) listView).setSwipeListViewListener(new EKPResultSwipeListener(this));

		// Initializing the adapter
		adapter = new EKPResultAdapter(app, this.hostActivity, this.hostActivity, inflater, ekpSearchModel, app.getImageLoader(),
				new EKPResultItemSelectionListener(this), true);

		listView.setAdapter(adapter);

		adapter.setAnimateFirst(null);

		// Picks the first EKP that is neither excluded nor has getAdded2BasketME() above zero; an
		// empty list, or one where every EKP is skipped, leaves no row marked.
		if (!app.getPresentationModel().isEKPSwipeLeftHasBeenAnimated()) {

			Iterator iter0 = ekpSearchModel.getList().iterator();

			while (iter0.hasNext()) {

				EKP ekp = (EKP) iter0.next();

				if (ekp.excluded || ekp.getAdded2BasketME() > 0) {
					continue;
				}

				adapter.setAnimateFirst(ekp);
				break;
			}
		}

		// A freshly inflated switcher shows the list; with no results it moves on to the empty
		// view.
		if (ekpSearchModel.isEmpty()) {

			viewSwitcher.showNext();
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

		try {

			// The header is looked up through the activity, so it must already be in the
			// activity's view tree when onStart0 runs.
			View headerView = hostActivity.findViewById(R.id.ekp_result_header);

			// Dimensions are rounded half up to ints, for example 63.5 becomes 64, before
			// fixIconDimensions adjusts them.
			int width = (int) ((this.getResources().getDimension(R.dimen.image_list_item_width) + 0.5f));
			width = app.fixIconDimensions(width);
			int height = (int) ((this.getResources().getDimension(R.dimen.image_list_item_height) + 0.5f));
			height = app.fixIconDimensions(height);

			EKPHeaderBinder ekpHeaderBinder = new EKPHeaderBinder();

			ekpHeaderBinder.prepareViewHolder(hostActivity, headerView);

			// The header content comes from the EKL search model, not from the EKP model behind
			// the list.
			EKPHeaderBinder.fillView(headerView, app.getPresentationModel().getEKL4EKPSearchModel(), width, height,
					app.getImageLoader(), false);

			((SwipeListView) listView).closeOpenedItems();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

			// Errors go to the application's handler, which is called again if it throws itself.
			try {
				app.handleException(e);
			} catch (Exception t) {

				app.handleException(t);
			}
		}
	}

}
