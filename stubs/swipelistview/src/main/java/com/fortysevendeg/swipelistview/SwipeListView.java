/*
 * The library identifies front and back views by the view ids its attributes name, not by child
 * order as here.
 */
package com.fortysevendeg.swipelistview;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Stand-in for the swipe list library's SwipeListView (not served by any registry): a ListView
 * whose rows open by a swipe to the left and close by a swipe back. A row is a ViewGroup whose
 * first child is the back view (its actions) and whose last child is the front view, moved aside
 * to show the back. A tap on a row's front view goes to the listener.
 */
public class SwipeListView extends ListView {

	private final Set<Integer> opened = new HashSet<>();

	private SwipeListViewListener listener;

	private boolean openOnLongPress = true;

	private final int touchSlop;

	private float downX, downY;

	private int downPosition = INVALID_POSITION;

	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnItemLongClickListener((parent, view, position, id) -> {
			if (!openOnLongPress)
				return false;
			open(position);
			return true;
		});
		setOnItemClickListener((parent, view, position, id) -> {
			if (listener != null)
				listener.onClickFrontView(position);
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	/** Closes every open row. */
	public void closeOpenedItems() {
		for (Integer position : opened.toArray(new Integer[0]))
			close(position);
	}

	private void open(int position) {
		if (position < 0 || !opened.add(position))
			return;
		placeFrontViews();
		if (listener != null)
			listener.onOpened(position, false);
	}

	private void close(int position) {
		if (!opened.remove(position))
			return;
		placeFrontViews();
		if (listener != null)
			listener.onClosed(position, true);
	}

	/** Moves the front view of each visible open row aside, and back for the others. */
	private void placeFrontViews() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
				View front = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
				// Open rows jump to three quarters of the row width, where the library animates to
				// the offset its attributes set.
				front.setTranslationX(opened.contains(getFirstVisiblePosition() + i) ? -0.75f * row.getWidth() : 0f);
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		placeFrontViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && isHorizontalSwipe(ev))
				swiping = true;
			if (swiping)
				return true;
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				// Any leftward swipe opens and any other closes; the library's swipe modes and
				// actions are not imitated.
				if (ev.getX() < downX)
					open(downPosition);
				else
					close(downPosition);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		return downPosition != INVALID_POSITION && dx > touchSlop && dx > dy;
	}
}
