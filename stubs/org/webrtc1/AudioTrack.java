/*
 * Stand-in for the WebRTC peer-connection library under the package name org.webrtc1 (not served by a registry; the real one is a native media engine): an audio track (no sound is captured here).
 */
package org.webrtc1;

public class AudioTrack extends MediaStreamTrack {

	AudioTrack(String id) {
		super(id);
	}
}
