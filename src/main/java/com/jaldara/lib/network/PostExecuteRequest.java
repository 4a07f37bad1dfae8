package com.jaldara.lib.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 一次POST请求：没有文件时发送表单(application/x-www-form-urlencoded)，有文件时发送multipart/form-data
 */
public class PostExecuteRequest extends ExecuteRequest {

	private static final String BOUNDARY = "----jaldara-form-boundary";

	private PostRequest request;

	public PostExecuteRequest(PostRequest request) {
		super(request.getUrl(), request.getParams());
		this.request = request;
	}

	public PostRequest getPostRequest() {
		return request;
	}

	/**
	 * POST时参数放在请求体中，地址不带参数
	 */
	@Override
	public String getFullUrl() {
		return getUrl();
	}

	@Override
	protected HttpURLConnection connect() throws IOException {
		HttpURLConnection conn = open(getUrl());
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		Map<String, PostRequest.PostContent> contents = request.getContents();
		if (contents == null || contents.isEmpty()) {
			byte[] body = encode(getParams()).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setChunkedStreamingMode(8192);
			OutputStream out = conn.getOutputStream();
			Map<String, String> params = getParams();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n").getBytes("UTF-8"));
					out.write(entry.getValue().getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			for (Map.Entry<String, PostRequest.PostContent> entry : contents.entrySet()) {
				File file = new File(entry.getValue().getPath());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}
}
