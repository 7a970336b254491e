/*
 * Group bean built from a server row or a parcel. Two beans match when Beans.same says their ids
 * do, and the hash follows the id alone, so lookups ignore the name.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A goods group (WGR) of a supplier's assortment. Equal by id.
 */
public class WGR extends DefaultDataBean {

	public static final Parcelable.Creator<WGR> CREATOR = new Beans.Creator<WGR>(WGR::new, WGR[]::new);

	public final BigDecimal id;
	public final String name;

	public WGR(BigDecimal id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: superclass state, id, then name; changing
	 * one side alone breaks the other.
	 */
	public WGR(Parcel in) {
		super(in);
		id = Beans.readId(in);
		name = in.readString();
	}

	/** Columns WGR_ID, WGR_NAME. */
	public static WGR fromRow(String[] columns, String[] row) {
		return new WGR(Beans.id(columns, row, "WGR_ID"), Beans.col(columns, row, "WGR_NAME"));
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof WGR && Beans.same(id, ((WGR) o).id);
	}

	@Override
	public int hashCode() {
		return Beans.hash(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, id);
		dest.writeString(name);
	}
}
