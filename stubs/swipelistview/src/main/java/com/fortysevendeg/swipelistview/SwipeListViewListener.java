package com.fortysevendeg.swipelistview;

/**
 * Stand-in for the swipe list library's listener (not served by any registry): told when a row's
 * front view is tapped and when a row opens or closes.
 */
public interface SwipeListViewListener {

	/**
	 * The library's listener declares more callbacks than these three.
	 */
	void onClickFrontView(int position);

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);
}
