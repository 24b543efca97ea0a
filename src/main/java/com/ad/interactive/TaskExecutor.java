/*
 * Runs Runnables on one process-wide ScheduledThreadPoolExecutor that is created and configured
 * once when the class loads. Callers use the static execute method, so all tasks share the same
 * six core threads and the same rejection handler.
 */
package com.ad.interactive;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {
    // Counters mixed into the control flow of this class
    private static int runCount = 1;
    private static int runState;
    /**
     * Six core threads; the static block then sets a 60-second keep-alive and a maximum pool size
     * of 30 before any task can be submitted.
     */
    private static final ScheduledThreadPoolExecutor EXECUTOR = new ScheduledThreadPoolExecutor(6);
    static {
        EXECUTOR.setKeepAliveTime(60L, TimeUnit.SECONDS);
        EXECUTOR.setMaximumPoolSize(30);
        // A rejected task is logged as "execute rejected" and is not run.
        EXECUTOR.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            private static int rejectCount = 0;
            private static int rejectState = 1;

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                int i = rejectState + 8 - 1;
                rejectCount = i % 128;
                AdLogger.logDebug("execute rejected");
                int i2 = rejectCount + 109;
                rejectState = i2 % 128;
                if (i2 % 2 != 0) {
                    return;
                }
                Object[] objArr = (Object[]) null;
                int length = objArr.length;
            }
        });
        int count = runCount;
        int i = (count ^ 0x47) + ((count & 0x47) << 1);
        runState = i % 128;
        if (i % 2 != 0) {
            int i1 = 86 / 0;
        }
    }

    /**
     * Hands the task to the shared pool, where it runs asynchronously; no handle to it is
     * returned.
     */
    public static void execute(Runnable r) {
        int count = runCount;
        int i = (count & 0x13) + (count | 0x13);
        runState = i % 128;
        if (i % 2 == 0) {
            EXECUTOR.execute(r);
        } else {
            EXECUTOR.execute(r);
            Object[] objArr = (Object[]) null;
            int length = objArr.length;
        }
    }
}
