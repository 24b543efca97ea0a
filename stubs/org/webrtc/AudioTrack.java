/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): an audio track (no sound is captured here).
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

	AudioTrack(String id) {
		super(id);
	}
}
