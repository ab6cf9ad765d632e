/*
 * Abstract base for request connections. Subclasses share its timeout, header-length and UTF-8
 * constants and implement get and post, each taking a URL and a JSON string.
 */
package com.dranebex.net;

/**
* @ClassName: ClientConnect
* @Description: 客户端连接
*/
public abstract class ClientConnect {

    protected static final int CONNECT_TIME_OUT = 20000;

    protected static final int READ_TIME_OUT = 30000;

    protected static final int MSG_HEADER_LENGTH = 16;

    protected static final String MSG_ENCODE_UTF8 = "UTF-8";

    protected abstract String get(final String url, final String json) throws Exception;

    protected abstract String post(final String url, final String json) throws Exception;

}
