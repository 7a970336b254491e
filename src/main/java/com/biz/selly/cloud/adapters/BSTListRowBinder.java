/*
 * Binds basket rows through a View[] holder kept in the row tag. prepareViewHolder must run once
 * on a freshly inflated row before fillView, which casts the tag back and uses indexes 0 to 4:
 * icon, supplier, name, positions and delivery date.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.util.image.ImageLoader;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Fills a basket row: its icon, supplier, customer number, number of positions and delivery date.
 */
public class BSTListRowBinder {

	/** Keeps the row's icon and text views in its tag. */
	public void prepareViewHolder(Activity activity, View row) {
		// The array order is the contract with fillView; changing it means changing the indexes
		// there.
		row.setTag(new View[] { row.findViewById(R.id.bstlistrow_icon), row.findViewById(R.id.bstlistrow_lif),
				row.findViewById(R.id.bstlistrow_lkd), row.findViewById(R.id.bstlistrow_info),
				row.findViewById(R.id.bstlistrow_ldate) });
	}

	/** Shows the basket (nothing for null) beside an icon of the given size. */
	public static void fillView(View row, BST bst, int width, int height, ImageLoader imageLoader, boolean selected,
			FoodApp app) {
		View[] holder = (View[]) row.getTag();
		// The icon gets the caller's pixel size on every fill.
		ViewGroup.LayoutParams lp = holder[0].getLayoutParams();
		lp.width = width;
		lp.height = height;
		holder[0].setLayoutParams(lp);
		// Stays empty for a null basket, so a reused row shows no old date; the other texts are
		// emptied the same way. The positions text replaces {0} with bspCount, for example 3.
		String ldate = "";
		if (bst != null) {
			Calendar c = Calendar.getInstance();
			// clear resets every field, including the time of day, so the date is midnight.
			// Calendar months are 0-based, so a month value of 0 means January.
			c.clear();
			c.set(bst.getlDateYear(), bst.getlDateMonth(), bst.getlDateDay());
			// A year of 0 or less shows the tour text instead of a date. Real dates use the
			// default locale's date format.
			ldate = bst.getlDateYear() > 0 ? DateFormat.getDateInstance().format(c.getTime())
					: app.getString(R.string.bsp_result_submit_select_ldate_tour);
		}
		((TextView) holder[1]).setText(bst != null ? bst.lifName : "");
		((TextView) holder[2]).setText(bst != null ? bst.name : "");
		((TextView) holder[3]).setText(bst != null
				? app.getString(R.string.bst_result_positions).replace("{0}", String.valueOf(bst.bspCount)) : "");
		((TextView) holder[4]).setText(ldate);
		// Sets the row's selected state, which state-list drawables react to.
		row.setSelected(selected);
	}
}
