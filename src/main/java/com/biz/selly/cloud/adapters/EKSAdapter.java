/*
 * Adapter over EKSList, observed from construction. Each row shows the customer number and name,
 * the purchase text, the price difference to the watch, a watch checkbox and a limit button. Both
 * controls carry their EKS as tag and share onClick. The checkbox toggles monitoring, creates an
 * ESP from the last purchase price when there is none, and calls doESPDml on the host. The limit
 * button opens a number dialog whose OK calls setLimit, which stores the value and calls doESADml.
 * The host must implement ESPCallback, or the cast throws.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.ESP;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.callbacks.ESPCallback;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.models.EKSList;
import com.biz.selly.util.image.ImageLoader;

import java.math.BigDecimal;

/**
 * Rows of an article's purchase statistics (EKS), one per purchase under a customer number: the
 * last purchase and price, the price change since the watched price, and the switch and alarm
 * limit of the price watch, which the host (an ESPCallback) sends. It follows the list it shows
 * from its creation on.
 */
public class EKSAdapter extends ListModelAdapter<EKS> implements View.OnClickListener {

	private final FoodApp app;

	private final Activity host;

	private final WST wst;

	public EKSAdapter(FoodApp app, Activity host, WST wst, EKSList list, ImageLoader imageLoader) {
		super(list);
		this.app = app;
		this.host = host;
		this.wst = wst;
		list.registerObserver(this);
	}

	/**
	 * Whole values print without a fraction, so 3.0 becomes "3" and 2.5 stays "2.5"; null gives an
	 * empty string.
	 */
	private static String number(Double d) {
		return d == null ? "" : d.doubleValue() == Math.rint(d.doubleValue()) ? String.valueOf(d.longValue())
				: String.valueOf(d);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = LayoutInflater.from(host).inflate(R.layout.eks_detail_row, parent, false);
		EKS eks = getItem(position);
		((TextView) row.findViewById(R.id.eks_detail_row_lkd)).setText(eks.lkd.lfkNr
				+ (eks.lkd.name != null ? "  " + eks.lkd.name : ""));
		// Placeholders: {0} is the quantity, {1} the date and {2} the price with two decimals. A
		// null date or price leaves its place empty; for example, me 2.0, no date and prz 1.5 give
		// "2", "" and "1.50".
		String purchase = host.getString(R.string.eks_detail_row_purchase).replace("{0}", number(eks.row.me))
				.replace("{1}", eks.row.date == null ? "" : eks.row.date)
				.replace("{2}", eks.row.prz == null ? "" : String.format("%.2f", eks.row.prz));
		// While the entry is being added, the whole text is replaced; once it is in the basket,
		// the in-basket line is appended below the purchase.
		if (eks.isBeingAddedToBasket())
			purchase = host.getString(R.string.eks_detail_row_adding).replace("{0}", String.valueOf(eks.getAdded2BasketME()));
		else if (eks.getAdded2BasketME() > 0)
			purchase += "\n" + host.getString(R.string.eks_detail_row_in_basket).replace("{0}",
					String.valueOf(eks.getAdded2BasketME()));
		((TextView) row.findViewById(R.id.eks_detail_row_purchase)).setText(purchase);
		TextView diff = (TextView) row.findViewById(R.id.eks_detail_row_diff);
		// Without a watch the change is 0 and the view is hidden; otherwise getPrzDifference is
		// asked with the last purchase price.
		double change = eks.getESP() == null ? 0.0 : eks.getESP().getPrzDifference(eks.row.prz).doubleValue();
		diff.setVisibility(change != 0.0 ? View.VISIBLE : View.GONE);
		// The text is set even while hidden, formatted by CacheFileNames.decimalFormat.
		diff.setText(host.getString(R.string.eks_detail_row_price_diff).replace("{0}",
				CacheFileNames.decimalFormat.format(change)));
		CheckBox watch = (CheckBox) row.findViewById(R.id.eks_detail_row_watch);
		watch.setChecked(eks.isBeeingMonitored());
		// The tag is rewritten on each bind, so a recycled checkbox acts on its current EKS.
		watch.setTag(eks);
		watch.setOnClickListener(this);
		Button limit = (Button) row.findViewById(R.id.eks_detail_row_limit);
		// A null, zero or negative limit shows the no-limit text; otherwise {0} gets the number,
		// so 5.0 shows as "5".
		limit.setText(eks.getLimitChange() == null || eks.getLimitChange().doubleValue() <= 0 ? host.getString(R.string.eks_detail_row_no_limit)
				: host.getString(R.string.eks_detail_row_limit).replace("{0}", number(eks.getLimitChange())));
		// The limit can be edited only while the entry is watched and the watch has an espId that
		// is not equal to BigDecimal.ZERO.
		limit.setEnabled(eks.isBeeingMonitored() && eks.getESP() != null && !BigDecimal.ZERO.equals(eks.getESP().espId));
		limit.setTag(eks);
		limit.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		final EKS eks = (EKS) v.getTag();
		try {
			if (v.getId() == R.id.eks_detail_row_watch) {
				eks.setBeeingMonitored(((CheckBox) v).isChecked());
				// A new watch gets a null id, this EKS's id, the article id and the last purchase
				// price, so later differences are measured from that price.
				if (eks.isBeeingMonitored() && eks.getESP() == null)
					eks.setESP(new ESP(null, eks.id, wst.id, eks.row.prz));
				((ESPCallback) host).doESPDml(wst, eks);
				// Redraws so the limit button's enabled state follows the new watch state.
				notifyDataSetChanged();
			} else {
				final EditText input = new EditText(host);
				// Decimal number keyboard. Text that Double.valueOf still cannot parse, such as
				// ".", throws in setLimit and goes to handleException.
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(number(eks.getLimitChange()));
				// Cancel has a null listener, which just closes the dialog, and OK hands the EKS
				// and the input to setLimit. The title reuses the no-limit text.
				new AlertDialog.Builder(host).setTitle(R.string.eks_detail_row_no_limit).setView(input)
						.setNegativeButton(R.string.bsp_dml_dialog_cancel, null)
						.setPositiveButton(R.string.eks_detail_row_limit_set, (dialog, which) -> setLimit(eks, input))
						.show();
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/** Sends the alarm limit typed in; an empty one counts as 0, which removes the alarm. */
	private void setLimit(EKS eks, EditText input) {
		try {
			String text = input.getText().toString().trim();
			// Surrounding spaces are trimmed, so " 7.5 " becomes 7.5.
			eks.setLimitChange(text.isEmpty() ? Double.valueOf(0) : Double.valueOf(text));
			((ESPCallback) host).doESADml(eks);
			// Redraws so the limit button shows the new value.
			notifyDataSetChanged();
		} catch (Exception e) {
			app.handleException(e);
		}
	}
}
