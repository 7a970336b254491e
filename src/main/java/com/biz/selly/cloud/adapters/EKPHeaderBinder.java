/*
 * Same holder scheme as the basket rows. prepareViewHolder stores the icon and name views in a
 * View[] tag, and fillView, which must run after it, casts the tag back, sizes the icon, and sets
 * the name and the selected state.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.util.image.ImageLoader;

/**
 * Fills the header of a shopping list's entries: its icon and name.
 */
public class EKPHeaderBinder {

	/** Keeps the header's icon and name views in its tag. */
	public void prepareViewHolder(Activity activity, View header) {
		// Index 0 is the icon and index 1 the name; fillView relies on this order.
		header.setTag(new View[] { header.findViewById(R.id.ekp_header_icon), header.findViewById(R.id.ekp_header_name) });
	}

	/** Shows the list's name (none for a null list) beside an icon of the given size. */
	public static void fillView(View header, EKL ekl, int width, int height, ImageLoader imageLoader, boolean selected) {
		View[] holder = (View[]) header.getTag();
		ViewGroup.LayoutParams lp = holder[0].getLayoutParams();
		// The icon gets the given pixel size on every fill, so a reused header takes the current
		// size.
		lp.width = width;
		lp.height = height;
		holder[0].setLayoutParams(lp);
		((TextView) holder[1]).setText(ekl != null ? ekl.getName() : "");
		header.setSelected(selected);
	}
}
