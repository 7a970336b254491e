/*
 * Wires the drawer to the action bar toggle with the drawer icon and the open and close
 * description strings.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Ties the drawer to the action bar's home button; an opening drawer hides the keyboard and the
 * sliding menu.
 */
final class DrawerToggle extends ActionBarDrawerToggle {

	final DefaultDrawerActivity outer;

	DrawerToggle(DefaultDrawerActivity outer, Activity activity, DrawerLayout layout) {
		super(activity, layout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		this.outer = outer;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// The super call runs first so the toggle keeps its own state, then the keyboard and the
		// menu hidden by hideSlidingMenue are put away.
		super.onDrawerOpened(drawerView);
		outer.hideSoftInput();
		outer.hideSlidingMenue();
	}
}
