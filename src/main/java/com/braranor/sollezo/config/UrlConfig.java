/*
 * Endpoint URLs, each taken as element 1 of its resource string array when the class is first
 * loaded, so the context from ApplicationHelper must exist before any field is touched.
 */
package com.braranor.sollezo.config;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.sollezo.R;

public class UrlConfig {


    /**
     * Index 1 requires each array to hold at least two entries; otherwise class initialization
     * fails and none of these fields can be read.
     */
    public static final String httpUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_http)[1];
    public static final String allotUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_allot)[1];
    public static final String socketUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_socket)[1];
    public static final String httpsBaseUrl =ApplicationHelper.getContext().getResources().getStringArray(R.array.url_https_base)[1];
    public static final String logTrackUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_logtrack)[1];
    public static final String httpBaseUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_http_base)[1];
    public static final String convertUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_convert)[1];
    public static final String httpProxyUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_httpproxy)[1];
    public static final String voipHttpProxyUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_voiphttpproxy)[1];
    public static final String voipConfigUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_voip_config)[1];
    public static final String cocoConfigUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_coco_config)[1];

    /**
     * Builds a new one-element array on each call, so a caller may change it without affecting
     * socketUrl.
     */
    public static String[] getSocketUrls() {
        return new String[]{socketUrl};
    }
}
