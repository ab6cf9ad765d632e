/*
 * Reads a charset and cache details out of the case-insensitive header map that RequestQueue
 * builds. parseCacheHeaders turns Date, Expires, Cache-Control and ETag into an expiry time on
 * this device's clock, preferring max-age over Expires.
 */
package com.renrivex.sdk.volley.toolbox;

import com.renrivex.sdk.volley.Cache;
import com.renrivex.sdk.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 响应头解析：字符集和缓存信息。
 */
public class HttpHeaderParser {

	private static final String DEFAULT_CHARSET = "ISO-8859-1";

	/**
	 * 取 Content-Type 中的 charset，没有时为 ISO-8859-1。
	 */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers == null ? null : headers.get("Content-Type");
		if (contentType != null) {
			// Example: "text/html; charset=UTF-8" splits into two parts; the first, the media
			// type, is skipped, and the second trims to charset=UTF-8 and yields UTF-8.
			String[] params = contentType.split(";");
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1];
				}
			}
		}
		return DEFAULT_CHARSET;
	}

	/**
	 * 由 Date、Cache-Control(max-age)、Expires 和 ETag 头得出缓存条目；no-cache/no-store 时为 null。
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;
		long serverDate = parseDate(headers.get("Date"));
		long expires = parseDate(headers.get("Expires"));
		long ttl = 0;
		boolean hasMaxAge = false;
		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				// Either directive stops parsing at once and marks the response not cacheable,
				// whatever tokens came before it.
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// Example: max-age=60 gives now plus 60000 ms; a non-numeric value is
						// ignored and leaves the decision to the Expires rule.
						ttl = now + Long.parseLong(token.substring(8)) * 1000;
						hasMaxAge = true;
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		// Expires is read as a span from the server's Date rather than as a clock time: Date 12:00
		// and Expires 12:05 give now plus five minutes. Without either header, ttl stays 0.
		if (!hasMaxAge && serverDate > 0 && expires >= serverDate) {
			ttl = now + (expires - serverDate);
		}
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = headers.get("ETag");
		entry.serverDate = serverDate;
		entry.ttl = ttl;
		entry.responseHeaders = headers;
		return entry;
	}

	private static long parseDate(String value) {
		if (value == null) {
			return 0;
		}
		// Only the HTTP date form, read in English and in GMT, is accepted; any other text parses
		// to 0.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(value).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
