/*
 * Turns analytics events into parsed log strings and posts them, one request per number, to a
 * server path, either at once or after buffering them in per-number files. Work runs on a cached
 * thread pool. Each event is stamped with a time corrected by a stored server clock offset,
 * parsed, then posted (REALTIME) or appended to its number's file processor (BATCH_LAUNCH_STOP).
 * start loads or fetches the server/device time pair and flushes the buffered files; end clears
 * the offset and flushes again. PostListener handles each reply, trimming buffered files on
 * success or writing failed realtime logs back to them.
 */
package com.jaldara.lib.analytics.v1.analyticer.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jaldara.lib.analytics.v1.analyticer.Analyticer;
import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.jaldara.lib.analytics.v1.domain.LogBean;
import com.jaldara.lib.analytics.v1.parser.LogParser;
import com.jaldara.lib.analytics.v1.parser.impl.CsvLogParser;
import com.jaldara.lib.analytics.v1.utils.FileUtils;
import com.jaldara.lib.analytics.v2.processor.AnalyticsFileProcessor;
import com.jaldara.lib.analytics.v2.processor.AnalyticsFileProcessorFactory;
import com.jaldara.lib.datainterface.domain.ResponseResult;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.HttpManager;
import com.jaldara.lib.network.PostExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.constants.Paths;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * Mzw数据统计者
 * </p>
 */
public class MzwAnalytics implements Analyticer {

	private static final String PREFS_TIME = "mzw_time";
	private static final String KEY_SERVERTIME = "serverTime";
	private static final String KEY_LOCALTIME = "localTime";
	/**
	 * Instance-wide cached pool that runs every event, time fetch and flush.
	 */
	private ExecutorService SERVICE = null;
	/**
	 * Singleton created on the first getInstance call.
	 */
	private static MzwAnalytics INSTANCE = null;
	private LogParser parser = null;
	/**
	 * Guards reads, writes and deletes on the file processors, which happen on pool threads and in
	 * HTTP reply callbacks.
	 */
	private Object lock = null;
	// 默认上传策略
	private AnalyticsPolicy defaultPolicy;
	// 应用启动时的网络时间(单位为毫秒)
	private long networkStartTime;
	// 应用启动时的手机时间(单位为毫秒)
	private long mobileStartTime;
	private String path;
	private String[] numbers;
	private AnalyticsFileProcessorFactory factory;

	/**
	 * If HttpManager cannot be loaded or the factory fails to initialise, the error is only
	 * printed and factory stays null. Every later file or upload step then fails inside its own
	 * catch block.
	 */
	private MzwAnalytics(String path, String token, String[] numbers) {
		SERVICE = Executors.newCachedThreadPool();
		lock = new Object();
		parser = new CsvLogParser();
		this.path = path;
		this.numbers = numbers;
		try {
			Class.forName("com.jaldara.lib.network.HttpManager");
			factory = AnalyticsFileProcessorFactory.getInstance(token);
			factory.initFileProcessor(numbers);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEvent(Context context, LogBean bean) {
		// defaultPolicy is set only by start. Before that it is null, so the switch in
		// ProcessThread throws, the error is caught, and the event is dropped.
		onEvent(context, bean, defaultPolicy);
	}

	/**
	 * Only the first call's path, token and numbers are used. Later calls get the existing
	 * instance whatever they pass.
	 */
	public static synchronized MzwAnalytics getInstance(String path, String token, String[] numbers) {
		if (INSTANCE == null) {
			INSTANCE = new MzwAnalytics(path, token, numbers);
		}
		return INSTANCE;
	}

	@Override
	public void onEvent(Context context, LogBean bean, AnalyticsPolicy policy) {
		try {
			// Parsing and dispatch happen on a pool thread, so this returns at once. The cached
			// pool does not keep events in call order.
			SERVICE.execute(new ProcessThread(policy, bean, context));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void start(final Context context, AnalyticsPolicy defaultPolicy) {
		try {
			this.defaultPolicy = defaultPolicy;
			// The time fetch and the flush run concurrently. Events handled before the fetch
			// finishes are stamped with plain device time.
			SERVICE.execute(new GetTimeThread(context));
			SERVICE.execute(new Runnable() {
				@Override
				public void run() {
					try {
						flushTempFile(context);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void end(final Context context) {
		// 无论何种策略,现将之前的log一律flush
		SERVICE.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Events after end use the device clock until the next start reloads the
					// stored pair.
					networkStartTime = 0;
					mobileStartTime = 0;
					synchronized (lock) {
						flushTempFile(context);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Without a mounted card, or for a number with no processor, the event is silently dropped.
	 */
	private void appendFile(Context context, String number, String json) {
		if (FileUtils.isSDCardMounted()) {
			try {
				synchronized (lock) {
					AnalyticsFileProcessor processor = factory.getFileProcessor(number);
					if (processor != null)
						processor.write(json);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each processor is closed and its whole content posted with append=false, so the listener
	 * trims the file only after success. A failure on one number does not stop the others.
	 */
	private void flushTempFile(Context context) {
		synchronized (lock) {
			if (FileUtils.isSDCardMounted()) {
				for (int i = 0; numbers != null && i < numbers.length; i++) {
					try {
						AnalyticsFileProcessor processor = factory.getFileProcessor(numbers[i]);
						processor.close();
						uploadFile(context, processor, numbers[i], null, false);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The log is posted directly with append=true, so a failed post writes it into the number's
	 * file for the next flush.
	 */
	private void saveNewFile(Context context, String number, String log) {
		try {
			AnalyticsFileProcessor handler = factory.getFileProcessor(number);
			uploadFile(context, handler, number, log, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no log given, the buffered file is read instead. An empty file sends nothing.
	 */
	private void uploadFile(Context context, AnalyticsFileProcessor handler, String number, String log, boolean append) {
		String json = log;
		if (TextUtils.isEmpty(json)) {
			json = handler.read();
			if (TextUtils.isEmpty(json))
				return;
		}
		Log.i("mzw_logger_send", "send:" + number);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", json);
		params.put("number", String.valueOf(number));
		PostRequest wrapRequest = new PostRequest(path + "?number=" + number, params, null);
		PostExecuteRequest request = new PostExecuteRequest(wrapRequest);
		request.putInExtends("class", ResponseResult.class);
		request.putInExtends("decoderesponse", false);
		request.setListener(new PostListener(handler, json, append, number));
		request.setUrl(path + "?number=" + number);
		HttpManager.execute(-3, request);
	}

	// ==========================================内部类=============================================//
	/**
	 * <p>
	 * 获取时间线程
	 * </p>
	 */
	private class GetTimeThread implements Runnable {

		private Context context;

		public GetTimeThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			initTime(context);
			context = null;
		}

		/**
		 * 初始化时间
		 * 
		 * @param context
		 *            上下文
		 */
		private void initTime(Context context) {
			// The stored pair persists across launches, so the server is queried only when either
			// value is zero.
			SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_TIME, Context.MODE_PRIVATE);
			// 解析缓存中的时间
			networkStartTime = sharedPreferences.getLong(KEY_SERVERTIME, 0);
			mobileStartTime = sharedPreferences.getLong(KEY_LOCALTIME, 0);
			if (networkStartTime == 0 || mobileStartTime == 0) {
				networkStartTime = getServerTime();
				// 服务器端目前提供的是以秒为单位的时间,需要将其转化为毫秒
				if (networkStartTime > 0) {
					// A failed fetch returns 0, so nothing is stored and the next start tries
					// again.
					networkStartTime *= 1000;
					mobileStartTime = System.currentTimeMillis();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong(KEY_SERVERTIME, networkStartTime);
					editor.putLong(KEY_LOCALTIME, mobileStartTime);
					editor.commit();
				}
			}
		}

		/**
		 * 从服务器端获取时间
		 * 
		 * @return 服务器上面的时间(单位为秒)
		 */
		private long getServerTime() {
			long serverTime = 0;
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				conn = (HttpURLConnection) new URL(Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_time.php").openConnection();
				conn.setReadTimeout(10 * 1000);
				conn.setConnectTimeout(10 * 1000);
				InputStream inStream = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inStream));
				String result = reader.readLine();
				// A missing or non-numeric first line throws; the error is caught and 0 is
				// returned.
				serverTime = Long.valueOf(result);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (null != reader) {
					try {
						reader.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (null != conn) {
					try {
						conn.disconnect();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return serverTime;
		}
	}

	/**
	 * <p>
	 * 解析线程
	 * </p>
	 */
	private class ProcessThread implements Runnable {

		private AnalyticsPolicy policy;
		private LogBean bean;
		private Context context;

		public ProcessThread(AnalyticsPolicy policy, LogBean bean, Context context) {
			this.policy = policy;
			this.bean = bean;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				String json = parseContent();
				if (!TextUtils.isEmpty(json)) {
					// Any other policy drops the parsed event.
					switch (policy) {
					case REALTIME:
						Log.i("mzw_analytic_realtime", "policy:realtime,json:" + json);
						saveNewFile(context, bean.getNumber(), json);
						break;
					case BATCH_LAUNCH_STOP:
						Log.i("mzw_analytic", "policy:batch,json:" + json);
						appendFile(context, bean.getNumber(), json);
						break;
					default:
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		/**
		 * 日志内容解析
		 * 
		 * @return 解析后的json字符串
		 */
		private String parseContent() {
			String log = null;
			try {
				long time = System.currentTimeMillis();
				// The device time elapsed since the pair was taken is added to the server time.
				// With mobileStartTime 1,000,000 and networkStartTime 4,000,000, an event at
				// device time 1,250,000 is stamped 4,250,000.
				if (networkStartTime > 0 && mobileStartTime > 0) {
					time = System.currentTimeMillis() - mobileStartTime;
					time += networkStartTime;
				}
				bean.setTime(time);
				log = parser.parse(bean);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return log;
		}
	}

	/**
	 * append=true means json is a single realtime log that is not in the file. append=false means
	 * json is a snapshot of the file's content.
	 */
	private class PostListener implements DataListener {
		private AnalyticsFileProcessor handler;
		private String json;
		private boolean append = false;
		private String number;

		public PostListener(AnalyticsFileProcessor handler, String json, boolean append, String number) {
			this.handler = handler;
			this.json = json;
			this.append = append;
			this.number = number;
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onError(int code, Throwable ex, Object requester) {
			Log.i("mzw_analytic", "onError:" + code + ",number:" + number);
			try {
				// Only realtime logs are written back. For batch posts the file was never deleted,
				// so its content stays in place for a retry.
				if (append)
					handler.write(json);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleting(Object requester) {
		}

		@Override
		public void onComplete(Object requester) {
			boolean onError = false;
			try {
				ExecuteRequest request = (ExecuteRequest) requester;
				// A missing code fails unboxing, which is caught and handled as an error. Only
				// code 1 counts as success.
				int code = (Integer) request.getOutExtends("code");
				if (code == 1) {
					Log.i("mzw_analytic", "onSuccess:" + number);
					if (handler != null && !append) {
						// Only the posted part goes: events appended since the read stay for the
						// next flush.
						synchronized (lock) {
							String now = handler.read();
							handler.delete();
							// If json "x\n" was posted while "y\n" was appended, now is "x\ny\n":
							// the file is deleted and rewritten as "y\n". If now does not start
							// with json, everything is deleted.
							if (now != null && now.startsWith(json) && now.length() > json.length())
								handler.write(now.substring(json.length()));
						}
					}
				} else {
					onError = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				onError = true;
			}
			// Covers both a non-1 code and a malformed reply, so a realtime log is kept in the
			// file either way.
			if (onError && append) {
				Log.i("mzw_analytic", "onError complete:" + number);
				handler.write(json);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onProgress(long transmitted, long total) {
		}
	}

}
