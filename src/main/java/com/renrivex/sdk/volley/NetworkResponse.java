/*
 * Holds the status code, body bytes and headers of one HTTP exchange, as built by RequestQueue and
 * handed to a request's parser or to VolleyError.
 */
package com.renrivex.sdk.volley;

import java.util.Map;

/**
 * 一次 HTTP 请求的原始返回：状态码、数据和响应头。
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
