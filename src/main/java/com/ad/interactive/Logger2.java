/*
 * Routes debug messages to Android's log under one fixed tag, gated by a static switch that
 * setEnabled flips and that both logDebug overloads read before writing. The flowIndex and
 * flowState counters are unsynchronized static state that each method advances modulo 128, and
 * they carry no logging data.
 */
package com.ad.interactive;

import android.util.Log;

public class Logger2 {
    /**
     * Starts true, so messages are written before any setEnabled call is made.
     */
    private static boolean enabled = true;
    // Rolling counters; certain parities below deliberately raise runtime faults.
    private static int flowIndex;
    private static int flowState = 1;

    static {
        int i = flowIndex + 109;
        flowState = i % 128;
        if (i % 2 == 0) {
            ((Logger2) null).baseHashCode();
        }
    }

    /**
     * Logs "enable logger" or "disable logger" before storing the new value, so the announcement
     * is written even when logging is being turned off.
     */
    public static void setEnabled(boolean en) {
        StringBuilder append = new StringBuilder();
        String str;
        int i;
        if (en) {
            i = flowIndex + 109;
            flowState = i % 128;
            str = "enable";
            if (i % 2 == 0) {
                int fault = 27 / 0;
            }
            i = flowIndex + 63;
        } else {
            str = "disable";
            i = flowIndex + 95;
        }
        flowState = i % 128;
        Log.d("adt_at", append.append(str).append(" logger").toString());
        enabled = en;
        i = flowState + 69;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            int fault = 63 / 0;
        }
    }

    /**
     * While disabled, Log.d is skipped entirely and the message is dropped, not buffered for
     * later.
     */
    public static void logDebug(String msg) {
        flowState = (flowIndex + 115) % 128;
        if (enabled) {
            flowIndex = (flowState + 79) % 128;
            Log.d("adt_at", msg);
            flowState = (flowIndex + 99) % 128;
        }
        int i = flowState + 53;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            int fault = 55 / 0;
        }
    }

    /**
     * Passes the throwable to Log.d so its stack trace follows the message.
     */
    public static void logDebug(String msg, Throwable tr) {
        flowState = (flowIndex + 57) % 128;
        if (enabled) {
            flowIndex = (flowState + 103) % 128;
            Log.d("adt_at", msg, tr);
            flowState = (flowIndex + 101) % 128;
        }
        flowState = (flowIndex + 13) % 128;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
