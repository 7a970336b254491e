/*
 * Static helpers shared by the beans. col finds a value by column name, and id, dbl, integer and
 * flag convert that value. same and hash give the id equality that the beans' equals and hashCode
 * use. readId and writeId carry ids through a Parcel as plain strings, and Creator adapts
 * constructor references to Parcelable.Creator.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Helpers of the beans: reading a server row by column name, id equality, and a generic Creator.
 */
final class Beans {

	private Beans() {
	}

	/** The value of the named column in the row, or null when the table has no such column. */
	static String col(String[] columns, String[] row, String name) {
		// Scans only up to the shorter of the two arrays, so a column past the row's end yields
		// null; with duplicate column names the first one wins.
		for (int i = 0; i < columns.length && i < row.length; i++) {
			if (name.equals(columns[i])) {
				return row[i];
			}
		}
		return null;
	}

	static BigDecimal id(String[] columns, String[] row, String name) {
		String s = col(columns, row, name);
		try {
			// Blank or unparseable text gives null rather than an exception, and surrounding
			// spaces are trimmed, so " 42 " reads as 42.
			return s == null || s.trim().length() == 0 ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Double dbl(String[] columns, String[] row, String name) {
		BigDecimal d = id(columns, row, name);
		return d == null ? null : d.doubleValue();
	}

	static int integer(String[] columns, String[] row, String name, int dflt) {
		BigDecimal d = id(columns, row, name);
		// intValue drops any fraction, so "3.9" gives 3.
		return d == null ? dflt : d.intValue();
	}

	static boolean flag(String[] columns, String[] row, String name) {
		String s = col(columns, row, name);
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	/** Ids are equal by value, whatever their scale; a null id equals nothing. */
	static boolean same(BigDecimal a, BigDecimal b) {
		return a != null && b != null && a.compareTo(b) == 0;
	}

	static int hash(BigDecimal id) {
		// Hashing the double value gives 1.0 and 1.00 the same hash, which matches same's
		// compareTo test.
		return id == null ? 0 : Double.valueOf(id.doubleValue()).hashCode();
	}

	static BigDecimal readId(Parcel in) {
		String s = in.readString();
		return s == null ? null : new BigDecimal(s);
	}

	static void writeId(Parcel dest, BigDecimal id) {
		// Writes the value without exponent notation; a null id travels as a null string, which
		// readId turns back into null.
		dest.writeString(id == null ? null : id.toPlainString());
	}

	/** Creator building a bean from its Parcel constructor. */
	static class Creator<T> implements Parcelable.Creator<T> {
		private final Function<Parcel, T> make;
		private final IntFunction<T[]> array;

		Creator(Function<Parcel, T> make, IntFunction<T[]> array) {
			this.make = make;
			this.array = array;
		}

		@Override
		public T createFromParcel(Parcel source) {
			return make.apply(source);
		}

		@Override
		public T[] newArray(int size) {
			return array.apply(size);
		}
	}
}
