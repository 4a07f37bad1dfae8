package com.jaldara.lib.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.ProxySelector;

/**
 * 创建HttpClient。代理按系统的ProxySelector选择（即http.proxyHost/http.proxyPort），与HttpURLConnection的请求一致。
 */
public class HttpFactory {

	private HttpFactory() {
	}

	@SuppressWarnings("deprecation")
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault()));
		return client;
	}
}
