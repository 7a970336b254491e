package com.biz.selly.cloud.model;

import java.math.BigDecimal;

/**
 * The list (EKL) or assortment (LST) last used with a supplier and customer number; its id is null
 * when none was used yet.
 */
public final class HistoryItem {

	public final BigDecimal id;

	HistoryItem(BigDecimal id) {
		this.id = id;
	}
}
