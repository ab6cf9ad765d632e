/*
 * Uploads every file in a map as one multipart/form-data POST and returns the response through
 * HttpClientConnection.read. Each entry becomes one part, with the map key as the field name and
 * the file's own name as the filename.
 */
package com.dranebex.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
* @ClassName: MoreFileClientConnection
* @Description: 多文件上传连接（multipart/form-data，字段名为Map的键）
*/
public class MoreFileClientConnection {

    private static final String LINE_END = "\r\n";

    /**
     * 上传多个文件
     *
     * @param url 上传地址
     * @param files 字段名与文件
     * @return 服务端返回的数据
     */
    public String post(String url, Map<String, File> files) throws Exception {
        String boundary = "----VPin" + System.currentTimeMillis();
        HttpURLConnection conn = HttpClientConnection.open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Chunked mode is used because the total body length is not computed in advance, and 0
        // selects the default chunk size.
        conn.setChunkedStreamingMode(0);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // Each part is a boundary line, Content-Disposition, Content-Type, a blank line
                // and the raw file bytes, followed by a CRLF before the next boundary.
                String head = "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getValue().getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
                out.write(head.getBytes("UTF-8"));
                InputStream in = new FileInputStream(entry.getValue());
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary ends in "--", and with an empty map it is the only thing sent.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return HttpClientConnection.read(conn);
    }
}
