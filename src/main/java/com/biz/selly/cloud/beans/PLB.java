/*
 * Holds a PLB row keyed by article id, with two counters that fromRow reads as ints and the
 * setters change afterwards. Equality is by id, so set or list lookups treat two rows of one
 * article as the same.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * The price-list requests (PLB) of one article: how many were made and whether one more may be
 * made (canRequest 1) or not (0). Equal by the article id.
 */
public class PLB extends DefaultDataBean {

	public static final Parcelable.Creator<PLB> CREATOR = new Beans.Creator<PLB>(PLB::new, PLB[]::new);

	/** The article (WST) id. */
	public final BigDecimal id;
	private int plbCount;
	private int canRequest;

	/**
	 * id may be null, and such an instance then equals only itself.
	 */
	public PLB(BigDecimal id, int plbCount, int canRequest) {
		this.id = id;
		this.plbCount = plbCount;
		this.canRequest = canRequest;
	}

	public PLB(Parcel in) {
		super(in);
		id = Beans.readId(in);
		plbCount = in.readInt();
		canRequest = in.readInt();
	}

	/** Columns WST_ID, PLB_COUNT, CAN_REQUEST. */
	public static PLB fromRow(String[] columns, String[] row) {
		// Missing or unparseable counts default to 0, so an absent CAN_REQUEST means no further
		// request.
		return new PLB(Beans.id(columns, row, "WST_ID"), Beans.integer(columns, row, "PLB_COUNT", 0),
				Beans.integer(columns, row, "CAN_REQUEST", 0));
	}

	public int getPLBCount() {
		return plbCount;
	}

	public void setPLBCount(int plbCount) {
		this.plbCount = plbCount;
	}

	public int getCanRequest() {
		return canRequest;
	}

	public void setCanRequest(int canRequest) {
		this.canRequest = canRequest;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof PLB && Beans.same(id, ((PLB) o).id);
	}

	@Override
	public int hashCode() {
		return Beans.hash(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written in the order the Parcel constructor reads them: id, then count, then canRequest.
		Beans.writeId(dest, id);
		dest.writeInt(plbCount);
		dest.writeInt(canRequest);
	}
}
