/*
 * Couples an EKS row with its WST article and LKD account; the caller of fromRow supplies both,
 * and they are not read from the row. Besides the immutable last-purchase Row, it carries mutable
 * state set from outside: the ESP found for it, the monitored flag, the limit and two progress
 * flags. writeToParcel flattens Row into three values and the Parcel constructor rebuilds it, so
 * row is never null after unparcelling. All flags survive the Parcel, in the same order on both
 * sides.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A purchase statistics row (EKS) of an article under one customer account: the last purchase
 * (row), the price watch (ESP) set on it, whether the user monitors it and at which price change
 * limit, and the state of a pending basket add or watch fetch.
 */
public class EKS extends DefaultArticleBean {

	public static final Parcelable.Creator<EKS> CREATOR = new Beans.Creator<EKS>(EKS::new, EKS[]::new);

	/** The last purchase: price, quantity and date. */
	public static class Row {
		/**
		 * Each part may be null, because writeValue keeps nulls across a Parcel.
		 */
		public final Double prz;
		public final Double me;
		public final String date;

		public Row(Double prz, Double me, String date) {
			this.prz = prz;
			this.me = me;
			this.date = date;
		}
	}

	public final BigDecimal id;
	public final WST wst;
	public final LKD lkd;
	public final Row row;
	private ESP esp;
	private boolean monitored, beingAddedToBasket, espBeingFetched;
	private Double limitChange;

	/**
	 * id is kept as given, with no zero default. No equals is overridden here, so instances
	 * compare by identity.
	 */
	public EKS(BigDecimal id, WST wst, LKD lkd, Row row) {
		this.id = id;
		this.wst = wst;
		this.lkd = lkd;
		this.row = row;
	}

	public EKS(Parcel in) {
		super(in);
		id = Beans.readId(in);
		wst = in.readParcelable(WST.class.getClassLoader());
		lkd = in.readParcelable(LKD.class.getClassLoader());
		row = new Row((Double) in.readValue(null), (Double) in.readValue(null), in.readString());
		esp = in.readParcelable(ESP.class.getClassLoader());
		monitored = in.readInt() != 0;
		beingAddedToBasket = in.readInt() != 0;
		espBeingFetched = in.readInt() != 0;
		limitChange = (Double) in.readValue(null);
	}

	/** Columns EKS_ID, EKS_PRZ, EKS_MENGE, EKS_DATE of a purchase row of the article under the account. */
	public static EKS fromRow(WST wst, LKD lkd, String[] columns, String[] row) {
		return new EKS(Beans.id(columns, row, "EKS_ID"), wst, lkd, new Row(Beans.dbl(columns, row, "EKS_PRZ"),
				Beans.dbl(columns, row, "EKS_MENGE"), Beans.col(columns, row, "EKS_DATE")));
	}

	@Override
	public WST getWST() {
		return wst;
	}

	public ESP getESP() {
		return esp;
	}

	public void setESP(ESP esp) {
		this.esp = esp;
	}

	public boolean isBeeingMonitored() {
		return monitored;
	}

	public void setBeeingMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	/** The price change in percent at which the watch alarms; null while not set. */
	public Double getLimitChange() {
		return limitChange;
	}

	public void setLimitChange(Double limitChange) {
		this.limitChange = limitChange;
	}

	public boolean isBeingAddedToBasket() {
		return beingAddedToBasket;
	}

	public void setBeingAddedToBasket(boolean adding) {
		beingAddedToBasket = adding;
	}

	public boolean isESPBeeingFetched() {
		return espBeingFetched;
	}

	public void setESPBeeingFetched(boolean fetching) {
		espBeingFetched = fetching;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, id);
		dest.writeParcelable(wst, flags);
		dest.writeParcelable(lkd, flags);
		// Dereferences row, so row must be non-null for the bean to be parcelled.
		dest.writeValue(row.prz);
		dest.writeValue(row.me);
		dest.writeString(row.date);
		// esp may be null; writeParcelable writes a null marker, and readParcelable turns it back
		// into null.
		dest.writeParcelable(esp, flags);
		dest.writeInt(monitored ? 1 : 0);
		dest.writeInt(beingAddedToBasket ? 1 : 0);
		dest.writeInt(espBeingFetched ? 1 : 0);
		dest.writeValue(limitChange);
	}
}
