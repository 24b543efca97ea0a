package com.obrilia.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one HTTP request: name/value pairs, sent as the query string (toString) or as a
 * form body, and files to upload, sent as multipart/form-data parts.
 */
public class RequestParams {

    /** A file part: the file name told to the server and the local path it is read from. */
    public static class FileParam {
        public final String fileName;
        public final String filePath;

        FileParam(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }
    }

    /**
     * Insertion order is kept, so the query string and the parts follow put order. Putting an
     * existing key replaces its value and keeps its place.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, FileParam> fileParams = new LinkedHashMap<String, FileParam>();

    public RequestParams() {
    }

    /** Starts with a copy of the given pairs. */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            urlParams.putAll(source);
        }
    }

    public void put(String key, String value) {
        // A null key or value is dropped without notice.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    /** Adds a file to upload under the form field key. */
    public void put(String key, String fileName, String filePath) {
        // A null fileName is accepted; the uploader then uses the file's own name.
        if (key != null && filePath != null) {
            fileParams.put(key, new FileParam(fileName, filePath));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        // A key can sit in both maps, so both are cleared.
        fileParams.remove(key);
    }

    /** The name/value pairs; changes to the map change the request. */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, FileParam> getFileParams() {
        return fileParams;
    }

    /** The pairs URL-encoded (UTF-8) as "a=1&b=2". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
