/*
 * Declares the cache entry that HttpHeaderParser fills from response headers and that Response
 * carries beside a parsed result.
 */
package com.renrivex.sdk.volley;

import java.util.Map;

/**
 * 缓存条目的定义。
 */
public interface Cache {

	/**
	 * 一条返回数据及其缓存信息。
	 */
	class Entry {
		public byte[] data;
		public String etag;
		/** 服务器时间（毫秒），没有 Date 头时为 0 */
		public long serverDate;
		/** 过期时刻（毫秒） */
		public long ttl;
		public Map<String, String> responseHeaders;
	}
}
