/*
 * Runs one QUICK_ORDER_MOBILE request through the DataConsumer contract. getRequestProperties
 * builds the request, setResponseProperties stores the answer, and executeResponse reads the rows
 * and posts answered to the app's later queue. The activity, listener, local database and basket
 * reload are touched only from that posted task. A null scancodes array selects single-code mode,
 * which sends the gtin and codes[3]; otherwise the scan arrays are sent and the transferred
 * cold-store rows are then removed locally.
 */
package com.biz.selly.cloud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.db.DatabaseHelper;
import com.biz.selly.cloud.fragments.BSPResultListFragment;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.receiver.QuickOrderListener;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick order consumer: it adds the quick order of one code, or of the cold store rows, to the
 * ping; on the answer it tells the listener where each code went (null for a code not found),
 * keeps the articles found for offline scans, removes transferred rows from the cold store, and
 * has the basket loaded again.
 */
class QuickOrderConsumer implements DataConsumer {

	private final BSPResultActivity activity;
	private final String[] codes;
	private final String gtin;
	private final QuickOrderListener listener;
	private final String[] scancodes;
	private final String[] scanmengen;
	private final String[] scancode2gtin;
	private final String[] bspIds;
	/**
	 * Must be set by setResponseProperties before executeResponse reads it.
	 */
	private Property[] responses;

	/** codes: supplier, customer number, basket, "gtin" or "", input device; the arrays are null for one code. */
	QuickOrderConsumer(BSPResultActivity activity, String[] codes, String gtin, QuickOrderListener listener, String[] scancodes,
			String[] scanmengen, String[] scancode2gtin, String[] bspIds) {
		this.activity = activity;
		this.codes = codes;
		this.gtin = gtin;
		this.listener = listener;
		this.scancodes = scancodes;
		this.scanmengen = scanmengen;
		this.scancode2gtin = scancode2gtin;
		this.bspIds = bspIds;
	}

	@Override
	public Property[] getRequestProperties() {
		// In single-code mode each scan array has one entry: the gtin, quantity 1, codes[3] as the
		// gtin flag, and a null BSP id.
		boolean one = scancodes == null;
		return new Property[] { new Property("ORDER", "QUICK_ORDER_MOBILE", new Object[] { codes,
				one ? new String[] { gtin } : scancodes, one ? new String[] { "1" } : scanmengen,
				one ? new String[] { codes[3] } : scancode2gtin, one ? new String[1] : bspIds }) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		// The rows are read before posting, so the posted task needs only them.
		final String[][] rows = (String[][]) RequestManager.getResponseValue(responses, "ORDER", "QUICK_ORDER_MOBILE");
		activity.app.invokeLater(new Runnable() {
			@Override
			public void run() {
				answered(rows);
			}
		});
	}

	private void answered(String[][] rows) {
		// Only the consumer still registered on the activity unregisters itself, so an older
		// consumer that answers late leaves a newer one in place.
		if (activity.quickOrderConsumer == this)
			activity.unregisterQuickOrderConsumer();
		// Bean i is paired with rows[i + 1] below, so row 0 is taken to be a header and each bean
		// to match the next row in order.
		List<BSP> found = BSPResultListFragment.beans(rows, BSP::fromRow);
		List<String> transferred = new ArrayList<String>();
		for (int i = 0; i < found.size(); i++) {
			// Column 1 of each data row is collected as the transferred key; for example, bean 0
			// takes rows[1][1].
			transferred.add(rows[i + 1][1]);
			if (listener != null)
				listener.onNotifyQuickOrder(found.get(i), found.get(i).search);
		}
		// A single code with no hit is reported once, with a null BSP and the gtin that was
		// searched.
		if (scancodes == null && found.isEmpty() && listener != null)
			listener.onNotifyQuickOrder(null, gtin);
		// A failed cache write is reported but does not stop the row removal or the basket reload.
		try {
			cache(found);
		} catch (Exception e) {
			activity.app.handleException(e);
		}
		if (scancodes != null) {
			// Only in scan mode are the collected keys removed from the cold store.
			activity.removeBspRowsLocally(transferred.toArray(new String[0]));
			if (activity.coldstoreFragment != null)
				activity.coldstoreFragment.onNotifyBSPTRemovedOrder(null);
		}
		// The basket reload is requested in both modes, even when nothing was found.
		activity.app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.BSP_REFRESH));
	}

	/** Keeps each article found under the code it was found by, for scans in the cold store. */
	private void cache(List<BSP> found) {
		// A new helper is opened for each call and closed in finally, also when an insert throws.
		DatabaseHelper helper = new DatabaseHelper(activity.app);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (BSP bsp : found) {
				WST wst = bsp.getWST();
				ContentValues values = new ContentValues();
				// wst.id must be set, because its long value becomes the row key.
				values.put("_id", wst.id.longValue());
				// A missing supplier id is stored as 0.
				values.put("lif_id", wst.lifId != null ? wst.lifId.longValue() : 0);
				values.put("lif_name", wst.getLIFName());
				values.put("bst_nr", wst.bstNr);
				values.put("wst_name", wst.name);
				values.put("pake", wst.getPAKE());
				values.put("paki", wst.getPAKI());
				values.put("wgr_name", wst.getGroup());
				values.put("stmp", System.currentTimeMillis());
				// CONFLICT_REPLACE replaces a row that clashes on a unique key, so a repeated hit
				// refreshes its data and time stamp.
				db.insertWithOnConflict("wst", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				values = new ContentValues();
				values.put("wst_id", wst.id.longValue());
				// The search code is trimmed, so codes that differ only in surrounding spaces map
				// to the same row.
				values.put("search", bsp.search.trim());
				db.insertWithOnConflict("wstrow", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} finally {
			helper.close();
		}
	}
}
