/*
 * Swipe-row adapter for EKPSearchModel that observes the model from construction. getView binds
 * the swipe row, makes the front forward taps as item clicks, fills the name and the info line,
 * tags the basket button, and sets up the exclude switch. onClick sends details taps to the
 * EKPAdapterCallback and writes the switch's state into the entry.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.EKPSearchModel;
import com.biz.selly.util.image.ImageLoader;

/**
 * Rows of a shopping list's entries in a swipe list: the front shows the article, the back its
 * actions (add to basket, details, and where allowed exclude from the copy to order). It follows
 * the model it shows from its creation on.
 */
public class EKPResultAdapter extends SwipeRowAdapter<EKP> {

	private final Activity host;

	private final LayoutInflater inflater;

	private final EKPAdapterCallback callback;

	private final boolean excludable;

	public EKPResultAdapter(FoodApp app, Activity host, Context themedContext, LayoutInflater inflater,
			EKPSearchModel model, ImageLoader imageLoader, EKPAdapterCallback callback, boolean excludable) {
		super(model);
		this.host = host;
		this.inflater = inflater;
		this.callback = callback;
		this.excludable = excludable;
		model.registerObserver(this);
	}

	/** The second line of an entry's row: packing, price and its change, quantity, basket. */
	public static String info(Context context, EKP ekp, Double priceChange) {
		// Example: PAKE "A", PAKI "B", price 2.5, change -0.3, quantity 3 and 2 in the basket give
		// "A B  2.50 (-0.30)  x3" followed by the in-basket text with 2. String.format uses the
		// default locale, so the decimal separator may be a comma.
		StringBuilder b = new StringBuilder().append(ekp.getPAKE()).append(' ').append(ekp.getPAKI());
		WST wst = ekp.getWST();
		if (wst != null && wst.prse != null)
			b.append("  ").append(String.format("%.2f", wst.prse.doubleValue()));
		// A null or zero change adds nothing; the + flag always prints the sign, as in +0.25.
		if (priceChange != null && priceChange.doubleValue() != 0)
			b.append(String.format(" (%+.2f)", priceChange));
		// intValue drops any fraction, so 2.7 shows as x2.
		if (ekp.getME() != null)
			b.append("  x").append(ekp.getME().intValue());
		if (ekp.getAdded2BasketME() > 0)
			b.append("  ").append(context.getString(R.string.lists_in_basket).replace("{0}",
					String.valueOf(ekp.getAdded2BasketME())));
		return b.toString();
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// Recycled rows are reused as they are; everything below is set again so nothing from the
		// previous entry stays.
		final View row = view != null ? view : inflater.inflate(R.layout.ekp_row, parent, false);
		EKP ekp = getItem(position);
		View front = bindSwipeRow(row, ekp, ekp == selected, R.id.ekp_row_details);
		// The front covers the actions beneath it: its taps are the list's item clicks.
		front.setOnClickListener(v -> ((AdapterView) parent).performItemClick(row, position, position));
		((TextView) row.findViewById(android.R.id.text1)).setText(ekp.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(info(host, ekp, null));
		// The basket button carries the entry under a key, separate from the plain tag, for
		// whoever handles that button.
		row.findViewById(R.id.ekp_row_basket).setTag(R.id.ekpAdd2BasketBean, ekp);
		CompoundButton exclude = (CompoundButton) row.findViewById(R.id.ekp_row_exclude);
		// With excludable false the switch is gone but still bound, so its checked state always
		// mirrors ekp.excluded.
		exclude.setVisibility(excludable ? View.VISIBLE : View.GONE);
		exclude.setChecked(ekp.excluded);
		exclude.setTag(ekp);
		exclude.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the details view is treated as the exclude switch. The new checked
		// state goes straight into the entry without a notify, because the switch already shows
		// it.
		if (v.getId() == R.id.ekp_row_details)
			callback.onEKPSelected((EKP) v.getTag());
		else
			((EKP) v.getTag()).excluded = ((CompoundButton) v).isChecked();
	}
}
