/*
 * Keeps a SQLite table, reached through DatabaseHelper, whose rows pair a package name with a
 * version name, an entry key and value, a mod state and an app name. insertEntries writes one row
 * per map entry and removeEntry deletes a package's rows. queryIntMap, hasEntry and hasEntries
 * read the table back, and dispatchRows reduces it to one row per package and hands each to
 * DownloadStarter or the ImageLoader2 queues. Every method is static synchronized on the class, so
 * calls run one at a time. All but insertRow and hasEntries use the static context set by the
 * constructor, so an instance must be built first.
 */
package com.solsatra.market.ui.cache;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.solsatra.market.ui.overlay.common.Constants2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * Static access to the cached package table; every call opens and closes its own database.
 */
public class CacheStore {
    /**
     * Shared by every static method here and by CacheHandler; each new CacheStore overwrites it,
     * so the last constructed instance's context wins.
     */
    static Context context;

    public static Handler handler = new CacheHandler();

    /**
     * Assigns the static field through this, so constructing an instance only sets the shared
     * context.
     */
    public CacheStore(Context context) {
        this.context = context;
    }

    /**
     * Uses the passed context rather than the static one, so it works before any CacheStore
     * exists. Ordinary exceptions are printed and swallowed, so callers cannot tell whether the
     * row was written; Errors are rethrown after the database is closed.
     */
    public static synchronized void insertRow(String systemPackageName, int versionCode, int actualUpdated, Context context) {
        SQLiteDatabase mDatabase = null;
        try {
            mDatabase = new DatabaseHelper(context)
                    .getWritableDatabase();
            // Bind order is actualUpdated, then package name, then versionCode, so the
            // placeholders in SQL_INSERT_ROW must appear in that order.
            mDatabase.execSQL(
                    Constants2.SQL_INSERT_ROW,
                    new Object[]{Integer.valueOf(actualUpdated), systemPackageName,
                            Integer.valueOf(versionCode)});
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
            // Only non-Exception throwables reach this branch; the database is closed before they
            // propagate.
            throw th;
        }
    }

    /**
     * Builds DELETE FROM table WHERE package=? from Constants2 pieces joined by spaces and deletes
     * every row for the package, not just one. A failure is printed and swallowed.
     */
    public static synchronized void removeEntry(String systemPackageName) {
        SQLiteDatabase mDatabase = null;
        try {
            mDatabase = new DatabaseHelper(context)
                    .getWritableDatabase();
            mDatabase.execSQL(
                    Constants2.SQL_DELETE_FROM + " " + Constants2.TABLE_NAME
                            + " " + Constants2.SQL_WHERE + " " + Constants2.COLUMN_PACKAGE_NAME + "=?",
                    new String[]{systemPackageName});
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
    }

    /**
     * Writes one row per map entry, all sharing the same package, version name, mod state and app
     * name. For example, a map {1=10, 2=20} yields two rows that differ only in key and value. An
     * empty map commits an empty transaction.
     */
    public static synchronized void insertEntries(String packageName, String versionName, Map<?, ?> dBindex, int modState,
                                                  String appName) {
        SQLiteDatabase mDatabase = null;
        try {
            mDatabase = new DatabaseHelper(context)
                    .getWritableDatabase();
            // The transaction makes the batch all-or-nothing. If any insert throws,
            // setTransactionSuccessful is skipped, endTransaction rolls back every row, and the
            // outer catch prints the error.
            mDatabase.beginTransaction();
            try {
                for (Map.Entry<?, ?> entry : dBindex.entrySet()) {
                    // Six bind arguments follow, so SQL_VALUES_CLAUSE must close the column list
                    // and supply six placeholders in this column order. Keys and values are bound
                    // as whatever objects the map holds.
                    mDatabase.execSQL(Constants2.SQL_INSERT_INTO + " "
                                    + Constants2.TABLE_NAME + "(" + Constants2.COLUMN_PACKAGE_NAME + ","
                                    + Constants2.COLUMN_VERSION_NAME + ","
                                    + Constants2.COLUMN_ENTRY_KEY + ","
                                    + Constants2.COLUMN_ENTRY_VALUE + ","
                                    + Constants2.COLUMN_MOD_STATE + ","
                                    + Constants2.COLUMN_APP_NAME + Constants2.SQL_VALUES_CLAUSE,
                            new Object[]{packageName, versionName,
                                    entry.getKey(), entry.getValue(),
                                    Integer.valueOf(modState), appName});
                }
                mDatabase.setTransactionSuccessful();
            } finally {
                // Runs even when an insert throws, so the transaction is always ended before the
                // database is closed.
                mDatabase.endTransaction();
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
    }

    /**
     * Returns true when the table holds at least one row, checking only whether the first row
     * exists. It takes its own context, like insertRow. Any exception yields false.
     */
    public static synchronized boolean hasEntries(Context context) {
        boolean cond = false;
        Cursor cursor = null;
        SQLiteDatabase mDatabase = null;
        try {
            mDatabase = new DatabaseHelper(context).getReadableDatabase();
            cursor = mDatabase.rawQuery(Constants2.SQL_SELECT_ALL_FROM + " "
                    + Constants2.TABLE_NAME, null);
            if (cursor.moveToNext()) {
                mDatabase.close();
                cond = true;
            }
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            // A query failure is reported as an empty table, the same as no rows.
            cond = false;
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
        return cond;
    }

    /*
     * options 1 starts a DownloadStarter service per stored package,
     * options 2 queues them and starts directly while fewer than 3 are active.
     */
    public static synchronized void dispatchRows(int options) {
        // Exceptions in the loops are printed and swallowed, so a failure midway leaves earlier
        // packages already dispatched.
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            cursor = database.rawQuery(Constants2.SQL_SELECT_ALL_FROM + " "
                    + Constants2.TABLE_NAME, null);
            // Each list gathers one column's value from the first row of each distinct package, in
            // first-seen order. The dispatch loops read all four lists at the same index i, bounded by the
            // package list's size.
            ArrayList<String> packageName = new ArrayList<String>();
            ArrayList<String> intentPkgName = new ArrayList<String>();
            ArrayList<String> versionPkgName = new ArrayList<String>();
            ArrayList<Integer> versionCode = new ArrayList<Integer>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String storedPackage = cursor.getString(cursor.getColumnIndex(Constants2.COLUMN_PACKAGE_NAME));
                    // Computed once per row, before the package is added, so the other three lists
                    // make the same keep-or-skip decision and stay index-aligned. For example,
                    // rows (A, appA), (A, appA2), (B, appB) give packageName [A, B] and
                    // intentPkgName [appA, appB]. The second A row is ignored, including its
                    // differing values.
                    boolean isNewPackage = !packageName.contains(storedPackage);
                    if (isNewPackage) {
                        packageName.add(storedPackage);
                    }
                    String storedAppName = cursor.getString(cursor.getColumnIndex(Constants2.COLUMN_APP_NAME));
                    if (isNewPackage) {
                        intentPkgName.add(storedAppName);
                    }
                    String storedVersion = cursor.getString(cursor.getColumnIndex(Constants2.COLUMN_VERSION_NAME));
                    if (isNewPackage) {
                        versionPkgName.add(storedVersion);
                    }
                    // The list named versionCode is filled from the mod state column, not a
                    // version column.
                    int modState = cursor.getInt(cursor.getColumnIndex(Constants2.COLUMN_MOD_STATE));
                    if (isNewPackage) {
                        versionCode.add(Integer.valueOf(modState));
                    }
                }
            }
            if (options == 1 && packageName != null) {
                for (int i = 0; i < packageName.size(); i++) {
                    // Starts one DownloadStarter service per distinct package, carrying its app
                    // name, mod state, options, package name and version name as extras.
                    Intent objIntent = new Intent(context, DownloadStarter.class);
                    objIntent.putExtra(Constants2.COLUMN_APP_NAME, (String) intentPkgName.get(i));
                    // The cast selects the Serializable overload of putExtra, so the receiver must
                    // read this extra as a Serializable Integer.
                    objIntent.putExtra(Constants2.COLUMN_MOD_STATE, (Serializable) versionCode.get(i));
                    objIntent.putExtra(Constants2.EXTRA_OPTIONS, options);
                    objIntent.putExtra(Constants2.EXTRA_PACKAGE_NAME, (String) packageName.get(i));
                    objIntent.putExtra(Constants2.EXTRA_VERSION_NAME, (String) versionPkgName.get(i));
                    context.startService(objIntent);
                }
            }
            if (options == 2 && packageName != null) {
                for (int i = 0; i < packageName.size(); i++) {
                    // Adds a package only when it has no pending entry, so a package already
                    // queued keeps its earlier array. The array holds package, version name, mod
                    // state as text, and app name.
                    if (ImageLoader2.pendingQueue.get(packageName.get(i)) == null) {
                        ImageLoader2.pendingQueue.put(packageName.get(i),
                                new String[]{(String) packageName.get(i),
                                        (String) versionPkgName.get(i),
                                        versionCode.get(i) + "",
                                        (String) intentPkgName.get(i)});
                    }
                    // The size check is repeated for each package. Whether later packages still
                    // start therefore depends on what start2 does to activeQueue; a package
                    // skipped here stays in pendingQueue.
                    if (ImageLoader2.activeQueue.size() < 3) {
                        DownloadStarter.start2((String) packageName.get(i), context,
                                options, (String) versionPkgName.get(i),
                                versionCode.get(i), (String) intentPkgName.get(i));
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
    }

    /**
     * Runs SQL_SELECT_ENTRY_MAP for the package and reads columns 0 and 1 as integer key and
     * value. A repeated key keeps the last row's value. Returns an empty map when nothing matches.
     * On an exception it returns whatever was gathered before the failure.
     */
    public static synchronized Map<Integer, Integer> queryIntMap(String packageName) {
        Cursor cursor = null;
        Map<Integer, Integer> serverIDMap = new HashMap<Integer, Integer>();
        SQLiteDatabase mDatabase = null;
        try {
            mDatabase = new DatabaseHelper(context).getReadableDatabase();
            cursor = mDatabase.rawQuery(Constants2.SQL_SELECT_ENTRY_MAP, new String[]{packageName});
            while (cursor.moveToNext()) {
                serverIDMap.put(Integer.valueOf(cursor.getInt(0)), Integer.valueOf(cursor.getInt(1)));
            }
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
        return serverIDMap;
    }

    /**
     * Scans every row in Java and compares package names, stopping at the first match. Rows with a
     * null package are skipped, and a null argument never matches because equals(null) is false.
     * Any exception yields false.
     */
    public static synchronized boolean hasEntry(String packageName) {
        boolean cond = false;
        Cursor cursor = null;
        SQLiteDatabase mDatabase = null;
        try {
            String storedPackageName;
            mDatabase = new DatabaseHelper(context).getReadableDatabase();
            cursor = mDatabase.rawQuery(Constants2.SQL_SELECT_ALL_FROM + " "
                    + Constants2.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                storedPackageName = cursor.getString(cursor.getColumnIndex(Constants2.COLUMN_PACKAGE_NAME));
                if (storedPackageName != null && storedPackageName.equals(packageName)) {
                    cond = true;
                    break;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            // A failed scan is reported as not found, even if a match was seen before the failure.
            cond = false;
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
        return cond;
    }
}
