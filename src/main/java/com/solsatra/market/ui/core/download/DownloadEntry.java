/*
 * Plain record for one row of the downloads table. The static column names are read once from
 * Strings. The public fields are filled by DownloadStore from a cursor, or by DownloadManager2
 * from a live DownloadTask. It holds no logic beyond a default total and a debug string.
 */
package com.solsatra.market.ui.core.download;

import com.solsatra.market.ui.detail2.Strings;

class DownloadEntry
{
    /**
     * COLUMN_ID appears only in the CREATE TABLE statement. insert and update never write it, so
     * SQLite assigns the row id itself.
     */
    public static final String COLUMN_ID;
    public static final String COLUMN_KEY;
    public static final String COLUMN_PATH;
    public static final String COLUMN_DOWNLOADED;
    public static final String COLUMN_TOTAL;
    public static final String COLUMN_STATE;
    public static final String COLUMN_NAME;
    public static final String COLUMN_ETAG;
    public static final String COLUMN_MODE;
    public static final String COLUMN_INFO;
    public String key;
    public String path;
    public int downloaded;
    public int total;
    public int state;
    public String etag;
    public String name;
    public int mode;
    public String info;
    
    static {
        COLUMN_ID = Strings.DOWNLOAD_COLUMN_ID;
        COLUMN_KEY = Strings.DOWNLOAD_COLUMN_KEY;
        COLUMN_PATH = Strings.DOWNLOAD_COLUMN_PATH;
        COLUMN_DOWNLOADED = Strings.DOWNLOAD_COLUMN_DOWNLOADED;
        COLUMN_TOTAL = Strings.DOWNLOAD_COLUMN_TOTAL;
        COLUMN_STATE = Strings.DOWNLOAD_COLUMN_STATE;
        COLUMN_NAME = Strings.DOWNLOAD_COLUMN_NAME;
        COLUMN_ETAG = Strings.DOWNLOAD_COLUMN_ETAG;
        COLUMN_MODE = Strings.DOWNLOAD_COLUMN_MODE;
        COLUMN_INFO = Strings.DOWNLOAD_COLUMN_INFO;
    }
    {
        // A new entry starts with total -1. DownloadTask uses the same value for a content length
        // it has not yet read from a response.
        total = -1;
    }
    
    public DownloadEntry() {
        super();
    }
    
    public String toString() {
        return "[" + this.key + " " + this.path + " " + this.state + " " + this.downloaded + " " + this.total + "  " + this.etag + "  " + this.name + " " + this.info + "]";
    }
}
