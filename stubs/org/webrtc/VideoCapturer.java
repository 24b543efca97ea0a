/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): a camera capturer; there are no cameras here, so create gives null.
 */
package org.webrtc;

public class VideoCapturer {

	private VideoCapturer() {
	}

	public static VideoCapturer create(String deviceName) {
		return null;
	}
}
