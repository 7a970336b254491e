/*
 * onAttach stays overridable and fills the two fields. onCreate, onCreateView, onStart and
 * onResume are final and wrap the matching hook in a try, so subclasses put their code in the
 * hooks.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Base of the app's fragments. The two fields hold the host activity and the app from onAttach on
 * (subclasses clear them in onDetach); subclasses extend the lifecycle through the *0 hooks, whose
 * failures are reported to the app instead of ending the activity.
 */
public abstract class AbstractCloudFragment extends Fragment {

	protected Activity hostActivity;

	protected FoodApp app;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
		app = (FoodApp) activity.getApplication();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Super runs outside the try, so only the hook's exceptions are caught.
		super.onCreate(savedInstanceState);
		try {
			onCreate0(savedInstanceState);
		} catch (Exception e) {
			report(e);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			return onCreateView0(inflater, container, savedInstanceState);
		} catch (Exception e) {
			report(e);
			// A failed onCreateView0 leaves the fragment with no view, as the default hook does.
			return null;
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		try {
			onStart0();
		} catch (Exception e) {
			report(e);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			onResume0();
		} catch (Exception e) {
			report(e);
		}
	}

	protected void onCreate0(Bundle savedInstanceState) {
	}

	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Null by default: a subclass that does not override this shows no view.
		return null;
	}

	protected void onStart0() {
	}

	protected void onResume0() {
	}

	/**
	 * Reaches the app through getActivity rather than the app field, so it needs an attached
	 * activity.
	 */
	private void report(Exception e) {
		((FoodApp) getActivity().getApplication()).handleException(e);
	}
}
