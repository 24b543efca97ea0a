/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): a video source that is only stopped, restarted and disposed.
 */
package org.webrtc;

public class VideoSource {

	private boolean running = true;

	public void stop() {
		running = false;
	}

	public void restart() {
		running = true;
	}

	public void dispose() {
		running = false;
	}
}
