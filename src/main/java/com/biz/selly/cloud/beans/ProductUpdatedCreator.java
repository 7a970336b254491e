/*
 * Gives Beans.Creator the INGREDIENTUpdated parcel constructor and array factory, for reading
 * parcels.
 */
package com.biz.selly.cloud.beans;

/**
 * Parcel creator of INGREDIENTUpdated.
 */
class ProductUpdatedCreator extends Beans.Creator<INGREDIENTUpdated> {

	ProductUpdatedCreator() {
		super(INGREDIENTUpdated::new, INGREDIENTUpdated[]::new);
	}
}
