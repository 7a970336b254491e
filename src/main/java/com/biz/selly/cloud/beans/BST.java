/*
 * Holds a BST row read from server columns or restored from a Parcel, with its delivery date kept
 * as three ints set through setLDate. fromRow builds it by column name via Beans. getLIF and
 * getLKD resolve its lifId and lkdId against an ELLList, and the account lookup goes through the
 * LIF found first. Equality and hashing use only id, so two rows whose ids are equal by value
 * count as one.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.selly.cloud.models.ELLList;

import java.math.BigDecimal;

/**
 * A basket (order header) of the user at a supplier under one customer account, with its delivery
 * date (month 0-based; a year of 0 means "next tour"). Equal by id.
 */
public class BST extends DefaultDataBean {

	public static final Parcelable.Creator<BST> CREATOR = new Beans.Creator<BST>(BST::new, BST[]::new);

	public final BigDecimal id;
	public final BigDecimal lifId;
	public final BigDecimal lkdId;
	public final String name;
	public final String lifName;
	public final int bspCount;
	private int lDateYear, lDateMonth, lDateDay;

	public BST(BigDecimal id, BigDecimal lifId, BigDecimal lkdId, String name, String lifName, int bspCount) {
		this.id = id;
		this.lifId = lifId;
		this.lkdId = lkdId;
		this.name = name;
		this.lifName = lifName;
		this.bspCount = bspCount;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the inherited part first, then the three
	 * ids, the two strings, the count and the three date ints. Changing one side without the other
	 * shifts every later field.
	 */
	public BST(Parcel in) {
		super(in);
		id = Beans.readId(in);
		lifId = Beans.readId(in);
		lkdId = Beans.readId(in);
		name = in.readString();
		lifName = in.readString();
		bspCount = in.readInt();
		setLDate(in.readInt(), in.readInt(), in.readInt());
	}

	/** Columns BST_ID, LIF_ID, LKD_ID, BST_NAME, LIF_NAME, BSP_COUNT, LDATE (yyyy-MM-dd). */
	public static BST fromRow(String[] columns, String[] row) {
		BST bst = new BST(Beans.id(columns, row, "BST_ID"), Beans.id(columns, row, "LIF_ID"),
				Beans.id(columns, row, "LKD_ID"), Beans.col(columns, row, "BST_NAME"),
				Beans.col(columns, row, "LIF_NAME"), Beans.integer(columns, row, "BSP_COUNT", 0));
		// Only an exact yyyy-MM-dd value is parsed, and a missing or differently shaped LDATE
		// leaves all three date fields at 0. The month digits at positions 5-6 are stored minus
		// one, so "01" becomes 0.
		String date = Beans.col(columns, row, "LDATE");
		if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			bst.setLDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
					Integer.parseInt(date.substring(8)));
		}
		return bst;
	}

	/** The supplier of this basket in the list, or null. */
	public LIF getLIF(ELLList ellList) {
		// The probe LIF carries only lifId, which is all LIF.equals compares; a null lifId never
		// matches a listed LIF.
		int pos = ellList.indexOf(new LIF(lifId, null));
		return pos < 0 ? null : ellList.get(pos);
	}

	/** The customer account of this basket; null while its supplier or the supplier's accounts are unknown. */
	public LKD getLKD(ELLList ellList) {
		LIF lif = getLIF(ellList);
		LKD[] lkds = lif == null ? null : lif.getLKDs();
		// A null lkdId matches no account, because Beans.same rejects nulls.
		for (int i = 0; lkds != null && i < lkds.length; i++) {
			if (Beans.same(lkdId, lkds[i].id)) {
				return lkds[i];
			}
		}
		return null;
	}

	public int getlDateYear() {
		return lDateYear;
	}

	public int getlDateMonth() {
		return lDateMonth;
	}

	public int getlDateDay() {
		return lDateDay;
	}

	public void setLDate(int year, int month, int day) {
		lDateYear = year;
		lDateMonth = month;
		lDateDay = day;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof BST && Beans.same(id, ((BST) o).id);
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
		Beans.writeId(dest, lkdId);
		dest.writeString(name);
		dest.writeString(lifName);
		dest.writeInt(bspCount);
		dest.writeInt(lDateYear);
		dest.writeInt(lDateMonth);
		dest.writeInt(lDateDay);
	}
}
