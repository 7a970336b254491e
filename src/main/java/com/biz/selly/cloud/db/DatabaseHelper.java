/*
 * Opens version 1 of a local SQLite file with three tables; onCreate runs only when the file is
 * first made.
 */
package com.biz.selly.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cold store database: collected scans (bspt), the cached articles (wst, whose row 0
 * stands for "unknown article") and the codes that find a cached article (wstrow).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "selly_coldstore.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bspt (_id INTEGER PRIMARY KEY, search TEXT, wst_id INTEGER, bsp_me INTEGER, stmp INTEGER)");
		db.execSQL("CREATE TABLE wst (_id INTEGER PRIMARY KEY, lif_id INTEGER, lif_name TEXT, bst_nr TEXT, wst_name TEXT,"
				+ " pake TEXT, paki TEXT, lst_name TEXT, wgr_name TEXT, stmp INTEGER)");
		// The UNIQUE constraint lets one search text point at one wst row only.
		db.execSQL("CREATE TABLE wstrow (wst_id INTEGER, search TEXT, UNIQUE (search))");
		// This row has only _id and stmp set; every other column is null.
		db.execSQL("INSERT INTO wst (_id, stmp) VALUES (0, 0)");
	}

	/**
	 * Empty, so the tables stay as onCreate made them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
