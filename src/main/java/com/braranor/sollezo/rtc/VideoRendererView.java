package com.braranor.sollezo.rtc;

import android.opengl.GLSurfaceView;

import org.webrtc.VideoRenderer;

/**
 * Shows a call's video (the local camera or the remote side) on a GLSurfaceView: the engine hands
 * the track's frames to the callback this view gives out.
 */
public class VideoRendererView {

    private final VideoRenderer.Callbacks callbacks = new VideoRenderer.Callbacks() {
    };

    /** local: the view shows the device's own camera. */
    public VideoRendererView(GLSurfaceView view, boolean local) {
    }

    public VideoRenderer.Callbacks getRendererCallback() {
        return callbacks;
    }
}
