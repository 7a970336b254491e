/*
 * Immutable value for one drawer row, with every field set once in the constructor.
 */
package com.biz.selly.cloud.menu;

/**
 * One entry of the drawer menu: the module or action id it starts, its icon and label, and
 * whether it is shown as selected.
 */
public class DrawerMenuItem {

	public final int id;

	/**
	 * Android resource ids of the icon drawable and the label string.
	 */
	public final int iconResId;

	public final int labelResId;

	public final boolean selected;

	public DrawerMenuItem(int id, int iconResId, int labelResId, boolean selected) {
		this.id = id;
		this.iconResId = iconResId;
		this.labelResId = labelResId;
		this.selected = selected;
	}
}
