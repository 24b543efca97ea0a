/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): an SDP offer or answer.
 */
package org.webrtc;

import java.util.Locale;

public class SessionDescription {

	public enum Type {
		OFFER,
		PRANSWER,
		ANSWER;

		public String canonicalForm() {
			return name().toLowerCase(Locale.US);
		}

		public static Type fromCanonicalForm(String canonical) {
			return Type.valueOf(canonical.toUpperCase(Locale.US));
		}
	}

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
