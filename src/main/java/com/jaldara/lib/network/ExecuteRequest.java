package com.jaldara.lib.network;

import com.jaldara.lib.utils.DataListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次GET请求，由HttpManager.execute执行。
 * <p>
 * 输入扩展（putInExtends）：
 * "class" 解析"data"所用的bean类；"anycode" Boolean，为true时服务器code不为1也算完成（默认算服务器错误）；
 * "decoderesponse" 返回内容不做解码，此处保留。
 * <p>
 * 输出扩展（getOutExtends），完成或出错后可读：
 * "status" HTTP状态码，"response" 返回的原文，"code" 服务器返回码(Integer)，"msg" 服务器消息，
 * "total" 总数(Integer，缺省为本次条数)，"datas" 解析出的List（无"data"时整个返回对象解析为一个元素），
 * "data" 未解析的"data"值。
 */
public class ExecuteRequest {

	private int requestId;
	private String url;
	private Map<String, String> params;
	private DataListener listener;
	private final Map<String, Object> inExtends = new HashMap<String, Object>();
	private final Map<String, Object> outExtends = new HashMap<String, Object>();
	private volatile boolean canceled;
	private volatile HttpURLConnection connection;

	public ExecuteRequest() {
	}

	public ExecuteRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public DataListener getListener() {
		return listener;
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	public void putInExtends(String key, Object value) {
		inExtends.put(key, value);
	}

	public Object getInExtends(String key) {
		return inExtends.get(key);
	}

	public void putOutExtends(String key, Object value) {
		outExtends.put(key, value);
	}

	public Object getOutExtends(String key) {
		return outExtends.get(key);
	}

	/**
	 * 取消请求：之后监听器只会收到onCancel
	 */
	public void cancel() {
		canceled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * 地址加上编码后的查询参数
	 */
	public String getFullUrl() {
		String query = encode(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/**
	 * 打开连接并发送请求，返回等待读取应答的连接
	 */
	protected HttpURLConnection connect() throws IOException {
		HttpURLConnection conn = open(getFullUrl());
		conn.setRequestMethod("GET");
		conn.connect();
		return conn;
	}

	protected HttpURLConnection open(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setUseCaches(false);
		connection = conn;
		if (canceled) {
			conn.disconnect();
			throw new IOException("canceled");
		}
		return conn;
	}

	void release() {
		HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			conn.disconnect();
		}
	}

	static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
