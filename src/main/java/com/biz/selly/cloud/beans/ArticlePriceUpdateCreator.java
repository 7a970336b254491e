/*
 * Builds WSTPRSEUpdated objects from a parcel through its Parcel constructor, and arrays of them.
 */
package com.biz.selly.cloud.beans;

/**
 * Parcel creator of WSTPRSEUpdated.
 */
class ArticlePriceUpdateCreator extends Beans.Creator<WSTPRSEUpdated> {

	ArticlePriceUpdateCreator() {
		super(WSTPRSEUpdated::new, WSTPRSEUpdated[]::new);
	}
}
