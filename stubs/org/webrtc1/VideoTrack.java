/*
 * Stand-in for the WebRTC peer-connection library under the package name org.webrtc1 (not served by a registry; the real one is a native media engine): a video track keeping its renderers.
 */
package org.webrtc1;

import java.util.LinkedList;

public class VideoTrack extends MediaStreamTrack {

	private final LinkedList<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

	VideoTrack(String id) {
		super(id);
	}

	public void addRenderer(VideoRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeRenderer(VideoRenderer renderer) {
		renderers.remove(renderer);
	}

	@Override
	public void dispose() {
		renderers.clear();
	}
}
