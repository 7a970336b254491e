/*
 * Callback through which a row's basket button, carrying its article, reaches the host.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

/**
 * Host of rows with an add-to-basket button: the button's view carries the article as its tag.
 */
public interface Add2BasketListener {

	void doBSPMeDialog(View view);
}
