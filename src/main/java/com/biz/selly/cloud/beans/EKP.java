/*
 * Holds an EKP row with its WST article. fromRow builds it from one server row that also carries
 * the article's columns, or it is restored from a Parcel. A missing id becomes zero, and equality
 * by id applies only to nonzero ids.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * An entry of a shopping list (EKL): an article with its quantity; an excluded entry is not copied
 * to an order. Equal by id; a new entry has id zero.
 */
public class EKP extends DefaultArticleBean {

	public static final Parcelable.Creator<EKP> CREATOR = new Beans.Creator<EKP>(EKP::new, EKP[]::new);

	public final BigDecimal id;
	public final BigDecimal eklId;
	public final WST wst;
	public boolean excluded;
	private Double me;

	public EKP(BigDecimal id, BigDecimal eklId, WST wst, Double me, boolean excluded) {
		// Zero marks a new entry, and equals never matches such an entry against another object.
		this.id = id == null ? BigDecimal.ZERO : id;
		this.eklId = eklId;
		this.wst = wst;
		this.me = me;
		this.excluded = excluded;
	}

	public EKP(Parcel in) {
		super(in);
		id = Beans.readId(in);
		eklId = Beans.readId(in);
		wst = in.readParcelable(WST.class.getClassLoader());
		// me stays nullable across the Parcel through writeValue and readValue, and excluded
		// travels as an int, 1 or 0.
		me = (Double) in.readValue(null);
		excluded = in.readInt() != 0;
	}

	/** Columns EKP_ID, EKL_ID, EKP_MENGE, EXCLUDED (1 or true), SORT and those of the article (WST.fromRow). */
	public static EKP fromRow(String[] columns, String[] row) {
		EKP ekp = new EKP(Beans.id(columns, row, "EKP_ID"), Beans.id(columns, row, "EKL_ID"),
				WST.fromRow(columns, row), Beans.dbl(columns, row, "EKP_MENGE"), Beans.flag(columns, row, "EXCLUDED"));
		BigDecimal sort = Beans.id(columns, row, "SORT");
		// A missing or unparseable SORT sorts as 0.
		ekp.setSort(sort == null ? 0L : sort.longValue());
		return ekp;
	}

	@Override
	public WST getWST() {
		return wst;
	}

	@Override
	public EKP getEKP() {
		return this;
	}

	public Double getME() {
		return me;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof EKP && id.signum() != 0 && Beans.same(id, ((EKP) o).id);
	}

	@Override
	public int hashCode() {
		return Beans.hash(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, id);
		Beans.writeId(dest, eklId);
		dest.writeParcelable(wst, flags);
		dest.writeValue(me);
		dest.writeInt(excluded ? 1 : 0);
	}
}
