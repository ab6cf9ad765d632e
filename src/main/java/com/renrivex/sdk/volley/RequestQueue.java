/*
 * Runs each added request on one of four daemon worker threads. execute opens an
 * HttpURLConnection, sends any POST body, and reads the status, body and headers into a
 * NetworkResponse. perform then checks the status, asks the request to parse the response, and
 * posts either the result or a VolleyError to the main thread. Transport, status and parse
 * failures all end in deliverError rather than being dropped.
 */
package com.renrivex.sdk.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求队列：每个请求在工作线程中经 HttpURLConnection 执行，解析后的结果或错误在主线程中分发。
 * 网络读写出错或 HTTP 状态不是 2xx 时分发 {@link VolleyError}。
 */
public class RequestQueue {

	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Four threads cap the number of concurrent connections; daemon threads do not keep the
	 * process alive.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "volley-network");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever worker handled the
	 * request.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public <T> Request<T> add(final Request<T> request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		// Returns at once; the request runs later on a worker.
		return request;
	}

	private <T> void perform(final Request<T> request) {
		try {
			NetworkResponse networkResponse = execute(request);
			// Only 200 to 299 count as success; a 304 or 404, for example, becomes an error that
			// carries the response, so the caller can read its status and body.
			if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
				postError(request, new VolleyError(networkResponse));
				return;
			}
			// Parsing happens here on the worker; only delivery moves to the main thread.
			final Response<T> response = request.parseNetworkResponse(networkResponse);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					request.deliverResponse(response.result);
				}
			});
		} catch (IOException e) {
			postError(request, new VolleyError(e));
		} catch (RuntimeException e) {
			// a request that fails to build or parse still ends, with an error
			e.printStackTrace();
			postError(request, new VolleyError(e));
		}
	}

	private void postError(final Request<?> request, final VolleyError error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				request.deliverError(error);
			}
		});
	}

	private NetworkResponse execute(Request<?> request) throws IOException {
		// getUrl runs on the worker thread; a malformed URL throws an IOException subclass and
		// becomes an error.
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// HTTP caching is turned off, so each request goes to the network.
			conn.setUseCaches(false);
			if (request.getMethod() == Request.Method.POST) {
				conn.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					// Output is enabled only when there is a body; a POST without one sends no
					// content.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int statusCode = conn.getResponseCode();
			// From 400 up, the body comes from the error stream, because getInputStream throws for
			// such codes; the error stream can be null, which gives an empty body.
			InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					data.write(buffer, 0, count);
				}
				in.close();
			}
			// Case-insensitive keys let callers look up Content-Type or ETag in any case. Only the
			// first value of a repeated header is kept, and the null key of the status line is
			// skipped.
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			return new NetworkResponse(statusCode, data.toByteArray(), headers);
		} finally {
			// Disconnecting in finally releases the connection on success and failure alike.
			conn.disconnect();
		}
	}
}
