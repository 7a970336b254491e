/*
 * Holds an LIF row plus state that is loaded or chosen later: its LKD array, the account in use
 * and a preferred LFK number. instance looks up an LIF by id in a shared list. setLKDs keeps the
 * account in use consistent with the array it stores. All of this, including the selection,
 * travels through a Parcel.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

/**
 * A supplier of the user (an entry of the ELL list) with the user's customer accounts (LKD) there,
 * the one in use, and a customer number preferred for the next selection. Equal by id.
 */
public class LIF extends DefaultDataBean {

	public static final Parcelable.Creator<LIF> CREATOR = new Beans.Creator<LIF>(LIF::new, LIF[]::new);

	public final BigDecimal id;
	public final String name;
	private LKD[] lkds;
	private LKD currentlySelectedLKD;
	private String preferredLFKNr;

	public LIF(BigDecimal id, String name) {
		this.id = id;
		this.name = name;
	}

	public LIF(Parcel in) {
		super(in);
		id = Beans.readId(in);
		name = in.readString();
		lkds = in.createTypedArray(LKD.CREATOR);
		currentlySelectedLKD = in.readParcelable(LKD.class.getClassLoader());
		preferredLFKNr = in.readString();
	}

	/** Columns LIF_ID, LIF_NAME. */
	public static LIF fromRow(String[] columns, String[] row) {
		return new LIF(Beans.id(columns, row, "LIF_ID"), Beans.col(columns, row, "LIF_NAME"));
	}

	/** The supplier with this id from the list, or a new one without accounts; never null. */
	public static LIF instance(BigDecimal id, List ellList) {
		if (ellList != null) {
			// Locks the list while iterating, so writers that lock the same list cannot change it
			// mid-scan; entries that are not LIF are skipped. The new LIF returned on a miss is
			// not added to the list.
			synchronized (ellList) {
				for (Object lif : ellList) {
					if (lif instanceof LIF && Beans.same(id, ((LIF) lif).id)) {
						return (LIF) lif;
					}
				}
			}
		}
		return new LIF(id, null);
	}

	public String getName() {
		return name;
	}

	/** The customer accounts; null while not loaded, empty when there are none. */
	public LKD[] getLKDs() {
		return lkds;
	}

	/** Sets the accounts; the account in use is kept when still listed, else none is in use. */
	public void setLKDs(LKD[] lkds) {
		this.lkds = lkds;
		boolean listed = false;
		for (int i = 0; lkds != null && i < lkds.length; i++) {
			// Uses equals by id, so a selection equal to a listed account is kept even when it is
			// a different object, and a null selection matches nothing. Example: a selected id 7
			// stays with new ids 5 and 7, but is cleared with ids 5 and 6.
			listed |= lkds[i].equals(currentlySelectedLKD);
		}
		if (!listed) {
			currentlySelectedLKD = null;
		}
	}

	public LKD getCurrentlySelectedLKD() {
		return currentlySelectedLKD;
	}

	public void setCurrentlySelectedLKD(LKD lkd) {
		currentlySelectedLKD = lkd;
	}

	public String getPreferredLFKNr() {
		return preferredLFKNr;
	}

	public void setPreferredLFKNr(String lfkNr) {
		preferredLFKNr = lfkNr;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof LIF && Beans.same(id, ((LIF) o).id);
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
		dest.writeTypedArray(lkds, flags);
		// The selection is parcelled on its own, so after unparcelling it is a separate object
		// from its equal entry in lkds.
		dest.writeParcelable(currentlySelectedLKD, flags);
		dest.writeString(preferredLFKNr);
	}
}
