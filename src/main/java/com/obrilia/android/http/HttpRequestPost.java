package com.obrilia.android.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * POST request with RequestParams: a form body (application/x-www-form-urlencoded), or, when the
 * params hold files, a multipart/form-data body with a part for each pair and each file. The
 * answer's body goes to the callback as bytes.
 */
public class HttpRequestPost extends HttpRequest {

    public HttpRequestPost(String orig, String url, HttpCallback callback, Map<String, String> header,
                           RequestParams params) {
        super(orig, url, callback, header, params);
    }

    @Override
    public void execute() {
        // Missing params count as nothing to send: interpret(null) is called and serverFail is
        // not.
        if (TextUtils.isEmpty(url) || params == null) {
            if (this.callback != null) {
                this.callback.interpret(null);
            }
            return;
        }

        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        boolean isGood = false;
        int responseCode = -1;

        try {
            conn = ServiceMappingManager.getSingleton().openURLConnection(url, true).connection;
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            if (mExtraHeader != null) {
                Iterator<Map.Entry<String, String>> it = mExtraHeader.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }
            }
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);

            // Any file in the params switches the whole body to multipart. The pairs are then sent
            // as parts rather than URL-encoded.
            if (params.getFileParams().isEmpty()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.connect();
                out = conn.getOutputStream();
                out.write(params.toString().getBytes("UTF-8"));
            } else {
                // A random boundary makes it unlikely that the same text appears inside a value or
                // a file.
                String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Chunked streaming keeps large files from being buffered whole in memory. It has
                // to be set before connect.
                conn.setChunkedStreamingMode(8192);
                conn.connect();
                out = conn.getOutputStream();
                writeMultipart(out, boundary);
            }
            // The body must be fully written before getResponseCode, which ends the request.
            out.flush();

            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                in = conn.getInputStream();
                byte[] buf = new byte[4096];
                int rb;
                while ((rb = in.read(buf)) >= 0) {
                    bos.write(buf, 0, rb);
                }
                // isGood is only set when there is a callback to take the result.
                if (this.callback != null) {
                    isGood = true;
                    this.callback.interpret(bos.toByteArray(), conn.getHeaderFields());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // serverFail gets -1 when no response came. It gets 200 when reading the body or interpret
        // threw, and the error code otherwise.
        if (!isGood && this.callback != null)
            this.callback.serverFail(responseCode);
    }

    private void writeMultipart(OutputStream out, String boundary) throws Exception {
        // Name/value parts come before all file parts. Values are written as they are, not
        // URL-encoded.
        for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        // The progress total counts only file bytes, not part headers. For example, files of 1000
        // and 3000 bytes give 4000.
        long total = 0;
        for (RequestParams.FileParam f : params.getFileParams().values()) {
            total += new File(f.filePath).length();
        }
        long sent = 0;
        for (Map.Entry<String, RequestParams.FileParam> e : params.getFileParams().entrySet()) {
            RequestParams.FileParam f = e.getValue();
            // Without a given file name, the last segment of the local path is sent.
            String fileName = f.fileName != null ? f.fileName : new File(f.filePath).getName();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream fin = new FileInputStream(f.filePath);
            try {
                byte[] buf = new byte[8192];
                int rb;
                while ((rb = fin.read(buf)) >= 0) {
                    out.write(buf, 0, rb);
                    sent += rb;
                    if (this.callback instanceof HttpProgressCallback) {
                        ((HttpProgressCallback) this.callback).progressPublish(sent, total);
                    }
                }
            } finally {
                fin.close();
            }
            // CRLF ends each file's data before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary carries a trailing "--".
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
