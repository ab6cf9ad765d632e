/*
 * Base for one network call: subclasses give the URL, and for POST the method and body, then turn
 * raw responses into results and deliver them. Errors go to the listener given at construction;
 * the tag is stored and returned unchanged.
 */
package com.renrivex.sdk.volley;

/**
 * 网络请求基类：子类给出地址、方法和请求体，并解析、分发结果；由 {@link RequestQueue} 执行。
 */
public abstract class Request<T> {

	/**
	 * 请求方法
	 */
	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final Response.ErrorListener mErrorListener;
	private Object mTag;

	public Request(Response.ErrorListener listener) {
		mErrorListener = listener;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/**
	 * Returns GET unless a subclass overrides it; RequestQueue sends a body only for POST.
	 */
	public int getMethod() {
		return Method.GET;
	}

	public abstract String getUrl();

	/**
	 * POST 时发送的数据，null 表示没有请求体。
	 */
	public byte[] getBody() {
		return null;
	}

	/**
	 * 在工作线程中把网络返回解析为结果。
	 */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/**
	 * 在主线程中分发解析后的结果。
	 */
	protected abstract void deliverResponse(T response);

	/**
	 * 在主线程中分发错误。
	 */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
