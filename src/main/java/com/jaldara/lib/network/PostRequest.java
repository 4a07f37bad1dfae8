package com.jaldara.lib.network;

import java.util.Map;

/**
 * 一个POST请求的内容：地址、表单参数和要上传的文件
 */
public class PostRequest {

	private String url;
	private Map<String, String> params;
	private Map<String, PostContent> contents;

	/**
	 * @param url 请求地址
	 * @param params 表单参数，可为null
	 * @param contents 以字段名为键的上传文件，可为null；有文件时按multipart/form-data发送
	 */
	public PostRequest(String url, Map<String, String> params, Map<String, PostContent> contents) {
		this.url = url;
		this.params = params;
		this.contents = contents;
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

	public Map<String, PostContent> getContents() {
		return contents;
	}

	/**
	 * 要上传的一个本地文件
	 */
	public static class PostContent {

		private String path;

		public PostContent(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
