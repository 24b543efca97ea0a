/*
 * Exposes native audio decode and encode routines from the CocoAudioHelper library as static
 * methods. The library is loaded once in the static initializer. One shared lock object is
 * available through getLocker for callers to synchronize on.
 */
package com.braranor.sollezo;

import com.obrilia.android.util.AZusLog;

public class AudioHelperFast {
    private static final String TAG = "AudioHelperFast";
    private static final Object m_ffmpegLocker;

    static {
        // A failed load is logged and swallowed, so the class still initializes; the native
        // methods below then throw UnsatisfiedLinkError when called.
        try {
        	AZusLog.i(TAG, "Trying to load libCocoAudioHelper.so");
            System.loadLibrary("CocoAudioHelper");
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
            AZusLog.w(TAG, "WARNING: Could not load libCocoAudioHelper.so");
        }
        m_ffmpegLocker = new Object();
    }
    public static final Object getLocker() {
        return m_ffmpegLocker;
    }

    /**
     * Does nothing itself, but calling it forces class initialization, which runs the static block
     * above.
     */
    public static void init() {
        return;
    }

    public native static int decodeAudioFile(String srcPath, String destPath);
    public native static int encodeAudioFile(String srcPath, String destPath);
    
    public native static int initEncoder(String srcPath, String destPath);
    public native static int encodeAudioBytes(int encoder, byte[] audiodata, int len);
    public native static int stopEncoder(int encoder);
    public native static int destoryEncoder(int encoder);
    public native static int readData(int encoder, byte[] readbuffer, int len);
    public native static int getDataSize(int encoder, int len);
}
