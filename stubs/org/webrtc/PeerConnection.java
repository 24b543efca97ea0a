/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): a peer connection that keeps its streams, descriptions and candidates but has no media
 * engine: setting a description succeeds, creating an offer or answer reports onCreateFailure, and
 * no ICE connection is ever made.
 */
package org.webrtc;

import java.util.LinkedList;

public class PeerConnection {

	public enum SignalingState {
		STABLE,
		HAVE_LOCAL_OFFER,
		HAVE_REMOTE_OFFER,
		CLOSED
	}

	public enum IceConnectionState {
		NEW,
		CHECKING,
		CONNECTED,
		COMPLETED,
		FAILED,
		DISCONNECTED,
		CLOSED
	}

	public enum IceGatheringState {
		NEW,
		GATHERING,
		COMPLETE
	}

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri) {
			this(uri, "", "");
		}

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	public interface Observer {
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onIceIPAddress(String ipAddress, String relatedAddress);

		void onError();

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	static final String NO_ENGINE = "no media engine here";

	private final Observer observer;
	private final LinkedList<MediaStream> localStreams = new LinkedList<MediaStream>();
	private final LinkedList<IceCandidate> remoteCandidates = new LinkedList<IceCandidate>();
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private boolean voiceEnabled = true;
	private boolean videoEnabled = true;
	private boolean closed;

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public boolean addStream(MediaStream stream, MediaConstraints constraints) {
		return localStreams.add(stream);
	}

	public void removeStream(MediaStream stream) {
		localStreams.remove(stream);
	}

	public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
		sdpObserver.onCreateFailure(NO_ENGINE);
	}

	public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
		sdpObserver.onCreateFailure(NO_ENGINE);
	}

	public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		localDescription = sdp;
		changed();
		sdpObserver.onSetSuccess();
	}

	public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		remoteDescription = sdp;
		changed();
		sdpObserver.onSetSuccess();
	}

	public SessionDescription getLocalDescription() {
		return localDescription;
	}

	public SessionDescription getRemoteDescription() {
		return remoteDescription;
	}

	public boolean addIceCandidate(IceCandidate candidate) {
		return remoteCandidates.add(candidate);
	}

	public SignalingState signalingState() {
		if (closed) {
			return SignalingState.CLOSED;
		}
		if (localDescription != null && remoteDescription == null
				&& localDescription.type == SessionDescription.Type.OFFER) {
			return SignalingState.HAVE_LOCAL_OFFER;
		}
		if (remoteDescription != null && localDescription == null
				&& remoteDescription.type == SessionDescription.Type.OFFER) {
			return SignalingState.HAVE_REMOTE_OFFER;
		}
		return SignalingState.STABLE;
	}

	private void changed() {
		if (observer != null) {
			observer.onSignalingChange(signalingState());
		}
	}

	public void enableVoiceChannel(boolean enable) {
		voiceEnabled = enable;
	}

	public void enableVideoChannel(boolean enable) {
		videoEnabled = enable;
	}

	public void dispose() {
		closed = true;
		localStreams.clear();
		remoteCandidates.clear();
	}
}
