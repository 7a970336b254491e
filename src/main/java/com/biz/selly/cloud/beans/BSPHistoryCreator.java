/*
 * Parcelable creator that wires the BSPHistory Parcel constructor and array allocation through
 * Beans.Creator.
 */
package com.biz.selly.cloud.beans;

/**
 * Parcel creator of BSPHistory.
 */
class BSPHistoryCreator extends Beans.Creator<BSPHistory> {

	BSPHistoryCreator() {
		super(BSPHistory::new, BSPHistory[]::new);
	}
}
