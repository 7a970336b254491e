/*
 * Opens version 1 of a second SQLite file holding one table of XML text per id.
 */
package com.biz.selly.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local product database of the PRDX service: the ingredient XML of each product (prdx), keyed
 * by product id and stamped with the time it was last stored.
 */
public class PrdDatabaseHelper extends SQLiteOpenHelper {

	public PrdDatabaseHelper(Context context) {
		super(context, "selly_prdx.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE prdx (_id INTEGER PRIMARY KEY, xml TEXT, stmp INTEGER)");
		// The stmp index serves queries that filter or order by the stored time.
		db.execSQL("CREATE INDEX prdx_stmp ON prdx (stmp)");
	}

	/**
	 * Empty, as in DatabaseHelper.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
