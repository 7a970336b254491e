/*
 * Animation listener that acts only at the end: the view goes GONE rather than INVISIBLE, so it
 * stops taking layout space as well as drawing. Start and repeat do nothing.
 */
package com.biz.selly.cloud;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the big picture once it has faded out.
 */
final class HideCenterImageAnimationListener implements Animation.AnimationListener {

	final WST7DetailActivity activity;

	final View view;

	HideCenterImageAnimationListener(WST7DetailActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
