/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): draws a track's frames through its callbacks; no frame is ever produced here.
 */
package org.webrtc;

public class VideoRenderer {

	/** Receives frames (none here). */
	public interface Callbacks {
	}

	final Callbacks callbacks;

	public VideoRenderer(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}
