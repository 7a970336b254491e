/*
 * Supplies default getters that forward to a master entry, which is the WST when there is one and
 * otherwise the PRD. The getPRD default itself reaches the product through the WST, and setPRD
 * likewise stores it on the WST, so implementations override getWST or getPRD to take part.
 */
package com.biz.selly.cloud.beans;

import android.content.Context;

/**
 * Article master data of an entry that holds an article (WST) or a product (PRD): the getters
 * answer from that article, or null when the entry has none.
 */
public interface ArticleCommon extends ArticleItem {

	/**
	 * An entry that returns itself is skipped, so a WST or PRD using these defaults never forwards
	 * to itself without end; e.g. a WST whose getWST gives this falls back to its getPRD, and if
	 * that is also this the result is null.
	 */
	private SellyArticle master() {
		SellyArticle m = getWST();
		if (m == null || m == this) {
			m = getPRD();
		}
		return m == this ? null : m;
	}

	@Override
	default String getPrdIdStr() {
		// master is called twice here, so getWST and getPRD may run twice per getter.
		return master() == null ? null : master().getPrdIdStr();
	}

	@Override
	default String getName() {
		return master() == null ? null : master().getName();
	}

	@Override
	default String getBSTNr() {
		return master() == null ? null : master().getBSTNr();
	}

	@Override
	default String getGroup() {
		return master() == null ? null : master().getGroup();
	}

	@Override
	default String getCategory() {
		return master() == null ? null : master().getCategory();
	}

	@Override
	default String getLIFName() {
		return master() == null ? null : master().getLIFName();
	}

	@Override
	default String getWRGCode() {
		return master() == null ? null : master().getWRGCode();
	}

	@Override
	default String getPicIdStr() {
		return master() == null ? null : master().getPicIdStr();
	}

	@Override
	default Double getPRSE() {
		return master() == null ? null : master().getPRSE();
	}

	@Override
	default Double getPRSE1() {
		return master() == null ? null : master().getPRSE1();
	}

	@Override
	default String getPAKE() {
		return master() == null ? null : master().getPAKE();
	}

	@Override
	default String getPAKE1() {
		return master() == null ? null : master().getPAKE1();
	}

	@Override
	default String getPAKI() {
		return master() == null ? null : master().getPAKI();
	}

	@Override
	default WST getWST() {
		return null;
	}

	@Override
	default PRD getPRD() {
		WST wst = getWST();
		return wst == null || wst == this ? null : wst.getPRD();
	}

	@Override
	default void setPRD(PRD prd) {
		WST wst = getWST();
		if (wst != null && wst != this) {
			// Without a distinct WST the product is not stored.
			wst.setPRD(prd);
		}
	}

	@Override
	default BSP getBSP() {
		return null;
	}

	@Override
	default EKP getEKP() {
		return null;
	}

	@Override
	default String getPrimarySelectionLabel(Context context) {
		return getName();
	}

	@Override
	default String getSecondarySelectionLabel(Context context) {
		return getBSTNr();
	}
}
