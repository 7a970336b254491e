/*
 * Adds nothing to DrawerItemClickListener and serves only as its own type for the second list.
 */
package com.biz.selly.cloud;

/**
 * Closes the drawer and starts what the tapped application entry names.
 */
final class DrawerItemExtClickListener extends DrawerItemClickListener {

	DrawerItemExtClickListener(DefaultDrawerActivity activity) {
		super(activity);
	}
}
