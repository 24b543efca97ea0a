/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): a stream holding audio and video tracks.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

	public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();

	private final String label;

	MediaStream(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public boolean addTrack(AudioTrack track) {
		return audioTracks.add(track);
	}

	public boolean addTrack(VideoTrack track) {
		return videoTracks.add(track);
	}

	public boolean removeTrack(VideoTrack track) {
		return videoTracks.remove(track);
	}
}
