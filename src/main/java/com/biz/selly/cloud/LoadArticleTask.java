/*
 * A two-pass Runnable. The first run marks itself fetched, records the item at pos as the pager
 * adapter's loaded item, starts the five prefetches and posts itself with invokeLater. The second
 * run only updates the thumbnails around pos, and progress turns on only if a prefetch reported a
 * start.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.models.ArticleListModel;

/**
 * Loads what the article at a position and its neighbours still lack (product, product data
 * requests, customer numbers, price watch, watches) in the background, then sets the neighbour
 * thumbnails on the main thread.
 */
final class LoadArticleTask implements Runnable {

	final WST7DetailActivity activity;

	final int pos;

	/**
	 * False until the first run, so the posted second run sees true and only updates the
	 * thumbnails.
	 */
	private boolean fetched;

	LoadArticleTask(WST7DetailActivity activity, int pos) {
		this.activity = activity;
		this.pos = pos;
	}

	@Override
	public void run() {
		FoodApp app = (FoodApp) activity.app;
		try {
			if (fetched) {
				activity.updateThumbnails(pos);
				return;
			}
			fetched = true;
			ArticleListModel list = app.getPresentationModel().getArticleListModel();
			// An out-of-range pos skips the fetch, but the thumbnail pass is still posted below.
			if (pos >= 0 && pos < list.size()) {
				ArticleItem ai = list.getItem(pos);
				if (activity.pager != null)
					((ArticlePagerAdapter) activity.pager.getAdapter()).loaded = ai;
				// The filtered model, when present, is the session the requests run in; otherwise
				// it is the full article list.
				ABOServiceSession session = activity.filteredModel != null ? activity.filteredModel : list;
				// The non-short-circuit | runs all five prefetches even after one returns true;
				// with || a true from PRDX would skip PLB through ABO.
				boolean started = activity.prefetchPRDXService(ai, "prdx.query.result.msg.prdx.fetch.wst7.details.from.details",
						session, activity.prdxRequested)
						| activity.prefetchPLBService(ai, "order.query.result.msg.plb.fetch.wst7.details.from.details", session,
								activity.plbRequested)
						| activity.prefetchLKDService(ai, "report.service.result.msg.lif.fetch.lkd.list.from.details", session,
								activity.lkdRequested)
						| activity.prefetchESPService(ai, "report.service.result.msg.wst.fetch.esp.list.from.details", session,
								activity.espRequested)
						| activity.prefetchABOService(ai, "order.query.result.msg.prd.fetch.abo.list.from.details", session,
								activity.aboRequested);
				if (started)
					app.toggleProgress(true);
			}
			app.invokeLater(this);
		} catch (Exception e) {
			app.handleException(e);
		}
	}
}
