package com.braranor.sollezo.utils;

public final class ThreadUtil
{

    /**
     * Starts a new thread with the given name.
     *
     * @param runnable the runnable
     * @param name     the name
     */
    public static void startNamedThread(final Runnable runnable,
            final String name)
    {
        // The thread starts at once, and the caller gets no handle to join or interrupt it.
        Thread thread = new Thread(runnable, name);
        thread.start();
    }
}
