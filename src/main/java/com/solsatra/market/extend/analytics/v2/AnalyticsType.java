package com.solsatra.market.extend.analytics.v2;

/**
 * Numbers and event ids of the app's analytics. Each ROOT_* number is one log group: LogService
 * hands all of them to the engine, which keeps one file per number and posts it to the stats path
 * with that number. The EVENT_* ids go in the first column of the events AnalyticsV2 makes itself;
 * the other events take the ids their callers pass.
 */
public class AnalyticsType {

	/** Market use: open, search, item and topic views (AppData). */
	public static final String ROOT_MARKET = "1";

	/** Clicks on recommended items: caller's id, position and tag (DownloadLogBean). */
	public static final String ROOT_CLICK = "2";

	/** Downloads (DownloadLogBean). */
	public static final String ROOT_DOWNLOAD = "3";

	/** Installs and data moves: caller's id (InstallData). */
	public static final String ROOT_INSTALL = "4";

	/** Apps added to or removed from the device since the last report (AppData, id add/del). */
	public static final String ROOT_APPS = "5";

	public static final String EVENT_OPEN_MARKET = "200001";
	public static final String EVENT_SEARCH = "200002";
	public static final String EVENT_VIEW_ITEM = "200003";
	public static final String EVENT_VIEW_TOPIC = "200004";

	public static final String EVENT_DOWNLOAD_START = "300001";
	public static final String EVENT_DOWNLOAD_CANCEL = "300002";
	public static final String EVENT_DOWNLOAD_COMPLETE = "300003";
	public static final String EVENT_DOWNLOAD_ERROR = "300004";
	public static final String EVENT_DOWNLOAD_DRIVE_CHANGED = "300005";
}
