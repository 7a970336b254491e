/*
 * Bit tests on a bean's row flag: whether the row needs sending, and with which DML code.
 */
package com.biz.selly.cloud.beans;

/**
 * The row flags of an edited bean (DefaultDataBean.getRowflag) and the DML code they are sent
 * with: 2 insert, 1 update, -1 nothing.
 */
public final class RowFlags {

	/** The row is new and not stored on the server yet. */
	public static final int INSERTED = 1;

	/** A value of the row changed while changes were detected (see DefaultDataBean.setSort). */
	public static final int CHANGED = 2;

	private RowFlags() {
	}

	public static boolean isRowChanged(int rowflag) {
		return (rowflag & (INSERTED | CHANGED)) != 0;
	}

	/**
	 * INSERTED outranks CHANGED: rowflag 3 gives 2, rowflag 2 gives 1, and 0 or any value with
	 * neither bit gives -1.
	 */
	public static int getDmlInt(int rowflag) {
		return (rowflag & INSERTED) != 0 ? 2 : (rowflag & CHANGED) != 0 ? 1 : -1;
	}
}
