/*
 * Downloads resources synchronously over HTTP. syncRequestResource does a plain GET and returns
 * the whole body as bytes, or null on any exception. Every file variant leads to
 * syncRequestResource2Filev2. That method runs an HttpRequestGet with an anonymous progress
 * callback, which records a file path in a DownFileResult holder. The path is returned once
 * execute comes back.
 */
package com.obrilia.android.http;

import android.os.AsyncTask;

import com.obrilia.android.util.FileCacheStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpUtil {

    /**
     * No status code is checked. HttpURLConnection.getInputStream throws for 4xx and 5xx
     * responses, which lands in the catch and returns null. Only the connect timeout of 5000 ms is
     * set.
     */
    public static byte [] syncRequestResource(String url){
        InputStream is =null;
        ByteArrayOutputStream bo =null;
        HttpURLConnection conn =null;
        try{
            URL openUrl = new URL(url);
            conn = (HttpURLConnection)openUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();
            is = conn.getInputStream();
            bo = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) != -1) {
                bo.write(temp, 0, i);
            }
            byte[] b = bo.toByteArray();
            return b;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String syncRequestResource2File(String url){
        return syncRequestResource2File(url, null);
    }

    public static String syncRequestResource2File(String url, AsyncTask<String, Integer, Object> callTask){
        return syncRequestResource2Filev2(url, callTask);
    }

    /**
     * Holds the callback's outcome, because the anonymous callback can capture only effectively
     * final locals. outfile stays null until a callback sets it.
     */
    static class DownFileResult{
        private boolean isOk = false;
        private String outfile;

        public boolean isOk() {
            return isOk;
        }
        public void setOk(boolean isOk) {
            this.isOk = isOk;
        }
        public String getOutfile() {
            return outfile;
        }
        public void setOutfile(String outfile) {
            this.outfile = outfile;
        }
    }

    public static String syncRequestResource2Filev2(String url){
        return syncRequestResource2Filev2(url, null);
    }
    //同步下载文件
    public static String syncRequestResource2Filev2(String url, AsyncTask<String, Integer, Object> callTask){
        // callTask may be null. It is read only by isCanceled, which then always reports false.
        final DownFileResult result = new DownFileResult();
        result.setOk(false);

        HttpProgressCallback callback = new HttpProgressCallback() {

            @Override
            public void setCanceled(boolean isCanceled) {
            }

            @Override
            public boolean isCanceled() {
                if(callTask==null){
                    return false;
                }

                return callTask.isCancelled();
            }

            @Override
            public void serverFail(int code) {
                // 304: 使用本地缓存文件
                if(304 == code){
                    // On 304 the path comes from FileCacheStore for this same url. Any other code
                    // leaves outfile null, so the method returns null.
                    String filePath = FileCacheStore.getCacheFilePath(url);
                    result.setOk(true);
                    result.setOutfile(filePath);
                }
            }

            @Override
            public void progressPublish(long progress, long max) {

            }

            @Override
            public void interpret(byte[] b, Map<String, List<String>> headers) {
                // The headers are dropped; only the byte body is handled.
                this.interpret(b);
            }

            @Override
            public void interpret(byte[] b) {
                if(b!=null){
                    // The bytes are decoded with the platform default charset and passed with the
                    // url to FileCacheStore.migrateFile, whose returned path becomes the result. A
                    // null body leaves the result unset.
                    String json = new String(b);
                    String path = FileCacheStore.migrateFile(json, url);

                    result.setOk(true);
                    result.setOutfile(path);
                }
            }

            @Override
            public void startProgress() {
            }
        };

        // The url is passed as both of the first two arguments, and no header map is given.
        HttpRequestGet requestGet = new HttpRequestGet(url, url, callback, null, true, false);
        requestGet.execute();
        // This is read right after execute returns, so only callbacks made before then count.
        // outfile is null if neither interpret with a body nor serverFail(304) ran.
        return result.getOutfile();
    }

}
