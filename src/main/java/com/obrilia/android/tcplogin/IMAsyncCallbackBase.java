package com.obrilia.android.tcplogin;

/**
 * Callback of one asynchronous RPC call: progress of sending and receiving, then its outcome.
 */
public interface IMAsyncCallbackBase {

    void onSending(long sent, long total);

    void onSent();

    void onReceiving(long received, long total);

    /** The call failed; method and data are those of the request. */
    void ResponseFail(int errorcode, String errormsg, String method, byte[] data);

    /** The call succeeded: the request's method and data, then the response body. */
    void ResponseSuccess(String method, byte[] reqdata, byte[] rspdata);
}
