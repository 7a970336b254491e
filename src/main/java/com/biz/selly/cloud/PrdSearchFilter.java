/*
 * Filters product search results by scanning the whole WST search list for each item, so every
 * accept call costs one pass over that list.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.ArticleListFilter;

/**
 * Lists a product found by the product search only when no article hit of the search has its
 * product id.
 */
final class PrdSearchFilter implements ArticleListFilter {

	final WST7SearchActivity activity;

	PrdSearchFilter(WST7SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(ArticleItem item) {
		String prdId = item.getPrdIdStr();
		// An item without a product id is always kept.
		if (prdId != null)
			for (WST wst : ((FoodApp) activity.app).getPresentationModel().getWSTSearchModel().getList())
				if (prdId.equals(wst.getPrdIdStr()))
					return false;
		return true;
	}
}
