/*
 * Holds an EKL row built by fromRow from server columns or restored from a Parcel. id and sort
 * default to zero when absent, and equality by id applies only to stored lists, so an unsaved list
 * with id zero equals only itself. name is the one mutable field, and setName records a change in
 * the inherited row flags once change detection is on.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A shopping list: a supplier's list (EKL) or one of the user's own lists (EKL0), with the number
 * of its entries and of those whose price changed. Equal by id; a new list has id zero.
 */
public class EKL extends DefaultDataBean {

	public static final Parcelable.Creator<EKL> CREATOR = new Beans.Creator<EKL>(EKL::new, EKL[]::new);

	public final BigDecimal id;
	private String name;
	public final BigDecimal lifId;
	public final BigDecimal lkdId;
	public final String lifName;
	public final Integer ekpCount;
	public final String remark;
	public final int updatedEkpCount;

	public EKL(BigDecimal id, String name, Long sort, BigDecimal lifId, BigDecimal lkdId, String lifName,
			Integer ekpCount, String remark, int updatedEkpCount) {
		// Defaulting null to zero lets equals call signum without a null check.
		this.id = id == null ? BigDecimal.ZERO : id;
		this.name = name;
		setSort(sort == null ? 0L : sort);
		this.lifId = lifId;
		this.lkdId = lkdId;
		this.lifName = lifName;
		this.ekpCount = ekpCount;
		this.remark = remark;
		this.updatedEkpCount = updatedEkpCount;
	}

	public EKL(Parcel in) {
		super(in);
		id = Beans.readId(in);
		name = in.readString();
		lifId = Beans.readId(in);
		lkdId = Beans.readId(in);
		lifName = in.readString();
		// readValue and writeValue keep a null ekpCount null, where readInt would turn it into 0.
		ekpCount = (Integer) in.readValue(null);
		remark = in.readString();
		updatedEkpCount = in.readInt();
	}

	/** Columns EKL_ID, EKL_NAME, SORT, LIF_ID, LKD_ID, LIF_NAME, EKP_COUNT, EKL_REMARK, EKP_UPDATED. */
	public static EKL fromRow(String[] columns, String[] row) {
		// EKP_COUNT and SORT are read as numbers and narrowed here, and they stay null when the
		// column is missing or unparseable.
		BigDecimal count = Beans.id(columns, row, "EKP_COUNT");
		BigDecimal sort = Beans.id(columns, row, "SORT");
		return new EKL(Beans.id(columns, row, "EKL_ID"), Beans.col(columns, row, "EKL_NAME"),
				sort == null ? null : sort.longValue(), Beans.id(columns, row, "LIF_ID"),
				Beans.id(columns, row, "LKD_ID"), Beans.col(columns, row, "LIF_NAME"),
				count == null ? null : count.intValue(), Beans.col(columns, row, "EKL_REMARK"),
				Beans.integer(columns, row, "EKP_UPDATED", 0));
	}

	public String getName() {
		return name;
	}

	/** Renames the list; flagged as changed once changes are detected. */
	public void setName(String name) {
		// Compares without failing on null and flags only a real change, so setting the same name
		// again leaves the flags untouched; the name is stored either way.
		if (detectingChanges && (name == null ? this.name != null : !name.equals(this.name))) {
			addRowflag(RowFlags.CHANGED);
		}
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof EKL && id.signum() != 0 && Beans.same(id, ((EKL) o).id);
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
		Beans.writeId(dest, lifId);
		Beans.writeId(dest, lkdId);
		dest.writeString(lifName);
		dest.writeValue(ekpCount);
		dest.writeString(remark);
		dest.writeInt(updatedEkpCount);
	}
}
