/*
 * Draws one BST into a row-style header of the BSP result screen and asks the host activity to add
 * the result list fragment. The activity must implement BSPResultListener. Attaching registers the
 * fragment with the shared BST search model, and onDetach unregisters it and resets the callbacks
 * to a default listener. showBst draws the row when the view is created and again on each model
 * change. On a change, a BST passed in the activity's intent under a fixed extra key is preferred;
 * otherwise the presentation model's BST for the BSP search is used.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.BSTListRowBinder;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.control.DataSetChangeListener;

import java.util.List;

public class BSPResultFragment extends AbstractCloudFragment implements DataSetChangeListener {

	/**
	 * Listener used while no activity is attached.
	 */
	public static BSPResultListener DEFAULT_CALLBACKS = new DefaultBSPResultListener();
	private BSPResultListener callbacks = DEFAULT_CALLBACKS;
	private View rootView;

	public BSPResultFragment() {

		super();
	}

	@Override
	public void notifyDataSetChanged(List aUpdateList) {

		// Skipped when no activity is attached.
		if (this.hostActivity != null) {

			Intent intent = this.hostActivity.getIntent();
			BST bst = (BST) intent.getParcelableExtra("bsp.result.activity.bst.submitted");
			bst = bst == null ? app.getPresentationModel().getBST4BSPSearchModel() : bst;

			showBst(bst);
		}
	}

	@Override
	public void onAttach(Activity aActivity) {

		super.onAttach(aActivity);

		if (!(aActivity instanceof BSPResultListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		} else {
			this.callbacks = (BSPResultListener) aActivity;
		}

		this.hostActivity = aActivity;
		app = (FoodApp) aActivity.getApplication();
		app.getPresentationModel().getBSTSearchModel().registerObserver(this);
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {

		super.onCreate0(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			inflater.inflate(R.menu.bsp_result_menue_v14, menu);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			inflater.inflate(R.menu.bsp_result_menue_v11, menu);
		}
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.bsp_result, container, false);

		BST bst = app.getPresentationModel().getBST4BSPSearchModel();

		showBst(bst);

		// Only on a first creation; when the fragment is recreated from saved state, the activity
		// is not asked again to create the list fragment.
		if (savedInstanceState == null) {

			this.callbacks.createBSPResultListFragment();
		}

		return rootView;
	}

	@Override
	public void onDetach() {

		app.getPresentationModel().getBSTSearchModel().unregisterObserver(this);

		this.callbacks = DEFAULT_CALLBACKS;
		hostActivity = null;

		app = null;
		rootView = null;
		super.onDetach();
	}

	private void showBst(BST aBST) {

		// rootView is null before the first view is created and after detach, so notifications at
		// those times draw nothing.
		if (this.rootView != null) {

			// The float dimension is rounded half up to an int, for example 47.6 becomes 48, and
			// fixIconDimensions then adjusts it.
			int width = (int) ((this.getResources().getDimension(R.dimen.image_list_item_width) + 0.5f));
			width = app.fixIconDimensions(width);
			int height = (int) ((this.getResources().getDimension(R.dimen.image_list_item_height) + 0.5f));
			height = app.fixIconDimensions(height);

			BSTListRowBinder bstListRowBinder = new BSTListRowBinder();

			bstListRowBinder.prepareViewHolder(hostActivity, rootView);
			BSTListRowBinder.fillView(rootView, aBST, width, height, app.getImageLoader(), false, app);

			// Hides the row's icon container after it has been filled.
			rootView.findViewById(R.id.bstlistrow_icon_container).setVisibility(View.GONE);
		}
	}
}
