/*
 * Opens the SQLite database that keeps download records and creates a single table in it. The
 * column names come from DownloadEntry and the SQL keywords come from Strings. Any version change
 * drops the table and builds it again, so stored rows do not survive an upgrade.
 */
package com.solsatra.market.ui.core.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatra.market.ui.detail2.Strings;

class DownloadDbHelper extends SQLiteOpenHelper {
    DownloadDbHelper(final Context context) {
        // Version 3. Raising this number makes onUpgrade run, which throws away every stored
        // download row.
        super(context, DownloadStore.DATABASE_NAME, null, 3);
    }
    
    public void onCreate(final SQLiteDatabase db) {
        // DownloadStore reads columns by name through getColumnIndex. A column added here
        // therefore also needs a field in DownloadEntry, a put in insert and update, and a read in
        // loadAll.
        db.execSQL(Strings.SQL_CREATE_TABLE + " " + DownloadStore.TABLE_NAME + " (" + DownloadEntry.COLUMN_ID + " " + Strings.SQL_TYPE_INTEGER + " " + Strings.SQL_PRIMARY_KEY + "," + DownloadEntry.COLUMN_KEY + " " + Strings.SQL_TYPE_TEXT + "," + DownloadEntry.COLUMN_PATH + " " + Strings.SQL_TYPE_TEXT + "," + DownloadEntry.COLUMN_DOWNLOADED + " " + Strings.SQL_TYPE_INTEGER + "," + DownloadEntry.COLUMN_TOTAL + " " + Strings.SQL_TYPE_INTEGER + "," + DownloadEntry.COLUMN_STATE + " " + Strings.SQL_TYPE_INTEGER + "," + DownloadEntry.COLUMN_ETAG + " " + Strings.SQL_TYPE_TEXT + "," + DownloadEntry.COLUMN_NAME + " " + Strings.SQL_TYPE_TEXT + "," + DownloadEntry.COLUMN_MODE + " " + Strings.SQL_TYPE_INTEGER + "," + DownloadEntry.COLUMN_INFO + " " + Strings.SQL_TYPE_TEXT + " );");
    }
    
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL(Strings.SQL_DROP_TABLE + " " + DownloadStore.TABLE_NAME);
        onCreate(db);
    }
}
