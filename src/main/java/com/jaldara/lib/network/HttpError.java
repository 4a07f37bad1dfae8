package com.jaldara.lib.network;

import com.solsatra.market.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的错误码。HTTP状态码（非2xx）原样作为错误码，其余为下面的负数。
 * httpErrorDict：错误码到提示文字（字符串资源id）；httpServerErrorDict：其中算作服务器错误的码。
 */
public class HttpError {

	/** 找不到主机 */
	public static final int UNKNOWN_HOST = -1;
	/** 连接超时 */
	public static final int CONNECT_TIMEOUT = -2;
	/** 读取超时 */
	public static final int SOCKET_TIMEOUT = -3;
	/** 其他网络错误（连不上、断开） */
	public static final int NETWORK = -4;
	/** 返回内容无法解析 */
	public static final int DECODE = -5;
	/** 服务器返回的code不为1 */
	public static final int SERVER = -6;
	/** 其他错误 */
	public static final int UNKNOWN = -7;

	public static final Map<Integer, Integer> httpErrorDict = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> httpServerErrorDict = new HashMap<Integer, Integer>();

	private static final int[] REDIRECTS = { 300, 301, 302, 303, 305, 307 };
	private static final int[] CLIENT_ERRORS = { 400, 401, 403, 404, 405, 406, 408, 409, 410, 411, 413, 414, 415 };
	private static final int[] SERVER_ERRORS = { 500, 501, 502, 503, 504, 505 };

	static {
		httpErrorDict.put(UNKNOWN_HOST, R.string.mzw_http_unkonwhost);
		httpErrorDict.put(CONNECT_TIMEOUT, R.string.mzw_http_connecttimeoutexception);
		httpErrorDict.put(SOCKET_TIMEOUT, R.string.mzw_http_sockettimeoutexception);
		httpErrorDict.put(NETWORK, R.string.mzw_http_unkonw);
		httpErrorDict.put(UNKNOWN, R.string.mzw_http_response_unkonw_error);
		for (int code : REDIRECTS) {
			httpErrorDict.put(code, R.string.mzw_http_api_redirect);
		}
		// 以下都是服务器一方的错误
		httpServerErrorDict.put(DECODE, R.string.mzw_http_response_decode_error);
		httpServerErrorDict.put(SERVER, R.string.mzw_http_server_error);
		for (int code : CLIENT_ERRORS) {
			httpServerErrorDict.put(code, R.string.mzw_http_api_error);
		}
		for (int code : SERVER_ERRORS) {
			httpServerErrorDict.put(code, R.string.mzw_http_server_error);
		}
		httpErrorDict.putAll(httpServerErrorDict);
	}
}
