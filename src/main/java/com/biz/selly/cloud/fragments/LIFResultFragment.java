package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.LIFResultAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.ELLSearchModel;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the
 * {@link LIFResultListener} interface.
 */
public class LIFResultFragment extends AbstractCloudFragment {

	/**
	 * Fallback implementation of the {@link LIFResultListener} interface, used
	 * while this fragment is not attached to an activity.
	 */
	private static LIFResultListener noOpCallbacks = new NoOpLIFResultCallbacks ();

	ELLSearchModel searchResults = null;
	private LIFResultAdapter resultAdapter = null;

	/**
	 * The fragment's current callback object.
	 */
	LIFResultListener callbacks = noOpCallbacks;
	private ViewSwitcher switcher;
	private ListView listView;
	
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public LIFResultFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof LIFResultListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		callbacks = (LIFResultListener) activity;
		this.hostActivity = activity;
		app = (FoodApp) activity.getApplication();
		searchResults = app.getPresentationModel().getELLSearchModel();
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.lif_result, container, false);

		// A recreated view discards the previous adapter, so it is detached from the shared search
		// model first.
		if (searchResults != null && resultAdapter != null) {
			searchResults.unregisterObserver(resultAdapter);
		}
		resultAdapter = null;
		
		listView = (ListView) rootView.findViewById(R.id.lif_result_list);
		switcher = ((ViewSwitcher) rootView.findViewById(R.id.lif_result_switcher));
		
		((Button) rootView.findViewById(R.id.mobile2WebSwitcher)).setOnClickListener(new LIFMobile2WebClickListener(this));

		listView.setOnItemClickListener(new LIFResultItemClickListener(this)); 

		// searchResults comes from the presentation model set in onAttach, and the code below
		// expects it not to be null.
		resultAdapter = new LIFResultAdapter(app, hostActivity, searchResults, app.getImageLoader());
		listView.setAdapter(resultAdapter);
		
		// A freshly inflated switcher shows its first child, so a single showNext moves it to the
		// second child when there are no results.
		if (searchResults.isEmpty()) {
			switcher.showNext();
		}
		
		return rootView;
	}

	@Override
	public void onDetach() {
        // The adapter is detached from the model, which outlives the fragment, so the model no
        // longer updates an adapter that is gone.
        if (searchResults != null && resultAdapter != null) {
        	searchResults.unregisterObserver(resultAdapter);
        }
        resultAdapter = null;
		// Reset the active callbacks interface to the fallback implementation.
		callbacks = noOpCallbacks;
		hostActivity = null;
		app = null;
		super.onDetach();
	}

}
