/*
 * Stand-in for the WebRTC peer-connection library under the package name org.webrtc1 (not served by a registry; the real one is a native media engine): constraints as key/value lists.
 */
package org.webrtc1;

import java.util.LinkedList;
import java.util.List;

public class MediaConstraints {

	public static class KeyValuePair {
		private final String key;
		private final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public String toString() {
			return key + ": " + value;
		}
	}

	public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();
	public final List<KeyValuePair> optional = new LinkedList<KeyValuePair>();
}
