/*
 * RequestQueue uses the response form for non-2xx statuses and the cause form for IO and runtime
 * failures, so callers tell them apart by testing networkResponse for null.
 */
package com.renrivex.sdk.volley;

/**
 * 请求失败：网络读写出错（cause），或服务器返回了非 2xx 状态（networkResponse）。消息为 null，由调用方给出提示文字。
 */
public class VolleyError extends Exception {

	private static final long serialVersionUID = 1L;

	public final NetworkResponse networkResponse;

	public VolleyError(NetworkResponse response) {
		super((String) null);
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(null, cause);
		networkResponse = null;
	}
}
