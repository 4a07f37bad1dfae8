/*
 * Records analytics events as text lines in a cache file and uploads them in batches over HTTP.
 * start syncs a server clock offset and resends any leftover upload file. onEvent queues save,
 * which appends one parsed line per event to logcache.dat under a lock. end closes the stream and
 * appends the cache into log.dat; PostThread uploads that file and PostListener deletes it when
 * the server reports success. All disk and network work runs on one shared cached thread pool.
 */
package com.jaldara.lib.analytics.v1.analyticer.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.jaldara.lib.analytics.v1.analyticer.Analyticer;
import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.jaldara.lib.analytics.v1.domain.LogBean;
import com.jaldara.lib.analytics.v1.parser.LogParser;
import com.jaldara.lib.analytics.v1.parser.impl.CsvLogParser;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.HttpManager;
import com.jaldara.lib.network.PostExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.constants.Paths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogFileEngine implements Analyticer {
	private static LogFileEngine INSTANCE = null;

	/**
	 * Guards ps and fileName, so save never writes to a stream that end is closing.
	 */
	private static Object LOCK = new Object();
	/**
	 * Cached pool: the tasks from start and onEvent may run in parallel and in any order. An event
	 * saved before initTime finishes is stamped with the device clock.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Server time in ms and the device clock at the same moment; a 0 in either means no offset is
	 * known.
	 */
	private long networkStartTime;
	private long mobileStartTime;

	private PrintStream ps = null;
	private String fileName;
	private LogParser parser = null;
	/**
	 * Set when an upload is queued and cleared by the listener. flushTempFile returns early while
	 * it is set, so a repeated end starts no second upload.
	 */
	private boolean isPosting;

	private static final String URL = "http://stats.example/api/download.php";

	private static final String PREFS_TIME = "mzw_time";
	private static final String KEY_SERVERTIME = "serverTime";
	private static final String KEY_LOCALTIME = "localTime";

	/**
	 * Class.forName loads HttpManager up front, which runs its static initializer before any
	 * upload; a missing class is only printed.
	 */
	private LogFileEngine() {
		try {
			parser = new CsvLogParser();
			Class.forName("com.jaldara.lib.network.HttpManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the first response line as a long. Any failure, including a non-numeric reply, yields
	 * 0, which initTime treats as no sync.
	 */
	private long getServerTime() {
		long time = 0;
		java.net.HttpURLConnection conn = null;
		BufferedReader reader = null;
		InputStream ins;
		try {
			URL url2 = new URL(new StringBuilder(Paths.PATH_PREFIX_GENERAL).append("/mzw4m/mzw_time.php").toString());
			conn = (HttpURLConnection) url2.openConnection();
			conn.setReadTimeout(10 * 1000); // 读取超时
			conn.setConnectTimeout(10*1000);
			ins = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(ins));
			String line = reader.readLine();
			time = Long.valueOf(line);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return time;
	}
	
	/**
	 * Contacts the server only when a saved value is 0, and persists a fetched pair. Example: a
	 * reply of 1,700,000,000 is scaled to 1,700,000,000,000 ms and paired with the current device
	 * clock.
	 */
	private void initTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_TIME, Context.MODE_PRIVATE);
		networkStartTime = sp.getLong(KEY_SERVERTIME, 0);
		mobileStartTime = sp.getLong(KEY_LOCALTIME, 0);
		if(networkStartTime==0 || mobileStartTime ==0 ){
			networkStartTime = getServerTime();
			if(networkStartTime>0){
				networkStartTime*=1000;
				mobileStartTime = System.currentTimeMillis();
				SharedPreferences.Editor edit = sp.edit();
				edit.putLong(KEY_SERVERTIME, networkStartTime);
				edit.putLong(KEY_LOCALTIME, mobileStartTime);
				edit.commit();
			}
		}
	}

	public static synchronized LogFileEngine getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LogFileEngine();
		}
		return INSTANCE;
	}

	public void start(final Context context,AnalyticsPolicy policy) {
		
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
				initTime(context);
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		

		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 判断上次发送的文件还在
					String postFileName = getPostFileName(context);
					File postFile = new File(postFileName);
					if (postFile != null && postFile.exists()) {
						// 文件未被发送出去重新发送
						postFile(postFile);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 
	 * 记录一条统计事件
	 */
	public void onEvent(final Context context, final LogBean logBean) {
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				save(context, logBean);
			}
		});

	}

	/**
	 * Runs on a pool thread. While external storage is unmounted the event is dropped.
	 */
	public void save(Context context, LogBean logBean) {
		try {

			if (isSDCardMounted()) {
				// 只有在sd卡存在的情况下才会记录日志文件
				synchronized (LOCK) {
					// Opens the cache lazily in append mode, so lines from earlier sessions stay
					// there until end moves them.
					if (ps == null) {
						fileName = getTempFileName(context);// 获取文件名字
						FileOutputStream fos = new FileOutputStream(fileName, true);
						ps = new PrintStream(fos);
					}

					long time = System.currentTimeMillis();
					// Converts device time to server time. Example: synced at server 1,000,000 and
					// local 400,000, an event at local 400,500 gets 400,500 − 400,000 + 1,000,000
					// = 1,000,500.
					if(networkStartTime>0 && mobileStartTime> 0 ){
						time = System.currentTimeMillis() - mobileStartTime;
						time += networkStartTime;
					}
					
					logBean.setTime(time);
					
					String data = parser.parse(logBean);

					Log.i("mzw_ana", "serverTime:" + networkStartTime);

					Log.i("mzw_ana", data);

					ps.println(data);

					// Flushing after each line keeps the file complete even if end never runs.
					ps.flush();
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断sd卡是否已挂载
	 */
	public boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private String getTempFileName(Context context) {
		File file = new File(getBaseDir(context), "logcache.dat");
		return file.getAbsolutePath();
	}

	private String getPostFileName(Context context) {
		File file = new File(getBaseDir(context), "log.dat");
		return file.getAbsolutePath();
	}

	private File getBaseDir(Context context) {
		return getBaseDir(context, isSDCardMounted());
	}

	/**
	 * Uses <external root>/mzwlogs/<package>/ when mounted and <filesDir>/mzwlogs/ otherwise,
	 * creating the directory if needed.
	 */
	private File getBaseDir(Context context, boolean isSDCardMounted) {
		String path = null;
		if (isSDCardMounted) {
			path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/mzwlogs/").append(context.getPackageName()).append("/").toString();
		} else {
			path = new StringBuilder(context.getFilesDir().getAbsolutePath()).append("/mzwlogs/").toString();
		}
		File baseDir = new File(path);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		return baseDir;
	}

	/**
	 * Zeroing the offset makes the next start reload it from preferences. Closing under LOCK keeps
	 * save off the closed stream, and a later save reopens the cache.
	 */
	public void end(Context context) {
		networkStartTime = 0;
		mobileStartTime = 0;
		synchronized (LOCK) {
			if (ps != null) {
				try {
					ps.close();
					ps = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			flushTempFile(context);
		}

	}
	

	/**
	 * If the cache exists, it is appended to log.dat and posted. If only log.dat exists, that
	 * leftover is posted as is. If neither exists, nothing happens.
	 */
	private void flushTempFile(Context context) {
		if (isPosting) {
			return;
		}

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String tempFileName = getTempFileName(context);
			File tempFile = new File(tempFileName);
			String postFileName = getPostFileName(context);
			File postFile = new File(postFileName);
			boolean flushFlag = false;

			if (!tempFile.exists()) {
				if (postFile.exists()) {
					// 上次的文件未被发送成功
					flushFlag = true;
				}
			} else {
				flushFlag = true;
			}

			if (flushFlag) {
				if (!tempFile.exists()) {
					// 上次未被发送成功，直接发送
					postFile(postFile);
				} else {
					// Posts only after a successful copy; a failed copy leaves logcache.dat for
					// the next end.
					boolean copyFile = copyFile(tempFile, postFile);
					if (copyFile) {
						postFile(postFile);
					}
				}
			}
		}

	}

	/**
	 * Appends in 1 KB chunks, so an unsent log.dat grows rather than being replaced. On success
	 * srcFile is deleted; on failure a destFile created by this call is removed and an older one
	 * is kept.
	 */
	private boolean copyFile(File srcFile, File destFile) {
		InputStream ins = null;
		OutputStream out = null;
		boolean flag = true;
		boolean isOldExists = false;
		try {
			if (srcFile.exists()) {
				isOldExists = destFile.exists();
				ins = new FileInputStream(srcFile);
				out = new FileOutputStream(destFile, true);
				byte[] buff = new byte[1024];
				int len;
				while ((len = ins.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
			} else {
				flag = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (out != null) {
				try {
					out.close();
					if (!flag && !isOldExists) {
						// copy失败了，而本地的文件是新生成的则删除
						destFile.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ins != null) {
				try {
					ins.close();
					if (flag) {
						boolean delete = srcFile.delete();
						Log.i("mzw_ana", "delete:" + delete);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * isPosting is set before queuing, so flushTempFile sees it at once.
	 */
	private void postFile(final File postFile) {
		isPosting = true;
		EXECUTOR.execute(new PostThread(postFile));

	}

	private class PostThread implements Runnable {
		private File postFile;

		public PostThread(File postFile) {
			this.postFile = postFile;
		}

		@Override
		public void run() {
			// Sends the file's path under the key "files", and asks for the response to be parsed
			// into Result, which PostListener receives.
			Map<String, PostRequest.PostContent> contents = new HashMap<String, PostRequest.PostContent>();
			PostRequest.PostContent content = new PostRequest.PostContent(postFile.getAbsolutePath());
			contents.put("files", content);
			PostRequest request = new PostRequest(URL, null, contents);
			PostExecuteRequest executeRequest = new PostExecuteRequest(request);
			executeRequest.putInExtends("class", Result.class);// 指定自动解析类
			executeRequest.putInExtends("decoderesponse", false);
			executeRequest.setListener(new PostListener(postFile));
			executeRequest.setUrl(URL);
			HttpManager.execute(-3, executeRequest);
		}
	}

	private class PostListener implements DataListener {

		private File postFile;

		public PostListener(File postFile) {
			this.postFile = postFile;
		}

		@Override
		public void onPrepare() {

		}

		@Override
		public void onError(int resultcode, Throwable ex, Object object) {
			// The file is kept, and clearing the flag lets the next end retry.
			isPosting = false;
			Log.i("mzw_ana", "log error");
		}

		@Override
		public void onProgress(long total, long current) {

		}

		@Override
		public void onCompleting(Object object) {

		}

		@Override
		public void onCancel() {

		}

		/**
		 * Deletes log.dat only when the first Result has code 1. Any other code or a parse error
		 * keeps the file for a retry, and isPosting is cleared either way.
		 */
		@Override
		public void onComplete(Object data) {
			try {
				Log.i("mzw_ana", "log complete");
				ExecuteRequest executeRequest = (ExecuteRequest) data;
				List<Result> results = (List<Result>) executeRequest.getOutExtends("datas");
				Result result = results.get(0);
				if (result.getCode() == 1) {
					postFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isPosting = false;
		}

	}

	/**
	 * The policy is ignored; the event goes through the two-argument onEvent.
	 */
	@Override
	public void onEvent(Context context, LogBean baseLogBean, AnalyticsPolicy policy) {
		onEvent(context, baseLogBean);
	}
}
