/*
 * Data access for the downloads table. loadAll reads the matching rows into DownloadEntry objects
 * when the manager starts. insert, update and delete each write one entry, with update and delete
 * matching rows by key and path. Each method opens the database through DownloadDbHelper and
 * closes it before returning, so no connection is held between calls. insert and update are
 * synchronized on the store; loadAll and delete are not.
 */
package com.solsatra.market.ui.core.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsatra.market.ui.detail2.Strings;

import java.util.ArrayList;
import java.util.List;

class DownloadStore {
    static final String DATABASE_NAME;
    static final String TABLE_NAME;
    private DownloadDbHelper dbHelper;
    
    static {
        // The database and the table take their names from the same Strings constant, so both
        // share one name.
        DATABASE_NAME = Strings.DOWNLOAD_DATABASE;
        TABLE_NAME = Strings.DOWNLOAD_DATABASE;
    }
    
    public DownloadStore(final Context context) {
        super();
        this.dbHelper = new DownloadDbHelper(context);
    }
    
    /**
     * Copies every column except the row id into a new DownloadEntry per row. A total stored as -1
     * stays -1.
     */
    public List loadAll() {
        final List<DownloadEntry> entries = new ArrayList<DownloadEntry>();
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // A null projection selects all columns. Rows are filtered by
        // Strings.DOWNLOAD_STATE_SELECTION with "4" as its only argument. DownloadManager2 also
        // skips state-4 entries on its own.
        final Cursor cursor = db.query(DownloadStore.TABLE_NAME, null, Strings.DOWNLOAD_STATE_SELECTION, new String[] { "4" }, null, null, null);
        while (cursor.moveToNext()) {
            final DownloadEntry entry = new DownloadEntry();
            entry.key = cursor.getString(cursor.getColumnIndex(DownloadEntry.COLUMN_KEY));
            entry.path = cursor.getString(cursor.getColumnIndex(DownloadEntry.COLUMN_PATH));
            entry.downloaded = cursor.getInt(cursor.getColumnIndex(DownloadEntry.COLUMN_DOWNLOADED));
            entry.total = cursor.getInt(cursor.getColumnIndex(DownloadEntry.COLUMN_TOTAL));
            entry.state = cursor.getInt(cursor.getColumnIndex(DownloadEntry.COLUMN_STATE));
            entry.etag = cursor.getString(cursor.getColumnIndex(DownloadEntry.COLUMN_ETAG));
            entry.name = cursor.getString(cursor.getColumnIndex(DownloadEntry.COLUMN_NAME));
            entry.mode = cursor.getInt(cursor.getColumnIndex(DownloadEntry.COLUMN_MODE));
            entry.info = cursor.getString(cursor.getColumnIndex(DownloadEntry.COLUMN_INFO));
            entries.add(entry);
        }
        // The values have already been copied into entries, so closing the cursor and the database
        // before returning loses nothing.
        cursor.close();
        db.close();
        return entries;
    }
    
    /**
     * The row id is left to SQLite, so every call adds a new row even when a row with the same key
     * and path exists. Such duplicates are later updated and deleted together.
     */
    public synchronized void insert(final DownloadEntry entry) {
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(DownloadEntry.COLUMN_KEY, entry.key);
        values.put(DownloadEntry.COLUMN_PATH, entry.path);
        values.put(DownloadEntry.COLUMN_DOWNLOADED, entry.downloaded);
        values.put(DownloadEntry.COLUMN_TOTAL, entry.total);
        values.put(DownloadEntry.COLUMN_STATE, entry.state);
        values.put(DownloadEntry.COLUMN_ETAG, entry.etag);
        values.put(DownloadEntry.COLUMN_NAME, entry.name);
        values.put(DownloadEntry.COLUMN_MODE, entry.mode);
        values.put(DownloadEntry.COLUMN_INFO, entry.info);
        db.insert(DownloadStore.TABLE_NAME, null, values);
        db.close();
    }
    
    public void delete(final DownloadEntry entry) {
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The selection arguments are given as key first, then path.
        db.delete(DownloadStore.TABLE_NAME, Strings.DOWNLOAD_KEY_PATH_SELECTION, new String[] { entry.key, entry.path });
        db.close();
    }
    
    /**
     * Rewrites every column, including key and path, of the rows that match the entry's own key
     * and path. If no row matches, nothing is written and no row is inserted.
     */
    public synchronized void update(final DownloadEntry entry) {
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(DownloadEntry.COLUMN_KEY, entry.key);
        values.put(DownloadEntry.COLUMN_PATH, entry.path);
        values.put(DownloadEntry.COLUMN_DOWNLOADED, entry.downloaded);
        values.put(DownloadEntry.COLUMN_TOTAL, entry.total);
        values.put(DownloadEntry.COLUMN_STATE, entry.state);
        values.put(DownloadEntry.COLUMN_ETAG, entry.etag);
        values.put(DownloadEntry.COLUMN_NAME, entry.name);
        values.put(DownloadEntry.COLUMN_MODE, entry.mode);
        values.put(DownloadEntry.COLUMN_INFO, entry.info);
        db.update(DownloadStore.TABLE_NAME, values, Strings.DOWNLOAD_KEY_PATH_SELECTION, new String[] { entry.key, entry.path });
        db.close();
    }
}
