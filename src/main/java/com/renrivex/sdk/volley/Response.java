/*
 * Pairs a parsed result with an optional cache entry; instances come only from success, because
 * failures travel as VolleyError.
 */
package com.renrivex.sdk.volley;

/**
 * 解析后的请求结果。
 */
public class Response<T> {

	/**
	 * 请求失败时的回调
	 */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public final T result;
	public final Cache.Entry cacheEntry;

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}
}
