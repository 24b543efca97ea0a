/*
 * Request base created on the application context unless one is given; onErrorCode reports a login
 * HTTP block through BlockLogger for code -190 and ignores other codes.
 */
package com.braranor.sollezo.httpservice;

import android.content.Context;

import com.braranor.sollezo.BlockLogger;
import com.braranor.sollezo.CocoApplication;

public class HttpResponseHandler extends CocoHttpRequestBase {

    public HttpResponseHandler() {
        this(CocoApplication.getAppContext());
    }

    public HttpResponseHandler(Context context) {
        super(context);
    }

    protected void onErrorCode(int code) {
        if (code == -190) {
            BlockLogger.reportLoginHttpBlock();
        }
    }
}
