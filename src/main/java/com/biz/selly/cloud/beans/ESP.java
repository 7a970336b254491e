/*
 * Holds an ESP row with the price prz it watches, built by fromRow from server columns or restored
 * from a Parcel; getPrzDifference compares a current price with prz as a percentage.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A price watch (ESP) of an article under a purchase statistics row (EKS): the price it was set
 * at. An espId of zero means it is not stored on the server yet.
 */
public class ESP extends DefaultDataBean {

	public static final Parcelable.Creator<ESP> CREATOR = new Beans.Creator<ESP>(ESP::new, ESP[]::new);

	public final BigDecimal espId;
	public final BigDecimal eksId;
	public final BigDecimal wstId;
	public final Double prz;

	public ESP(BigDecimal espId, BigDecimal eksId, BigDecimal wstId, Double prz) {
		// Null is replaced by zero, so espId is never null.
		this.espId = espId == null ? BigDecimal.ZERO : espId;
		this.eksId = eksId;
		this.wstId = wstId;
		this.prz = prz;
	}

	public ESP(Parcel in) {
		super(in);
		espId = Beans.readId(in);
		eksId = Beans.readId(in);
		wstId = Beans.readId(in);
		prz = (Double) in.readValue(null);
	}

	/** Columns ESP_ID, EKS_ID, WST_ID, ESP_PRZ. */
	public static ESP fromRow(String[] columns, String[] row) {
		return new ESP(Beans.id(columns, row, "ESP_ID"), Beans.id(columns, row, "EKS_ID"),
				Beans.id(columns, row, "WST_ID"), Beans.dbl(columns, row, "ESP_PRZ"));
	}

	/** The change of the given price against the watched one in percent; 0 when either is unknown. */
	public Double getPrzDifference(Double current) {
		// A zero watched price would divide by zero, so it returns 0.0, as in the unknown cases.
		if (current == null || prz == null || prz.doubleValue() == 0.0) {
			return 0.0;
		}
		// Example: prz 2.00 and current 2.50 give 0.50 * 100 / 2.00 = 25.0, and current 1.50 gives
		// -25.0.
		return (current.doubleValue() - prz.doubleValue()) * 100.0 / prz.doubleValue();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, espId);
		Beans.writeId(dest, eksId);
		Beans.writeId(dest, wstId);
		dest.writeValue(prz);
	}
}
