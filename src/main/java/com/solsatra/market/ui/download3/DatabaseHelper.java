/*
 * Creates the local SQLite database that records downloads, at schema version 1. onCreate builds
 * two tables with the same columns, one under TABLE_NAME and one named f. Each has text columns
 * for URL, tag and name and integer columns for app id, thread id and downloaded bytes. onUpgrade
 * drops the TABLE_NAME table and runs onCreate again.
 */
package com.solsatra.market.ui.download3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatra.market.ui.apps.Constants2;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1; raising this number makes SQLiteOpenHelper call onUpgrade on databases that
        // already exist.
        super(context, Constants2.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = Constants2.SQL_CREATE_TABLE + " " + Constants2.TABLE_NAME
                + Constants2.SQL_COLUMNS_START + Constants2.COLUMN_URL + " "
                + Constants2.SQL_TEXT_TYPE + Constants2.COLUMN_TAG + " "
                + Constants2.SQL_TEXT_TYPE + Constants2.COLUMN_NAME + " "
                + Constants2.SQL_TEXT_TYPE + Constants2.COLUMN_APP_ID + " "
                + Constants2.SQL_INT_TYPE + "," + Constants2.COLUMN_THREAD_ID + " "
                + Constants2.SQL_INT_TYPE + "," + Constants2.COLUMN_DOWNLOADED + " "
                + Constants2.SQL_INT_TYPE + ")";
        db.execSQL(createTableSql);
        // Table "f" keeps the entries of finished downloads
        String createFinishedTableSql = Constants2.SQL_CREATE_TABLE + " f" + Constants2.SQL_COLUMNS_START
                + Constants2.COLUMN_URL + " " + Constants2.SQL_TEXT_TYPE
                + Constants2.COLUMN_TAG + " " + Constants2.SQL_TEXT_TYPE
                + Constants2.COLUMN_NAME + " " + Constants2.SQL_TEXT_TYPE
                + Constants2.COLUMN_APP_ID + " " + Constants2.SQL_INT_TYPE + ","
                + Constants2.COLUMN_THREAD_ID + " " + Constants2.SQL_INT_TYPE + ","
                + Constants2.COLUMN_DOWNLOADED + " " + Constants2.SQL_INT_TYPE + ")";
        db.execSQL(createFinishedTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(Constants2.SQL_DROP_TABLE + " " + Constants2.TABLE_NAME);
        onCreate(db);
    }
}
