/*
 * Each method receives the tapped tile's view; the host starts the matching update or watch list
 * from it.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

/**
 * What the dashboard tiles start: price updates, watched prices, ingredient updates and watched
 * products. The methods are the tiles' onClick handlers.
 */
public interface DashboardCallbacks {

	void onStartUpdates4Ingredients(View view);

	void onStartUpdates4Wstprses(View view);

	void onStartWatchedIngredients(View view);

	void onStartWatchedWstprses(View view);
}
