/*
 * Downloads one URL in fixed-size blocks on worker threads, resuming from per-block progress saved
 * in CacheStore. The constructor connects once to learn the content length, picks the temporary
 * file and reloads the saved byte counts. download then starts a DownloadThread for each
 * unfinished block, polls the workers every second, restarts any that report -1, and passes
 * progress to the listener. Workers report back through setDownloadedBytes and
 * updateBlockProgress, and updateBlockProgress also persists each block. When the byte count
 * reaches the total, finish renames and checks the file. A good file is opened and the next queued
 * download is started; a bad one is deleted and downloaded once more.
 */
package com.solsatra.market.ui.cache;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;

import com.solsatra.market.ui.overlay.NetworkUtils;
import com.solsatra.market.ui.overlay.util.AppInfo2;
import com.solsatra.market.ui.overlay.util.AppInitializer;
import com.solsatra.market.ui.overlay.util.Constants2;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiThreadDownloader {

	private int downloadedBytes = 0;
	private DownloadThread[] threads;
	private File targetFile;
	/**
	 * Maps a block number, counted from 1, to the bytes already written in that block. It is
	 * filled from CacheStore or reset to zeros, and workers update it.
	 */
	private Map blockProgress = new ConcurrentHashMap();
	private int blockSize;
	private int code;
	private String prefKey;

	private boolean complete;
	private int totalSize = 0;
	private String url;
	private String localName;

	/**
	 * Shared by all blocks of this download: each restart of a worker that reported -1 spends one.
	 */
	private int retriesLeft = 3;
	private HttpURLConnection connection = null;
	private int type;
	private Context context;
	private String label;
	/**
	 * Counts failed file checks in finish per URL, shared by all instances so that a second
	 * failure stops the retries.
	 */
	private static Map retryCounts = new HashMap();

	public MultiThreadDownloader(Context context, String url, File target,
			int connectionsNum,
			int code,
			String prefKey,
			int type,
			String label) {
		try {
			this.type = type;
			this.label = label;
			this.prefKey = prefKey;
			this.context = context;
			this.url = url;
			this.code = code;
			URL remoteUrl = new URL(this.url);
			
			// mkdirs makes the target path a directory; the file itself is named inside it below.
			if (!target.exists()) {
				target.mkdirs();
			}

			threads = new DownloadThread[connectionsNum];

			this.connection = (HttpURLConnection) remoteUrl.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod(Constants2.HTTP_METHOD);
			connection.setRequestProperty(Constants2.BASE_HEADER_ONE, Constants2.BASE_HEADER_ONE_VALUE);
			connection.setRequestProperty(Constants2.BASE_HEADER_TWO, Constants2.BASE_HEADER_TWO_VALUE);
			connection.setRequestProperty(Constants2.REFERRING_URL_HEADER, remoteUrl.toString());
			connection.setRequestProperty(Constants2.BASE_HEADER_THREE, Constants2.BASE_HEADER_THREE_VALUE);
			connection.setRequestProperty(Constants2.BASE_HEADER_FOUR, Constants2.BASE_HEADER_FOUR_VALUE);
			connection.setRequestProperty(Constants2.BASE_HEADER_FIVE, Constants2.BASE_HEADER_FIVE_VALUE);
			connection.connect();

			logHeaders(connection);
			
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				totalSize = connection.getContentLength();
				
				// Records the length in DownloadThread's shared map, keyed by URL.
				DownloadThread.fileSizes.put(url, totalSize);
				
				localName = AppInitializer.toFileName(this.url) + Constants2.TEMP_SUFFIX;
				
				if(type == 11111){
					targetFile = new File(target, Constants2.FIXED_FILE_NAME);
				} else {
					targetFile = new File(target, localName);
				}
				
				Map res = CacheStore.queryIntMap(url);
				if (res.size() > 0) {
					for (Iterator it = res.entrySet().iterator(); it.hasNext();) {
						Map.Entry entry = (Map.Entry) it.next();
						blockProgress.put(entry.getKey(), entry.getValue());
					}
				}

				// Saved progress is used only when it has one entry per block; the bytes already
				// written are then summed so the download resumes from that total.
				if (blockProgress.size() == threads.length) {
					for (int i = 0; i < threads.length; i++) {
						downloadedBytes += ((Integer) blockProgress
								.get(new Integer(i + 1))).intValue();
					}
				}
				
				// Ceiling division lets the last block take the remainder: 10 bytes on 3 threads
				// gives blocks of 4, covering 12, which is at least 10.
				blockSize = (totalSize % threads.length == 0) ? 
						(totalSize / threads.length) : (totalSize / threads.length + 1);
			}
		} catch (Exception e) {
			// Any setup failure, a malformed URL included, is rethrown unchecked, so the catch in
			// DownloadTask.run receives it.
			throw new IllegalStateException(e);
		}
	}

	public int download(ProgressListener listener) {
		try {
			URL remoteUrl = new URL(this.url);
			
			int connectionMode = 1;
			
			// When the block count differs from the saved progress, that progress is discarded and
			// every block starts from zero, and the new workers get mode 10 instead of 1.
			if (blockProgress.size() != threads.length) {
				blockProgress.clear();
				for (int i = 0; i < threads.length; i++) {
					blockProgress.put(new Integer(i + 1), new Integer(0));
				}
				downloadedBytes = 0;
				connectionMode = 10;
			}
			
			for (int i = 0; i < threads.length; i++) {
				// A block that is already full, or any block once the whole file is done, gets a
				// null slot, which the poll loop skips.
				if ((((Integer) blockProgress.get(i + 1))).intValue() < blockSize
						&& downloadedBytes < totalSize) {
					
					threads[i] = new DownloadThread(this, remoteUrl, targetFile, blockSize,
							(((Integer) blockProgress.get(new Integer(i + 1)))).intValue(),
							i + 1,
							this.connection,
							connectionMode);
					
					threads[i].setPriority(7);
					threads[i].start();
				} else {
					threads[i] = null;
				}
			}

			// The CacheStore record is replaced with the current block map so that a later
			// constructor can reload it; with a null label it is only removed.
			CacheStore.removeEntry(this.url);

			if(label != null){
				CacheStore.insertEntries(this.url, prefKey, blockProgress, type, label);	
			}
	
			boolean notFinished = true;
			while (notFinished) {
				// poll the worker threads once a second
				Thread.sleep(1000L);
				notFinished = false;
				for (int i = 0; i < threads.length; i++) {
					if ((threads[i] != null) && (!threads[i].isFinished())) {
						// A worker reporting -1 is restarted from its saved block offset in mode
						// 1. Once retriesLeft goes negative, that restart no longer keeps the loop
						// going by itself, though any other unfinished worker still does.
						if (threads[i].getDownloaded() == -1L) {
							--retriesLeft ;
							notFinished = retriesLeft >= 0;
							threads[i] = new DownloadThread(this, remoteUrl,
									targetFile, blockSize,
									(((Integer) blockProgress.get(i + 1))).intValue(),
									i + 1,
									this.connection,
									1);
							threads[i].setPriority(7);
							threads[i].start();
						} else {
							notFinished = true;
						}
					}
				}
				// update notification bar
				if (listener != null)
					listener.onProgress(downloadedBytes);
			}
			
			// finish runs only when the count equals the total exactly; otherwise the count
			// reached is just returned.
			if(downloadedBytes == totalSize){
				finish();	
			}
		} catch (Exception e) {
		}

		return downloadedBytes;
	}

	protected synchronized void setDownloadedBytes(int bytes) {
		this.downloadedBytes = bytes;
	}

	/**
	 * Stores one block's byte count and writes the same row to CacheStore, which is what the
	 * constructor reads back when resuming.
	 */
	protected synchronized void updateBlockProgress(int key, int workedBytes) {
		blockProgress.put(key, workedBytes);
		CacheStore.insertRow(url, key, workedBytes, context);
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * Drops the URL from both download queues and deletes the file through AppInfo2, using
	 * localName minus its last character. After a two-second wait it starts the URL again on one
	 * connection, but only when value is true.
	 */
	private void retry(boolean value){
		try {
			 ImageLoader2.pendingQueue.remove(this.url);
			 ImageLoader2.activeQueue.remove(this.url);
			 AppInfo2.deleteDownload(this.localName.substring(0, this.localName.length() - 1), this.context, this.type);
			 Thread.sleep(2000L);
			 if(value) DownloadStarter.start2(this.url, this.context, 1, this.prefKey, this.type, this.label);
		} catch (Exception e) {
		} 
	}

	private void finish(){
		try {
			CacheStore.removeEntry(this.url);

			// Type 11111 writes to a fixed file name, so it skips the rename, the check and the
			// queue handling and only signals -10 to the handler.
			if(this.type != 11111){
				File renamed = renameTempFile();
				Thread.sleep(500L);

				if(retryCounts.get(this.url) == null){
					retryCounts.put(this.url, 0);
				}
					
				// The check runs on the renamed path: localName without its last character, inside
				// the directory for this type.
				if(AppInfo2.isValidFile(this.context, AppInfo2.getDirectoryPath(this.type) + "/" + this.localName.substring(0, this.localName.length() - 1))){
					CacheStore.handler.sendEmptyMessage(type);
					ImageLoader2.pendingQueue.remove(this.url);
					ImageLoader2.activeQueue.remove(this.url);
					saveTaskToPrefs();
					Intent resultIntent = AppInfo2.getOpenIntent(this.context, renamed);
					this.context.startActivity(resultIntent);
					// Progress entries may be keyed by the label, the label with a slash, or its
					// first four characters followed by .. or ../, so every form is removed.
					DownloadTask.progressByName.remove(this.label + "/");
					DownloadTask.progressByName.remove(this.label);
					if(label.length() > 4){
						DownloadTask.progressByName.remove(label.substring(0, 4) + "../");
						DownloadTask.progressByName.remove(label.substring(0, 4) + "..");
					}
					NetworkUtils.showNotification(	android.R.drawable.stat_sys_download_done, 
							this.context, 
							Constants2.NOTIFY_DOWNLOAD_DONE, 
							this.type, 
							Notification.FLAG_NO_CLEAR, 
							resultIntent, 
							this.label, 
							-1);
	
					// At most three downloads are kept active: when fewer are running, the first
					// pending entry that is not already active is started. Pending values are
					// arrays holding the URL, the preference key, the type as text and the label.
					if(ImageLoader2.pendingQueue.size() > 0){
						int activeSize = ImageLoader2.activeQueue.size();
						if(activeSize < 3){
							// start the first pending download that is not active yet
							for (Iterator iter = ImageLoader2.pendingQueue
									.entrySet().iterator(); iter.hasNext();) {
								Map.Entry element = (Map.Entry) iter.next();
								if(!ImageLoader2.activeQueue.contains(element.getKey())){
									DownloadStarter.start2(((String[])element.getValue())[0],
											this.context, 
											1, 
											((String[])element.getValue())[1], 
											Integer.valueOf(((String[])element.getValue())[2]),
											((String[])element.getValue())[3]	);
									break;
								}
							}
						}
	
					}
				} else {
					DownloadTask.progressByName.remove(this.label + "/");
					DownloadTask.progressByName.remove(this.label);
					if(this.label.length() > 4){
						DownloadTask.progressByName.remove(this.label.substring(0, 4) + "../");
						DownloadTask.progressByName.remove(this.label.substring(0, 4) + "..");
					}
					// Notification 100 is cancelled only when fewer than two progress entries
					// remain.
					if(DownloadTask.progressByName.size() < 2)
						NetworkUtils.cancelNotification(this.context, 100);
					Thread.sleep(3000L);
					// retry once before giving up
					int curRetryCount = ((Integer)retryCounts.get(this.url)).intValue();
						curRetryCount ++;
						retryCounts.put(this.url, curRetryCount);
					if(curRetryCount < 2){
					   retry(true);
					} else {
						ImageLoader2.pendingQueue.remove(this.url);
						retryCounts.put(this.url, 0);
						retry(false);
					}
				}
			} else {
				CacheStore.handler.sendEmptyMessage(-10);
			}
		} catch (Exception e) {
		}
	}

	public static void logHeaders(HttpURLConnection connection) {
		Map h = getHeaders(connection);
		for (Iterator iter = h.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			log(((element.getKey() != null) ? element.getKey() + ":" : "") + 
					element.getValue());
		}
	}
	/**
	 * Reads headers by index until getHeaderField returns null. The key at index 0 is usually null
	 * for the status line, and logHeaders prints it without a key prefix. A repeated header name
	 * keeps only its last value.
	 */
	public static Map getHeaders(HttpURLConnection connection) {
		
		Map headers = new LinkedHashMap();
		int i = 0;
		while (true) {
			String value = connection.getHeaderField(i);
			if (value == null) {
				break;
			}

			headers.put(connection.getHeaderFieldKey(i), value);
			i++;
		}

		return headers;
	}

	private static void log(String message) {
	}

	/**
	 * Renames the file with the full localName to the same name without its last character, in the
	 * directory for this type, and returns the new file.
	 */
	private File renameTempFile(){
		File finalFile = new File(AppInfo2.getDirectoryPath(this.type) + "/" + this.localName.substring(0, this.localName.length() - 1));
		File old = new File(AppInfo2.getDirectoryPath(type) + "/" + this.localName.substring(0, this.localName.length()));
		old.renameTo(finalFile);
		return finalFile;
	}

	/**
	 * Stores the final file name, type and label, joined by semicolons, under prefKey; commit
	 * writes them synchronously.
	 */
	private void saveTaskToPrefs(){
	SharedPreferences preferences = context.getSharedPreferences(Constants2.PREFS_NAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preferences.edit();
	editor.putString(this.prefKey, this.localName.substring(0, this.localName.length() - 1) + ";" +
			this.type + ";" + this.label);
	editor.commit();
	}
}
