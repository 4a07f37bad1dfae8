package com.jaldara.libs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The save-file database: one row for each save file made. initDateBase must run before
 * getInstance; the helper keeps the application context for the save-file classes.
 */
public class SaveFileDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "savefile.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE = "savefile";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PACKAGENAME = "packagename";
    public static final String COLUMN_VERSIONCODE = "versioncode";
    public static final String COLUMN_VERSIONNAME = "versionname";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_MAIL = "mail";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SAVEPATH = "savepath";
    public static final String COLUMN_TIME = "time";

    private static SaveFileDatabaseHelper sInstance;

    private final Context mContext;

    private SaveFileDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized void initDateBase(Context context) {
        // one Application per process; a new one (as in tests) gets a new helper
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SaveFileDatabaseHelper(context.getApplicationContext());
        }
    }

    public static synchronized SaveFileDatabaseHelper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SaveFileDatabaseHelper.initDateBase was not called");
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PACKAGENAME + " TEXT, " + COLUMN_VERSIONCODE + " INTEGER, " + COLUMN_VERSIONNAME + " TEXT, "
                + COLUMN_AUTHOR + " TEXT, " + COLUMN_MAIL + " TEXT, " + COLUMN_UID + " INTEGER, " + COLUMN_TYPE
                + " INTEGER, " + COLUMN_SAVEPATH + " TEXT, " + COLUMN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
