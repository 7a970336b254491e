/*
 * Holds an LKD row of one account, built by fromRow from server columns or restored from a Parcel;
 * all of its fields are final. Equality and hashing use id only, which LIF.setLKDs relies on to
 * keep the account in use.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A customer account of the user at a supplier: its customer number (LFK_NR) and PIN, and whether
 * the report server keeps price watches (ESP rows) for it. Equal by id.
 */
public class LKD extends DefaultDataBean {

	public static final Parcelable.Creator<LKD> CREATOR = new Beans.Creator<LKD>(LKD::new, LKD[]::new);

	public final BigDecimal id;
	public final BigDecimal lifId;
	public final String lfkNr;
	public final String lfkPin;
	public final String name;
	public final boolean hasEspRows;

	/**
	 * lfkNr and lfkPin are kept as the row delivers them, and a missing column leaves them null.
	 */
	public LKD(BigDecimal id, BigDecimal lifId, String lfkNr, String lfkPin, String name, boolean hasEspRows) {
		this.id = id;
		this.lifId = lifId;
		this.lfkNr = lfkNr;
		this.lfkPin = lfkPin;
		this.name = name;
		this.hasEspRows = hasEspRows;
	}

	public LKD(Parcel in) {
		super(in);
		id = Beans.readId(in);
		lifId = Beans.readId(in);
		lfkNr = in.readString();
		lfkPin = in.readString();
		name = in.readString();
		// hasEspRows travels as an int, 1 or 0.
		hasEspRows = in.readInt() != 0;
	}

	/** Columns LKD_ID, LIF_ID, LFK_NR, LFK_PIN, LKD_NAME, ESP_ROWS (1 or true). */
	public static LKD fromRow(String[] columns, String[] row) {
		// ESP_ROWS is true only for "1" or "true" in any case; anything else, including a missing
		// column, gives false.
		return new LKD(Beans.id(columns, row, "LKD_ID"), Beans.id(columns, row, "LIF_ID"),
				Beans.col(columns, row, "LFK_NR"), Beans.col(columns, row, "LFK_PIN"),
				Beans.col(columns, row, "LKD_NAME"), Beans.flag(columns, row, "ESP_ROWS"));
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof LKD && Beans.same(id, ((LKD) o).id);
	}

	@Override
	public int hashCode() {
		return Beans.hash(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, id);
		Beans.writeId(dest, lifId);
		dest.writeString(lfkNr);
		dest.writeString(lfkPin);
		dest.writeString(name);
		dest.writeInt(hasEspRows ? 1 : 0);
	}
}
