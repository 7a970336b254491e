/*
 * Shared by the basket's position list and the cold store collection, it shows a BSPListModel's
 * rows and switches to the empty text when the model has none. It changes nothing on the server
 * itself: quantity steps, removals, quick orders, scans, voice input and row taps are passed to
 * the BSPResultListener. The model's observer call keeps the list and the switcher current. The
 * owner must unregister the adapter from the model when its view is destroyed.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.ListModelAdapter;
import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.BSPListModel;

import java.util.List;

/**
 * Binds a position list layout (bsp_result_list) to a model: the rows with their quantity buttons,
 * the empty view, and the quick order field with its scan and voice buttons, all handed to the
 * host's callbacks.
 */
class BSPListAdapter extends ListModelAdapter<BSP> implements View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	/** Input device code of a typed quick order (16 is voice, 17 a scan, 19 a cold store transfer). */
	private static final int DEVICE_KEYBOARD = 18;

	private final Activity activity;
	private final BSPResultListener callbacks;
	/**
	 * Child 0 shows the list and child 1 the empty text.
	 */
	private final ViewSwitcher switcher;
	private final EditText code;

	/** Binds the layout; a tap on a row opens the article's details only when details is set. */
	BSPListAdapter(Activity activity, BSPListModel model, BSPResultListener callbacks, View root, int emptyText,
			boolean details) {
		super(model);
		this.activity = activity;
		this.callbacks = callbacks;
		switcher = (ViewSwitcher) root.findViewById(R.id.bsp_list_switcher);
		code = (EditText) root.findViewById(R.id.bsp_quick_order_txt);
		code.setOnEditorActionListener(this);
		root.findViewById(R.id.bsp_quick_order_btn).setOnClickListener(this);
		root.findViewById(R.id.bsp_quick_order_scan_btn).setOnClickListener(this);
		root.findViewById(R.id.bsp_quick_order_voice_btn).setOnClickListener(this);
		((TextView) root.findViewById(R.id.bsp_list_empty)).setText(emptyText);
		ListView list = (ListView) root.findViewById(R.id.bsp_list);
		list.setAdapter(this);
		if (details)
			list.setOnItemClickListener(this);
		// Once registered, the model's updates call notifyDataSetChanged(List); the direct call
		// below sets the switcher for the current content.
		model.registerObserver(this);
		notifyDataSetChanged(null);
	}

	/** Tells the outcome of a quick order. */
	static void toast(Activity activity, BSP bsp, String code) {
		// After detach the activity is null and no toast is shown; a found position is named by
		// its own name, an unknown code by the code itself.
		if (activity != null)
			Toast.makeText(activity, activity.getString(bsp != null ? R.string.bsp_quick_order_added
					: R.string.bsp_quick_order_not_found).replace("{0}", bsp != null ? bsp.getName() : code),
					Toast.LENGTH_SHORT).show();
	}

	private static String quantity(Double me) {
		// Whole quantities drop the fraction: 3.0 shows as 3, 2.5 as 2.5, and null as an empty
		// field.
		return me == null ? "" : me == Math.rint(me) ? String.valueOf(me.longValue()) : String.valueOf(me);
	}

	@Override
	public void notifyDataSetChanged(List aUpdateList) {
		notifyDataSetChanged();
		// Only this overload updates the switcher; the plain notifyDataSetChanged used after a
		// quantity step redraws the rows alone.
		switcher.setDisplayedChild(model.isEmpty() ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Click listeners are set once when a row is inflated; the tags below are set on every
		// bind because a recycled row shows another position.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.bsp_list_row, parent, false);
			row.findViewById(R.id.bsprow_minus).setOnClickListener(this);
			row.findViewById(R.id.bsprow_plus).setOnClickListener(this);
			row.findViewById(R.id.bsprow_remove).setOnClickListener(this);
		}
		BSP bsp = model.getItem(position);
		// The info line stays empty without a WST or an order number; otherwise it shows the order
		// number, the two pack fields and a price with two decimals, formatted in the default
		// locale.
		WST wst = bsp.getWST();
		((TextView) row.findViewById(R.id.bsprow_name)).setText(bsp.getName());
		((TextView) row.findViewById(R.id.bsprow_info)).setText(wst == null || wst.bstNr == null ? ""
				: wst.bstNr + "  " + wst.getPAKE() + " " + wst.getPAKI() + (wst.prse != null ? String.format("  %.2f", wst.prse) : ""));
		((TextView) row.findViewById(R.id.bsprow_me)).setText(quantity(bsp.getME()));
		row.findViewById(R.id.bsprow_minus).setTag(bsp);
		row.findViewById(R.id.bsprow_plus).setTag(bsp);
		row.findViewById(R.id.bsprow_remove).setTag(bsp);
		return row;
	}

	private void quickOrder() {
		// The field is cleared only when the host reports the order as done, so a code that was
		// not handled stays in the field for correction.
		if (callbacks.onQuickOrder(code.getText().toString(), DEVICE_KEYBOARD))
			code.setText("");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		quickOrder();
		// Returning true consumes every editor action.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bsp_quick_order_btn) {
			quickOrder();
		} else if (id == R.id.bsp_quick_order_scan_btn) {
			callbacks.onStartScanInput(false);
		} else if (id == R.id.bsp_quick_order_voice_btn) {
			callbacks.onStartVoiceInput(false);
		} else {
			// Any other clicked view is a row button whose tag is the position bound to it last in
			// getView.
			BSP bsp = (BSP) v.getTag();
			double me = bsp.getME() != null ? bsp.getME() : 0;
			// Plus always adds one, while minus subtracts one only above 1. Minus at quantity 1,
			// or with no quantity, falls through to removal like the remove button: 2 minus gives
			// 1, and then 1 minus removes the position.
			if (id == R.id.bsprow_plus || id == R.id.bsprow_minus && me > 1) {
				bsp.setME(id == R.id.bsprow_plus ? me + 1 : me - 1);
				callbacks.setBSPMeOnServer(bsp);
				// Redrawn at once with the local quantity; a removal shows only when the model
				// changes.
				notifyDataSetChanged();
			} else {
				callbacks.removeBSPOnServer(bsp);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Registered only when the adapter was built with details set.
		callbacks.onItemSelected4WSTDetails(model.getItem(position));
	}
}
