/*
 * Inflates fragment_help and sets help_text from the textResId of the host's help identifier; a
 * null identifier leaves the layout's own text. The host must implement AppInstanceHost, or view
 * creation throws ClassCastException.
 */
package com.biz.selly.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.model.HelpIdentifier;

/**
 * Shows the help text of the host's help identifier; a tap on it reaches the host's
 * onHelpPaneClicked.
 */
public class HelpFragment extends AbstractCloudFragment {

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		HelpIdentifier id = ((AppInstanceHost) hostActivity).getHelpIdentifier();
		if (id != null) {
			((TextView) view.findViewById(R.id.help_text)).setText(id.textResId);
		}
		return view;
	}

	@Override
	public void onDetach() {
		// Drops the host and app references before the base detach, so the fragment keeps no
		// reference to the activity afterwards.
		hostActivity = null;
		app = null;
		super.onDetach();
	}
}
