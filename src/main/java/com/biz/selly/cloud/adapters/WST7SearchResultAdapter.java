/*
 * Fills article rows from any ArticleItem. Its static bind, info and price are reused by other
 * adapters whose rows carry the same view ids, while getView here only reuses or inflates a row
 * and binds it.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.models.ArticleListModel;

/**
 * Rows of the search results: picture, name, number, supplier, packing and price of each article.
 * It follows the article list it shows.
 */
public class WST7SearchResultAdapter extends ListModelAdapter<ArticleItem> {

	private final Activity host;

	private final FoodApp app;

	public WST7SearchResultAdapter(Activity host, FoodApp app, ArticleListModel model) {
		super(model);
		this.host = host;
		this.app = app;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: host.getLayoutInflater().inflate(R.layout.wst7_search_result_row, parent, false);
		bind(app, row, model.getItem(position));
		return row;
	}

	/** Shows the article in a row holding the icon, name, info and price views of an article row. */
	public static void bind(FoodApp app, View row, ArticleItem item) {
		((TextView) row.findViewById(R.id.wst7listrow_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.wst7listrow_info)).setText(info(item));
		((TextView) row.findViewById(R.id.wst7listrow_price)).setText(price(item));
		ImageView icon = (ImageView) row.findViewById(R.id.wst7listrow_icon);
		// The adjusted size serves as both width and height of the requested picture.
		int size = app.fixIconDimensions(64);
		// Without a picture id the icon is cleared, so a recycled row does not keep another
		// article's picture.
		if (item.getPicIdStr() != null)
			app.getImageLoader().DisplayImage(ModelUtils.getImageServletURL(size, size).replace("{0}", item.getPicIdStr()), icon);
		else
			icon.setImageDrawable(null);
	}

	/** Number, supplier and packing of the article, those it has. */
	public static String info(ArticleItem item) {
		StringBuilder b = new StringBuilder();
		// Null and empty parts are skipped and the rest joined by two spaces; e.g. 123, null, Box
		// and an empty string give 123  Box.
		for (String s : new String[] { item.getBSTNr(), item.getLIFName(), item.getPAKE(), item.getPAKI() })
			if (s != null && s.length() > 0)
				b.append(b.length() > 0 ? "  " : "").append(s);
		return b.toString();
	}

	/** The price with its currency, or empty without a price. */
	public static String price(ArticleItem item) {
		// Formats with two decimals in the default locale, followed by the currency or nothing;
		// e.g. 12.5 with EUR gives 12.50 EUR, and without a code a trailing space remains.
		return item.getPRSE() == null ? ""
				: String.format("%.2f %s", item.getPRSE(), item.getWRGCode() != null ? item.getWRGCode() : "");
	}
}
