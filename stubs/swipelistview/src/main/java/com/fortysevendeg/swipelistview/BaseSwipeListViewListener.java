package com.fortysevendeg.swipelistview;

/**
 * Stand-in for the swipe list library's listener base (not served by any registry): does
 * nothing, so that a listener overrides only what it needs.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	/**
	 * Empty like the library's, but for only three of its callbacks.
	 */
	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}
}
