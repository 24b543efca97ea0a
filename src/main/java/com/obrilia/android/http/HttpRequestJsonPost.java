/*
 * Sends a JSON object as the body of an HTTP POST and passes the result to an HttpCallback.
 * execute runs the whole exchange on the calling thread. It opens the connection, then applies the
 * headers and the inherited timeouts, then writes the JSON text. A 200 response is buffered in
 * memory and passed to interpret. Any other outcome is reported through serverFail after every
 * stream is closed and the connection is disconnected.
 */
package com.obrilia.android.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用JSON
 */
public class HttpRequestJsonPost extends HttpRequest {

    private JSONObject jsonParam;

    public HttpRequestJsonPost(String orig, String url, HttpCallback callback, Map<String, String> header, JSONObject jsonParam) {
        super(orig, url, callback, header, null);
        this.jsonParam = jsonParam;
    }

    @Override
    public void execute() {
        // An empty URL or a null JSON object ends the call with interpret(null) and no serverFail,
        // so the caller gets a null payload instead of an error code.
        if (TextUtils.isEmpty(url) || jsonParam == null) {
            if(this.callback!=null){
                this.callback.interpret(null);
            }
            return;
        }

        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        boolean isGood = false;
        int responseCode = -1; //默认为-1 代表未初始化

        try {
            // Create connection.
            conn = ServiceMappingManager.getSingleton().openURLConnection(url, true).connection;
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            if (mExtraHeader != null) {
                Iterator<Map.Entry<String, String>> it = mExtraHeader.entrySet().iterator();
                while (it != null && it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }
            }
            // These two are set after the caller's extra headers, so they replace any caller
            // header with the same name.
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/json");

            // Set connection parameters.
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);

            conn.connect();
            // The body is written only after connect; getBytes() encodes the JSON text with the
            // platform default charset.
            out = conn.getOutputStream();
            byte[] bcont = jsonParam.toString().getBytes();
            out.write(bcont);
            out.flush();

            responseCode = conn.getResponseCode(); //获取respone code
            // Only a 200 response is read. Any other code, for example 404, skips the body and
            // later reaches serverFail(404).
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bos = new ByteArrayOutputStream();
                byte[] sistr = new byte[1024];
                in = conn.getInputStream();

                int count = 0, rb = 0;
                do {
                    if ((rb = in.read(sistr)) < 0) {
                        break;
                    }
                    bos.write(sistr, 0, rb);
                    // 每写入若干块后flush一次
                    if (++count > UPLOAD_FILE_SIZE) {
                        // Because count is pre-incremented, a flush happens once every
                        // UPLOAD_FILE_SIZE + 1 chunks of up to 1024 bytes.
                        bos.flush();
                        count = 0;
                    }
                } while (true);
                bos.flush();

                if (this.callback != null) {
                    // isGood is set before interpret, so an exception thrown inside interpret is
                    // caught and logged below and serverFail is not called.
                    isGood = true;
                    this.callback.interpret(bos.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each close is in its own try, so a failure in one still lets the remaining closes
            // and the disconnect run.
            if (bos != null) {
                try {
                    bos.close();
                    bos = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (Throwable e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (Throwable e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                    conn = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // responseCode stays -1 when the failure happens before a status is read, such as a
        // connect error. A 200 whose body read fails reports serverFail(200).
        if (!isGood && this.callback != null)
            this.callback.serverFail(responseCode);
    }
}
