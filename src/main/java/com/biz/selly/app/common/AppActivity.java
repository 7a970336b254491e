/*
 * Lets the shared code reach a screen's current transaction, show errors on it, and pass it taps
 * on the progress pane and changes in its visibility.
 */
package com.biz.selly.app.common;

import android.view.View;

import com.biz.selly.app.model.ActivityTransaction;

/**
 * A screen of the app as the application sees it: it shows errors and the progress pane.
 */
public interface AppActivity {

	ActivityTransaction getCurrentTransaction();

	/** Shows the error on the screen; false when the screen has no place for it. */
	boolean handleError(String msg);

	void onProgressPaneClicked(View view);

	void onProgressPaneToggle(boolean visible);
}
