/*
 * Ties the alpha of the glass layer's background to the panel's slide offset, and makes the panel
 * layout invisible once it collapses.
 */
package com.biz.selly.cloud;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Darkens the glass layer as the sliding menu opens and hides the panel again once it is closed.
 */
final class SlidingMenuPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

	final DefaultDrawerActivity activity;

	final SlidingUpPanelLayout layout;

	SlidingMenuPanelListener(DefaultDrawerActivity activity, SlidingUpPanelLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/**
	 * Worked values: offset 1 gives alpha 0, offset 0.5 gives 80, and offset 0 gives the full 160
	 * of 255.
	 */
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// The offset runs from 1 (collapsed) to 0 (expanded).
		activity.glassLayer.getBackground().setAlpha((int) (160 * (1 - slideOffset)));
	}

	@Override
	public void onPanelCollapsed(View panel) {
		// Invisible rather than gone, so the layout keeps its space in the parent.
		layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPanelExpanded(View panel) {
		// Sets exactly 160, whatever offset the last slide callback reported.
		activity.glassLayer.getBackground().setAlpha(160);
	}

	@Override
	public void onPanelAnchored(View panel) {
	}
}
