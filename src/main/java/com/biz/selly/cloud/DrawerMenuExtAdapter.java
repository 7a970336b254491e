/*
 * Builds the same rows as DrawerMenuAdapter from a raw List, whose elements must all be
 * DrawerMenuItems or getView fails on reading them.
 */
package com.biz.selly.cloud;

import android.content.Context;

import java.util.List;

/**
 * Rows of the drawer's second list, the application entries (settings, login or logout).
 */
final class DrawerMenuExtAdapter extends DrawerMenuAdapter {

	@SuppressWarnings("unchecked")
	DrawerMenuExtAdapter(DefaultDrawerActivity activity, Context context, List items) {
		super(activity, context, items);
	}
}
