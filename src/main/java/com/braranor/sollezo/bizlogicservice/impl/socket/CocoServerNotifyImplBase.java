/*
 * Lazily starts one background HandlerThread and hands out its Handler, so the socket notification
 * handlers can post parsing and database work off the socket thread and share a single queue.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;
import android.os.HandlerThread;

import com.obrilia.android.tcplogin.ServerNotifyImplBase;

public class CocoServerNotifyImplBase extends ServerNotifyImplBase {

    private static Handler workHandler = null;
    private static boolean bInited = false;

    public static void initWorkerHandler() {
        if (bInited) {
            return;
        }

        HandlerThread workHandlerThread = new HandlerThread("CocoServerNotifyImplBaseHandler");
        workHandlerThread.start();
        workHandler = new Handler(workHandlerThread.getLooper());
        bInited = true;
    }

    /**
     * Initializes first, so a caller gets a Handler even if initWorkerHandler was not called
     * beforehand.
     */
    public static Handler getWorkHandler() {
        initWorkerHandler();
        return workHandler;
    }
}
