/*
 * Uploads a byte array as a raw octet-stream POST body in 4096-byte blocks and reports percentage
 * progress after each block. It then returns the response text through HttpClientConnection.read.
 */
package com.dranebex.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
* @ClassName: FileClientConnection
* @Description: 文件上传连接：文件数据作为请求体发送，并回报上传进度
*/
public class FileClientConnection {

    private static final int BLOCK_SIZE = 4096;

    /**
     * 上传进度监听
     */
    public interface ProgressListener {
        /**
         * @param progress 已上传的百分比（0-100，100表示完成）
         */
        void pushProgress(int progress);
    }

    /**
     * 上传文件
     *
     * @param data 文件数据
     * @param url 上传地址
     * @param listener 进度监听
     * @return 服务端返回的数据
     */
    public String post(byte[] data, String url, ProgressListener listener) throws Exception {
        HttpURLConnection conn = HttpClientConnection.open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        // Fixed-length mode sends Content-Length up front and streams blocks as they are written,
        // instead of buffering the whole body.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            int done = 0;
            // The do-while runs once even for empty data, so the listener still receives 100.
            do {
                int n = Math.min(BLOCK_SIZE, data.length - done);
                out.write(data, done, n);
                done += n;
                if (listener != null) {
                    // Multiplies as a long so done*100 cannot overflow for large files. For
                    // example, 10000 bytes report 40, then 81, then 100.
                    listener.pushProgress(data.length == 0 ? 100 : (int) (done * 100L / data.length));
                }
            } while (done < data.length);
        } finally {
            out.close();
        }
        return HttpClientConnection.read(conn);
    }
}
