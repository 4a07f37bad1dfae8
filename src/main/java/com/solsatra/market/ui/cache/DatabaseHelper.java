/*
 * Creates and versions the local SQLite table that records per-URL download state: a preference
 * key, label, URL, a block id, bytes done in that block, and a type. The schema version is fixed
 * at 1, and an upgrade drops the table and recreates it, which discards all saved progress.
 */
package com.solsatra.market.ui.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatra.market.ui.overlay.util.Constants2;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, Constants2.DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No separator is added here after the text columns, so any comma between them has to come
		// from SQL_TEXT_TYPE itself.
		db.execSQL(Constants2.SQL_CREATE_TABLE + " " +
				Constants2.TABLE_NAME + 
				Constants2.SQL_COLUMNS_START + 
				Constants2.COLUMN_PREF_KEY + " " + 
				Constants2.SQL_TEXT_TYPE + 
				Constants2.COLUMN_LABEL + " " + 
				Constants2.SQL_TEXT_TYPE + 
				Constants2.COLUMN_URL + " " + 
				Constants2.SQL_TEXT_TYPE + 
				Constants2.COLUMN_THREAD_ID + " " + 
				Constants2.SQL_INTEGER_TYPE + "," + 
				Constants2.COLUMN_DONE_BYTES + " " + 
				Constants2.SQL_INTEGER_TYPE + "," + 
				Constants2.COLUMN_TYPE + " " +
				Constants2.SQL_INTEGER_TYPE + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(Constants2.SQL_DROP_TABLE + " " + Constants2.TABLE_NAME);
		onCreate(db);
	}
}
