/*
 * Stand-in for the WebRTC peer-connection library under the package name org.webrtc1 (not served by a registry; the real one is a native media engine): draws a track's frames through its callbacks; no frame is ever produced here.
 */
package org.webrtc1;

public class VideoRenderer {

	/** Receives frames (none here). */
	public interface Callbacks {
	}

	final Callbacks callbacks;

	public VideoRenderer(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}
