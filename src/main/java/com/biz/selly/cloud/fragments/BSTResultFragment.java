/*
 * Lists the BST search results and, the first time a non-empty list is shown, starts loading
 * missing LKD data for their LIFs. refreshList is the central step: it creates the adapter on
 * first use, switches between the list and the empty view, and does the one-time LKD loading. It
 * runs on view creation, on each resume and on each model change. Loading registers one
 * BSTLkdInitializer per distinct LIF as a consumer of the BST_RESULT_LKD_INITIALIZATION server
 * event, then fires a single request of that type. onDetach removes those consumers and the
 * observer registrations.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.BSTResultAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.BSTSearchModel;
import com.biz.selly.cloud.models.ELLList;
import com.biz.selly.cloud.tasks.BSTLkdInitializer;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class BSTResultFragment extends AbstractCloudFragment implements DataSetChangeListener {

	BSTSearchModel bstSearchModel = null;
	BSTResultAdapter adapter = null;

	private static BSTResultListener DEFAULT_CALLBACKS = new DefaultBSTResultListener();

	BSTResultListener callbacks = DEFAULT_CALLBACKS;

	private ListView listView;
	private ViewSwitcher viewSwitcher;

	/**
	 * Set once LKD loading has started and never reset, so the loading runs at most once per
	 * fragment instance.
	 */
	private boolean listLoaded = false;

	/**
	 * Server event types the initializers consume; the same array is used to remove them again.
	 */
	static final ServerEventType[] CONSUMED_EVENT_TYPES = {ServerEventType4FoodApp.BST_RESULT_LKD_INITIALIZATION
														   };

	@Override
	public void notifyDataSetChanged(List aUpdateList) {

		try {
			refreshList();
		} catch (Exception e) {

			app.handleException(e);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		if (!(activity instanceof BSTResultListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		} else {

			this.callbacks = (BSTResultListener) activity;
		}

		hostActivity = activity;
		app = (FoodApp) activity.getApplication();
		bstSearchModel = app.getPresentationModel().getBSTSearchModel();
		app.getPresentationModel().getBSTSearchModel().registerObserver(this);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.bst_result, container, false);

		if (bstSearchModel != null && adapter != null) {

			bstSearchModel.unregisterObserver(adapter);
		}

		adapter = null;

		listView = (ListView) rootView.findViewById(R.id.bst_result_list);
		viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.bst_result_switcher);

		Button button = (Button) rootView.findViewById(R.id.mobile2WebSwitcher);
		button.setOnClickListener(new BSTMobileSwitchListener(this));

		listView.setOnItemClickListener(new BSTItemClickListener(this));

		try {

			// Fills the list at once, since the model may already hold results.
			refreshList();
		} catch (Exception e) {

			app.handleException(e);
		}

		return rootView;
	}

	@Override
	protected void onResume0() {

		super.onResume0();

		try {
			// Refreshes on each resume so the view matches the current model.
			refreshList();
		} catch (Exception e) {

			app.handleException(e);
		}
	}

	// Called when the fragment is disassociated from its activity; drops the references to it.
	@Override
	public void onDetach() {

		// Removes the initializers registered in refreshList before the references are dropped.
		app.getPresentationModel().removeServerEventConsumer(BSTResultFragment.CONSUMED_EVENT_TYPES);
		app.getPresentationModel().getBSTSearchModel().unregisterObserver(this);

		if (bstSearchModel != null && adapter != null) {

			bstSearchModel.unregisterObserver(adapter);
		}

		adapter = null;

		this.callbacks = DEFAULT_CALLBACKS;
		hostActivity = null;

		app = null;

		super.onDetach();
	}

	private void refreshList() {

		// Does nothing before the view exists, so calls made before onCreateView0 are ignored.
		if (this.listView != null) {

			// The adapter is created lazily here and reused on later calls.
			if (adapter == null) {

				adapter = new BSTResultAdapter(app, hostActivity, bstSearchModel, app.getImageLoader());
				listView.setAdapter(adapter);
			}

			if (bstSearchModel.isEmpty()) {

				// Comparing the current child with the target keeps the switch idempotent, because
				// with two children an unconditional showNext or showPrevious would flip the view
				// on every refresh.
				if (viewSwitcher.getCurrentView() != viewSwitcher.findViewById(R.id.bst_result_empty)) {

					viewSwitcher.showNext();
				}
			} else {

				if (viewSwitcher.getCurrentView() != viewSwitcher.findViewById(R.id.bst_result_list)) {

					viewSwitcher.showPrevious();
				}
			}

			if (!bstSearchModel.isEmpty() && !this.listLoaded) {

				this.listLoaded = true;

				// collect the LIFs whose LKDs are not loaded yet
				Collection<LIF> lifs = new Vector<LIF>();
				// get the current ELL first
				ELLList list = app.getPresentationModel().getELLSearchModel().getList();

				// Consumers registered earlier for these event types are removed before the new
				// ones are added.
				app.getPresentationModel().removeServerEventConsumer(BSTResultFragment.CONSUMED_EVENT_TYPES);
				// iterate over the BSTs and evaluate the LIFs
				Iterable<BST> bsts = (Iterable<BST>) app.getPresentationModel().getBSTSearchModel().getList();
				for (BST bst : bsts) {

					LIF lif = bst.getLIF(list);
					// Skips BSTs without a LIF in the ELL list, LIFs whose LKDs are already
					// present, and LIFs already collected (contains uses equals), so each LIF is
					// loaded once.
					if (lif != null && lif.getLKDs() == null && !lifs.contains(lif)) {

						lifs.add(lif);
					}
				}

				// initialize the LKDs of these LIFs
				if(lifs.size()>0) {

					Collection<BSTLkdInitializer> initializers = new Vector<BSTLkdInitializer>();
					for(int i=0; i<lifs.size(); i++) {

						LIF lif = (LIF) lifs.toArray()[i];

						// Only the last initializer gets a BSTListItemClickTask; with 3 LIFs,
						// indexes 0 and 1 get null and index 2 gets the task.
						BSTLkdInitializer initializer = new BSTLkdInitializer(app, lif, i==lifs.size()-1 ? new BSTListItemClickTask(this) : null);
						initializers.add(initializer);

						app.getPresentationModel().registerServerEventConsumer(initializer, CONSUMED_EVENT_TYPES);
					}
					// execute requests
					if(initializers.size()>0) {

						// A single request triggers the event that every registered initializer
						// consumes.
						app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.BST_RESULT_LKD_INITIALIZATION));
					}
				}
			}
		}
	}

}
