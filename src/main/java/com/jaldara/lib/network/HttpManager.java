package com.jaldara.lib.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.ThreadPoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行网络请求：在线程池中用HttpURLConnection请求，解析返回的JSON
 * {"code":1,"msg":"","total":N,"data":...}，结果在主线程中交给请求的DataListener。
 * <p>
 * 回调顺序：onPrepare（主线程；在主线程调用execute时在其返回前执行），然后onCompleting（工作线程）+onComplete（主线程），
 * 或onError(错误码, 异常, 请求)（主线程），或取消后的onCancel（主线程）。回调的Object参数都是该ExecuteRequest。
 * 错误码见HttpError：非2xx时为HTTP状态码，网络/解析错误为负数，服务器code不为1时为HttpError.SERVER。
 */
public class HttpManager {

	private static Handler handler;

	private HttpManager() {
	}

	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * 异步执行请求
	 * 
	 * @param requestId 请求的标识，可由request.getRequestId()读回
	 */
	public static void execute(int requestId, final ExecuteRequest request) {
		request.setRequestId(requestId);
		Runnable prepare = new Runnable() {
			@Override
			public void run() {
				DataListener listener = request.getListener();
				if (!request.isCanceled() && listener != null) {
					listener.onPrepare();
				}
			}
		};
		// Like AsyncTask's onPreExecute: called from the main thread, onPrepare has run when
		// execute returns (callers rely on it, e.g. a favourite removed before the list refreshes).
		if (Looper.myLooper() == Looper.getMainLooper()) {
			prepare.run();
		} else {
			post(prepare);
		}
		ThreadPoolFactory.defaultInstance().execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	private static void perform(final ExecuteRequest request) {
		if (request.isCanceled()) {
			deliverCancel(request);
			return;
		}
		String body;
		try {
			HttpURLConnection conn = request.connect();
			int status = conn.getResponseCode();
			request.putOutExtends("status", status);
			if (status < 200 || status >= 300) {
				deliverError(request, status, null);
				return;
			}
			body = read(conn.getInputStream());
			request.putOutExtends("response", body);
		} catch (UnknownHostException e) {
			deliverError(request, HttpError.UNKNOWN_HOST, e);
			return;
		} catch (SocketTimeoutException e) {
			String msg = e.getMessage();
			deliverError(request, msg != null && msg.startsWith("connect") ? HttpError.CONNECT_TIMEOUT
					: HttpError.SOCKET_TIMEOUT, e);
			return;
		} catch (IOException e) {
			deliverError(request, HttpError.NETWORK, e);
			return;
		} catch (RuntimeException e) {
			deliverError(request, HttpError.UNKNOWN, e);
			return;
		} finally {
			request.release();
		}
		try {
			parse(request, body);
		} catch (RuntimeException e) {
			deliverError(request, HttpError.DECODE, e);
			return;
		}
		Integer code = (Integer) request.getOutExtends("code");
		if (code.intValue() != 1 && !Boolean.TRUE.equals(request.getInExtends("anycode"))) {
			deliverError(request, HttpError.SERVER, null);
			return;
		}
		if (request.isCanceled()) {
			deliverCancel(request);
			return;
		}
		DataListener listener = request.getListener();
		if (listener != null) {
			listener.onCompleting(request);
		}
		post(new Runnable() {
			@Override
			public void run() {
				DataListener listener = request.getListener();
				if (listener == null) {
					return;
				}
				if (request.isCanceled()) {
					listener.onCancel();
				} else {
					listener.onComplete(request);
				}
			}
		});
	}

	/**
	 * 按HELPERS中的约定解析返回内容，结果放入请求的输出扩展
	 */
	private static void parse(ExecuteRequest request, String body) {
		JSONObject json = JSON.parseObject(body);
		if (json == null || !json.containsKey("code")) {
			throw new JSONException("no code in response");
		}
		request.putOutExtends("code", json.getInteger("code"));
		request.putOutExtends("msg", json.getString("msg"));
		Object data = json.get("data");
		request.putOutExtends("data", data);
		List<Object> datas = new ArrayList<Object>();
		Class<?> clazz = (Class<?>) request.getInExtends("class");
		if (clazz != null) {
			if (data instanceof JSONArray) {
				JSONArray array = (JSONArray) data;
				for (int i = 0; i < array.size(); i++) {
					datas.add(array.getObject(i, clazz));
				}
			} else if (data instanceof JSONObject) {
				datas.add(((JSONObject) data).toJavaObject(clazz));
			} else if (data == null) {
				datas.add(json.toJavaObject(clazz));
			}
		}
		request.putOutExtends("datas", datas);
		Integer total = json.getInteger("total");
		request.putOutExtends("total", total != null ? total : Integer.valueOf(datas.size()));
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void deliverError(final ExecuteRequest request, final int code, final Throwable ex) {
		if (request.isCanceled()) {
			deliverCancel(request);
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				DataListener listener = request.getListener();
				if (listener == null) {
					return;
				}
				if (request.isCanceled()) {
					listener.onCancel();
				} else {
					listener.onError(code, ex, request);
				}
			}
		});
	}

	private static void deliverCancel(final ExecuteRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				DataListener listener = request.getListener();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		getHandler().post(runnable);
	}
}
