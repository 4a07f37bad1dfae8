package com.solsatra.market.ui.download3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatra.market.ui.apps.Constants2;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, Constants2.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        String str = Constants2.SQL_CREATE_TABLE + " " + Constants2.TABLE_NAME
                + Constants2.SQL_COLUMNS_START + Constants2.COLUMN_URL + " "
                + Constants2.SQL_TEXT_TYPE + Constants2.COLUMN_TAG + " "
                + Constants2.SQL_TEXT_TYPE + Constants2.COLUMN_NAME + " "
                + Constants2.SQL_TEXT_TYPE + Constants2.COLUMN_APP_ID + " "
                + Constants2.SQL_INT_TYPE + "," + Constants2.COLUMN_THREAD_ID + " "
                + Constants2.SQL_INT_TYPE + "," + Constants2.COLUMN_DOWNLOADED + " "
                + Constants2.SQL_INT_TYPE + ")";
        sQLiteDatabase.execSQL(str);
        // Table "f" keeps the entries of finished downloads
        String str2 = Constants2.SQL_CREATE_TABLE + " f" + Constants2.SQL_COLUMNS_START
                + Constants2.COLUMN_URL + " " + Constants2.SQL_TEXT_TYPE
                + Constants2.COLUMN_TAG + " " + Constants2.SQL_TEXT_TYPE
                + Constants2.COLUMN_NAME + " " + Constants2.SQL_TEXT_TYPE
                + Constants2.COLUMN_APP_ID + " " + Constants2.SQL_INT_TYPE + ","
                + Constants2.COLUMN_THREAD_ID + " " + Constants2.SQL_INT_TYPE + ","
                + Constants2.COLUMN_DOWNLOADED + " " + Constants2.SQL_INT_TYPE + ")";
        sQLiteDatabase.execSQL(str2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        sQLiteDatabase.execSQL(Constants2.SQL_DROP_TABLE + " " + Constants2.TABLE_NAME);
        onCreate(sQLiteDatabase);
    }
}
