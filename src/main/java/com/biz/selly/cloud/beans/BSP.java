/*
 * Holds one basket line built from a server row or a parcel. getWST and getBSP expose the linked
 * article and the line itself, and only the quantity and the search text can change after
 * construction.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A basket position: an article with its quantity, numbered in order, with the code it was
 * scanned or typed as. Equal by id (a null id is stored as zero, "not stored yet").
 */
public class BSP extends DefaultArticleBean {

	public static final Parcelable.Creator<BSP> CREATOR = new Beans.Creator<BSP>(BSP::new, BSP[]::new);

	public final int lfdNr;
	public final BigDecimal id;
	private final String name;
	private final WST wst;
	public final String remark;
	private Double me;
	public String search;

	public BSP(int lfdNr, BigDecimal id, String name, WST wst, String remark, BigDecimal me, String search) {
		this.lfdNr = lfdNr;
		// Zero means not stored yet, which keeps equals from ever matching two unsaved lines.
		this.id = id == null ? BigDecimal.ZERO : id;
		this.name = name;
		this.wst = wst;
		this.remark = remark;
		// The quantity is kept as a Double; a missing one stays null rather than 0.
		this.me = me == null ? null : me.doubleValue();
		this.search = search;
	}

	public BSP(Parcel in) {
		super(in);
		lfdNr = in.readInt();
		id = Beans.readId(in);
		name = in.readString();
		wst = in.readParcelable(WST.class.getClassLoader());
		remark = in.readString();
		// readValue restores the null or Double that writeValue wrote.
		me = (Double) in.readValue(null);
		search = in.readString();
	}

	/** Columns BSP_ID, LFD_NR, BSP_MENGE, BSP_REMARK, SEARCH and those of the article (WST.fromRow). */
	public static BSP fromRow(String[] columns, String[] row) {
		// A missing LFD_NR gives 0; the name and the article both come from the article's columns
		// of the same row.
		return new BSP(Beans.integer(columns, row, "LFD_NR", 0), Beans.id(columns, row, "BSP_ID"),
				Beans.col(columns, row, "WST_NAME"), WST.fromRow(columns, row), Beans.col(columns, row, "BSP_REMARK"),
				Beans.id(columns, row, "BSP_MENGE"), Beans.col(columns, row, "SEARCH"));
	}

	@Override
	public WST getWST() {
		return wst;
	}

	@Override
	public BSP getBSP() {
		return this;
	}

	@Override
	public String getName() {
		// Falls back to the superclass name when the row had none.
		return name != null ? name : super.getName();
	}

	public Double getME() {
		return me;
	}

	public void setME(double me) {
		this.me = me;
	}

	@Override
	public boolean equals(Object o) {
		// Requires the same class and a nonzero id, so e.g. two lines that both have id 0 differ
		// unless they are the same object.
		return o == this || o != null && o.getClass() == getClass() && id.signum() != 0 && Beans.same(id, ((BSP) o).id);
	}

	@Override
	public int hashCode() {
		return Beans.hash(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(lfdNr);
		Beans.writeId(dest, id);
		dest.writeString(name);
		dest.writeParcelable(wst, flags);
		dest.writeString(remark);
		dest.writeValue(me);
		dest.writeString(search);
	}
}
