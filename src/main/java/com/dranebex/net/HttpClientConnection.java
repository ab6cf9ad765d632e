/*
 * Implements ClientConnect's GET and JSON POST over HttpURLConnection. It also supplies two
 * package-level helpers, open and read, that the upload classes reuse. Each request opens a fresh
 * connection with the inherited timeouts and sends its body if it has one. The connection then
 * goes to read, which drains the response as UTF-8 and disconnects.
 */
package com.dranebex.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* @ClassName: HttpClientConnection
* @Description: 基于HttpURLConnection的客户端连接（UTF-8）
*/
public class HttpClientConnection extends ClientConnect {

    /**
     * get请求
     *
     * @param params 拼接在地址之后的参数
     * @param url 请求地址
     * @return 服务端返回的数据
     */
    @Override
    public String get(final String params, final String url) throws Exception {
        // params is appended to url verbatim, so the caller must supply any "?" and any encoding.
        HttpURLConnection conn = open(url + params);
        conn.setRequestMethod("GET");
        return read(conn);
    }

    /**
     * post请求
     *
     * @param json 请求数据（作为请求体发送）
     * @param url 请求地址
     * @return 服务端返回的数据
     */
    @Override
    public String post(final String json, final String url) throws Exception {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=" + MSG_ENCODE_UTF8);
        // Encoding before setting the length matters because the fixed length is a byte count: "é"
        // is one char but two UTF-8 bytes.
        byte[] data = json.getBytes(MSG_ENCODE_UTF8);
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return read(conn);
    }

    static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        return conn;
    }

    /**
     * 读取返回数据（UTF-8）
     */
    static String read(HttpURLConnection conn) throws Exception {
        InputStream in;
        // getInputStream throws for error statuses. The error stream is closed and the connection
        // dropped before the original exception is rethrown, so callers see the failure rather
        // than an error body.
        try {
            in = conn.getInputStream();
        } catch (Exception e) {
            InputStream err = conn.getErrorStream();
            try {
                if (err != null) {
                    err.close();
                }
            } finally {
                conn.disconnect();
            }
            throw e;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered before decoding, so a multibyte character split across
            // reads still decodes correctly.
            return out.toString(MSG_ENCODE_UTF8);
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
