/*
 * Passes the base context and theme id to ContextThemeWrapper, so views inflated through it take
 * that theme's attributes.
 */
package com.biz.selly.cloud.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;

/**
 * The host activity under the smaller theme of tablet mode, for a fragment's views; a row's
 * android:onClick still reaches the activity, the wrapper's base context.
 */
class TabletThemeWrapper extends ContextThemeWrapper {

	TabletThemeWrapper(Fragment fragment, Context base, int themeResId) {
		super(base, themeResId);
	}
}
