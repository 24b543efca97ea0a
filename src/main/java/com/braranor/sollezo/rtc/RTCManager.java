/*
 * Runs one WebRTC call with audio and, when a local view is given, video. The constructor builds
 * the factory and a local stream. connect then creates the peer connection with STUN/TURN servers
 * and, on the initiating side, starts an offer. Signaling travels as JSON text: receiveRTCMessage
 * parses incoming offers, answers and ICE candidates and holds them in queues until the connection
 * and descriptions are ready. Local descriptions and candidates reach the observer's
 * onSendRTCMessage through a send queue drained on a single-thread executor. SDPObserver steps
 * through the offer/answer sequence, PCObserver relays connection state and remote streams, and
 * disconnect tears everything down at most once.
 */
package com.braranor.sollezo.rtc;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braranor.sollezo.utils.cpu.CpuAbiHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Nothing in this class recreates the factory or the executor after disconnectImpl releases them,
 * so an instance serves one call.
 */
public class RTCManager implements AbsRTCManager {
    private final static String TAG = "RTCManager";

    private Context                 context = null;
    private PeerConnectionFactory   factory = null;
    private PeerConnection          pc = null;
    private MediaConstraints        sdpMediaConstraints  = null;
    private MediaStream             localMediaStream = null;
    private AudioTrack              audioTrack = null;
    /**
     * Local description after the audio codec reordering. It is set in onCreateSuccess, which
     * aborts if it is already set, and switchCamera rewrites it to carry the new video track id.
     */
    private SessionDescription      localSdp = null;
    /**
     * Chosen in connect. It decides whether this side creates the offer and how onSetSuccess reads
     * each completed set.
     */
    private boolean                 initiator = false;

    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    /**
     * createVideoTrack appends the facing to this id, e.g. "ARDAMSv0frontFacing", so the id
     * changes when the camera is switched.
     */
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";

    private final  PCObserver       pcObserver = new PCObserver();
    private final  SDPObserver      sdpObserver = new SDPObserver();
    /**
     * Starts true. receiveRTCMessage clears it when it applies a remote description directly, and
     * the initiator's onSetSuccess sets it again once the answer has taken effect; disconnect
     * delays teardown while it is false.
     */
    private boolean                 rejectFlag = true;
    private RTCManagerObserver      rmObserver = null;

    /**
     * Shared by every instance, so the Android globals are set up once per process, and once more
     * with video when the first set-up was audio-only.
     */
    private static boolean          factoryStaticInitialized = false;
    private static boolean          factoryVideoInitialized = false;
    /**
     * Set once by disconnectImpl so that any later teardown call returns at once.
     */
    private final Boolean[]         quit = {false};

    private final Object            candidateMutex = new Object();
    /**
     * Remote candidates wait here until drainRemoteCandidates applies them and replaces the list
     * with null; from then on receiveRTCMessage hands each candidate straight to pc.
     */
    private LinkedList<IceCandidate>queuedRemoteCandidates = new LinkedList<IceCandidate>();

    /**
     * Outgoing JSON strings; the list itself is the lock for both adding and draining.
     */
    private LinkedList<String>      sendQueue = new LinkedList<String>();

    private final Object            sdpMutex = new Object();
    /**
     * Remote descriptions that arrive before connect creates pc. drainRemoteSdp applies them and
     * sets this to null, which switches receiveRTCMessage to applying them directly.
     */
    private LinkedList<SessionDescription> queuedRemoteSdp = new LinkedList<SessionDescription>();
    /**
     * Replaced by connect; used to reorder the audio payload types in both local and remote SDP.
     */
    private RTCVoiceCodecType       voiceCodecType = RTCVoiceCodecType.RTCVoiceCodecType_ISAC;

    /**
     * True only when a local view was passed; it gates all camera, renderer and view handling.
     */
    private boolean                 supportVideo = false;

    private boolean                 useFrontFacingCamera = true;
    /**
     * Set by onPause so that onResume restarts only a source that onPause had stopped.
     */
    private boolean                 videoSourceStopped;
    private VideoSource             videoSource = null;
    private VideoTrack              videoTrack = null;

    private GLSurfaceView           localVideoView = null;
    private GLSurfaceView           remoteVideoView = null;

    private VideoRenderer           localVideoRender = null;
    private VideoRenderer.Callbacks localVideoRenderCallback = null;
    private VideoRenderer.Callbacks remoteVideoRenderCallback = null;

    /**
     * One thread, so drain tasks run one after another in submission order; disconnectImpl shuts
     * it down.
     */
    private ExecutorService         executorService = Executors.newFixedThreadPool(1);
    /**
     * Main-thread handler that most WebRTC callbacks and the delayed teardown are posted to.
     */
    private Handler                 mHandler = new Handler(Looper.getMainLooper()){};

    /**
     * Audio-only form: with no local view, supportVideo is false and no camera is opened.
     */
    public RTCManager(Context ctxt, RTCManagerObserver observer) {
        this(ctxt, observer, null, null);
    }

    /**
     * Sets up everything that does not depend on the peer: renderer callbacks for both views, the
     * process-wide Android globals, the offer/answer constraints, the factory, and a local stream
     * with one audio track plus a video track when a camera opens. It has to finish before
     * connect, which adds this stream to the new peer connection.
     */
    public RTCManager(Context ctxt, RTCManagerObserver observer, GLSurfaceView localVideoView, GLSurfaceView remoteVideoView) {
        this.supportVideo = localVideoView != null;
        this.context = ctxt;
        this.rmObserver = observer;
        this.localVideoView = localVideoView;
        this.remoteVideoView = remoteVideoView;
        if (supportVideo) {
            this.localVideoRenderCallback = new VideoRendererView(localVideoView, true).getRendererCallback();
            this.remoteVideoRenderCallback = new VideoRendererView(remoteVideoView, false).getRendererCallback();
        }

        // The flags are set even on non-32-bit ABIs, where initializeAndroidGlobals is never called.
        if (!factoryStaticInitialized || (supportVideo && !factoryVideoInitialized)) {
            if (supportVideo) {
                if (CpuAbiHelper.getInstance().is32Bit()) {
                    abortUnless(PeerConnectionFactory.initializeAndroidGlobals(context, true, true), "Failed to initializeAndroidGlobals");
                }
            } else {
                if (CpuAbiHelper.getInstance().is32Bit()) {
                    abortUnless(PeerConnectionFactory.initializeAndroidGlobals(context, true, false), "Failed to initializeAndroidGlobals");
                }
            }
            factoryStaticInitialized = true;
            factoryVideoInitialized = supportVideo;
        }

        // Shared by createOffer and createAnswer; receiving video is only requested when this side
        // shows video.
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        if (supportVideo) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        }

        factory = new PeerConnectionFactory();
        abortUnless(factory != null, "Failed to create PeerConnectionFactory object.");

        // The audio track is always added, whatever happens with the camera below.
        localMediaStream = factory.createLocalMediaStream("ARDAMS");
        final MediaConstraints audioConstraints = new MediaConstraints();
        audioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, factory.createAudioSource(audioConstraints));
        localMediaStream.addTrack(audioTrack);

        if (supportVideo) {
            videoTrack = createVideoTrack(useFrontFacingCamera);
            // If no camera capturer opens, the stream stays audio-only and the call goes on
            // without local video.
            if (videoTrack != null) {
                localMediaStream.addTrack(videoTrack);
            }
        }
    }

    /**
     * Pauses both GL views and stops camera capture while the host is paused.
     */
    @Override
    public void onPause() {
        if (supportVideo) {
            localVideoView.onPause();
            remoteVideoView.onPause();
            if (videoSource != null) {
                videoSource.stop();
                videoSourceStopped = true;
            }
        }
    }

    public GLSurfaceView getRemoteVideoView() {
        return remoteVideoView;
    }

    public GLSurfaceView getLocalVideoView() {
        return localVideoView;
    }

    /**
     * Restarts capture only if onPause stopped it, so a source that was never stopped is left
     * alone.
     */
    @Override
    public void onResume() {
        if (supportVideo) {
            localVideoView.onResume();
            remoteVideoView.onResume();
            if (videoSource != null && videoSourceStopped) {
                videoSource.restart();
            }
        }
    }


    /**
     * Must run after connect, since pc is called directly. It swaps the local video track for one
     * from the opposite-facing camera by taking the stream off pc, replacing the track and adding
     * the stream back. It then applies both descriptions again without a new offer/answer
     * exchange.
     */
    @Override
    public void switchCamera() {
        if (!supportVideo) {
            return;
        }

        // Outside STABLE an offer or answer is still pending, so the switch is refused and logged.
        if (pc.signalingState() != PeerConnection.SignalingState.STABLE) {
            Log.e(TAG, "Switching camera during negotiation is not handled.");
            return;
        }

        // With no local video track, for example when no camera opened at construction, the call
        // is left unchanged.
        if (localMediaStream.videoTracks.size() > 0) {
            pc.removeStream(localMediaStream);
            VideoTrack currentVideoTrack = localMediaStream.videoTracks.get(0);
            localMediaStream.removeTrack(currentVideoTrack);
            String oldVideoTrackId = currentVideoTrack.id();
            currentVideoTrack.dispose();

            useFrontFacingCamera = !useFrontFacingCamera;
            // createVideoTrack also stops and disposes the current video source before opening the
            // other camera.
            videoTrack = createVideoTrack(useFrontFacingCamera);
            // If neither camera opens, the stream goes back onto pc audio-only, while the facing
            // flag stays flipped.
            if (videoTrack == null) {
                pc.addStream(localMediaStream, new MediaConstraints());
                return;
            }
            localMediaStream.addTrack(videoTrack);
            pc.addStream(localMediaStream, new MediaConstraints());

            SessionDescription remoteDescription = pc.getRemoteDescription();
            if (localSdp != null && remoteDescription != null) {
                // Every occurrence of the old id is replaced, e.g. "ARDAMSv0frontFacing" becomes
                // "ARDAMSv0backFacing". The ids contain only letters and digits, so they match
                // literally as a regex.
                String sdp = localSdp.description.replaceAll(oldVideoTrackId, videoTrack.id());
                localSdp = new SessionDescription(localSdp.type, sdp);
                // The order repeats the original negotiation: the offerer set local then remote,
                // the answerer remote then local. The separate observer keeps SDPObserver from
                // sending or answering again.
                if (initiator) {
                    pc.setLocalDescription(new SwitchCameraSdbObserver(), localSdp);
                    pc.setRemoteDescription(new SwitchCameraSdbObserver(), remoteDescription);
                } else {
                    pc.setRemoteDescription(new SwitchCameraSdbObserver(), remoteDescription);
                    pc.setLocalDescription(new SwitchCameraSdbObserver(), localSdp);
                }
            } else {
                Log.d(TAG, "Switching camera before the negotiation started.");
            }
        }
    }

    @Override
    public void connect(boolean initiator, String relayUrl, String relayPort, String username, String password, RTCVoiceCodecType codecType) {
        this.initiator = initiator;
        this.voiceCodecType = codecType;

        List<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
        iceServers.add(new PeerConnection.IceServer("stun:" + relayUrl + ":" + relayPort));
        iceServers.add(new PeerConnection.IceServer("turn:" + relayUrl + ":" + relayPort + "?transport=udp", username, password));
        iceServers.add(new PeerConnection.IceServer("turn:" + relayUrl + ":" + relayPort + "?transport=tcp", username, password));

        final MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));

        this.pc = this.factory.createPeerConnection(iceServers, pcConstraints, pcObserver);
        abortUnless(this.pc != null, "Failed to create PeerConnection object.");
        // The local stream must be on pc before the offer or answer is created, so that its tracks
        // appear in the local SDP.
        this.pc.addStream(this.localMediaStream, new MediaConstraints());


        if (this.initiator) {
            // The offer result arrives in sdpObserver.onCreateSuccess; the answering side waits
            // for a remote offer instead.
            this.pc.createOffer(this.sdpObserver, this.sdpMediaConstraints);
        }

        // On the answering side, an offer that arrived before connect is applied here, and its
        // onSetSuccess then creates the answer.
        drainRemoteSdp();
    }

    @Override
    public void setRTCManagerObserver(RTCManagerObserver observer) {
        this.rmObserver = observer;
    }

    @Override
    public void disconnect() {
        if (!rejectFlag) {

            // Tear down one second later once a remote description has been applied.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disconnectImpl();

                }
            }, 1000);
        }else {
            disconnectImpl();
        }
    }

    /**
     * Releases in order: local renderer, peer connection, video source, factory, send executor.
     * The peer connection goes before the source and factory it was built from.
     */
    private void disconnectImpl() {
        synchronized (quit[0]) {
            if (quit[0]) {
                return;
            }

            quit[0] = true;
            if (videoTrack != null) {
                videoTrack.removeRenderer(localVideoRender);
            }

            if (this.pc != null) {
                this.pc.dispose();
                this.pc = null;
            }

            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }

            if (this.factory != null) {
                // Disposal is skipped from API 26 on, but the reference is dropped either way.
                if (Build.VERSION.SDK_INT < 26) {
                    this.factory.dispose();
                }
                this.factory = null;
            }

            // After shutdown requestQueueDrainInBackground stops submitting tasks on API 11 and
            // later, so messages queued from then on are not sent.
            if (executorService != null) {
                executorService.shutdown();
            }
        }
    }

    @Override
    public void enableVoice(boolean enable) {
        if (this.pc != null) {
            this.pc.enableVoiceChannel(enable);
        }
    }

    @Override
    public void enableVideo(boolean enable) {
        if (this.pc != null) {
            this.pc.enableVideoChannel(enable);
        }
    }

    @Override
    public void openMic(boolean open) {
         if (audioTrack != null) {
             audioTrack.setEnabled(open);
         }
    }

    @Override
    public void openCamera(boolean open) {
        if (videoTrack != null) {
            videoTrack.setEnabled(open);
        }
    }

    @Override
    public void receiveRTCMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String type = (String) json.get("type");
            if (type.equals("candidate")) {
                IceCandidate candidate = new IceCandidate((String) json.get("id"),
                        json.getInt("label"),
                        (String) json.get("candidate"));
                // Until SDPObserver drains the queue, candidates wait here; after that each one
                // goes to pc at once, or is dropped once pc is gone.
                synchronized (this.candidateMutex) {
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                    } else {
                        if (this.pc != null) {
                            this.pc.addIceCandidate(candidate);
                        }
                    }
                }
            } else if (type.equals("answer") || type.equals("offer")) {
                // Remote SDP is reordered as well, so the chosen codec comes first in the remote
                // description too.
                String sdp = preferVoiceCodec((String)json.get("sdp"), voiceCodecType);
                SessionDescription sdpRemote =
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);

                // Before connect the list exists and descriptions wait; after drainRemoteSdp it is
                // null and pc receives them at once.
                synchronized (this.sdpMutex) {
                    if (queuedRemoteSdp != null) {
                        queuedRemoteSdp.add(sdpRemote);
                    } else {
                        if (this.pc != null) {
                            this.pc.setRemoteDescription(this.sdpObserver, sdpRemote);
                            // Only a directly applied description clears the flag; descriptions
                            // applied by drainRemoteSdp leave it unchanged.
                            rejectFlag = false;
                        }
                    }
                }
            } else {
                throw new RuntimeException("Unexpected message: " + msg);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Called from connect once pc exists; applies queued descriptions in arrival order, then sets
     * the list to null so later calls return at once.
     */
    private void drainRemoteSdp() {
        synchronized (this.sdpMutex) {
            if (queuedRemoteSdp == null) {
                return;
            }
            for(SessionDescription sd : queuedRemoteSdp) {
                if (this.pc != null) {
                    this.pc.setRemoteDescription(sdpObserver, sd);
                }
            }
            queuedRemoteSdp = null;
        }
    }

    // Put a |key|->|value| mapping in |json|.
    private static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Mangle SDP to add a VP8 start bitrate line after the VP8 rtpmap line.
    private static String setStartBitrate(String sdpDescription, int constraintBitrate) {
        // Only the first VP8 rtpmap line is used; the new fmtp line carries its payload type, e.g.
        // "a=fmtp:100 x-google-start-bitrate=300" for payload 100 and bitrate 300.
        String[] lines = sdpDescription.split("\r\n");
        int rtpmapLineIndex = -1;
        String vp8PayloadType = null;
        Pattern vp8Pattern =
                Pattern.compile("^a=rtpmap:(\\d+) VP8/90000[\r]?$");
        for (int i = 0; i < lines.length; ++i) {
            Matcher vp8Matcher = vp8Pattern.matcher(lines[i]);
            if (vp8Matcher.matches()) {
                vp8PayloadType = vp8Matcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (vp8PayloadType == null) {
            Log.e(TAG, "No rtpmap for VP8 codec");
            return sdpDescription;
        } else {
            Log.d(TAG, "Found rtpmap " + vp8PayloadType + " at " + lines[rtpmapLineIndex]);
        }

        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; ++i) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append the new a=fmtp line right after the VP8 rtpmap line.
            if (i == rtpmapLineIndex) {
                String bitrateSet = "a=fmtp:" + vp8PayloadType + " " + "x-google-start-bitrate=" + constraintBitrate;
                Log.d(TAG, "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    // Mangle SDP to prefer the selected voice codec over other voice codecs
    private static String preferVoiceCodec(String sdpDescription, RTCVoiceCodecType voiceCodecType) {

        String[] lines = sdpDescription.split("\r\n");

        Pattern pattern=null;
        // The clock rate is part of the match: ISAC only at 16000 Hz, ILBC only at 8000 Hz.
        switch (voiceCodecType) {
            case RTCVoiceCodecType_ISAC:
                pattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
                break;
            case RTCVoiceCodecType_ILBC:
                pattern = Pattern.compile("^a=rtpmap:(\\d+) ILBC/8000[\r]?$");
                break;
        }
        int mLineIndex = -1;
        String fastCodecPayloadType = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        for (int i = 0; i < lines.length && (mLineIndex == -1 || fastCodecPayloadType == null); ++i) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            }

            Matcher fastCodecMatcher = pattern.matcher(lines[i]);
            if (fastCodecMatcher.matches()) {
                fastCodecPayloadType = fastCodecMatcher.group(1);
            }
        }
        // Both early returns give back the input unchanged, so SDP without audio or without the
        // codec passes through.
        if (mLineIndex == -1) {
            Log.d(TAG, "No m=audio line, so can't prefer iLBC");
            return sdpDescription;
        }
        if (fastCodecPayloadType == null) {
            Log.d(TAG, "No ILBC/8000 line, so can't prefer iLBC");
            return sdpDescription;
        }
        String[] origLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();
        newMLine.append(origLineParts[0]).append(" ").append(origLineParts[1]).append(" ").append(origLineParts[2])
                .append(" ").append(fastCodecPayloadType);

        for (int i = 3; i < origLineParts.length; ++i) {
            if (!origLineParts[i].equals(fastCodecPayloadType)) {
                newMLine.append(" ").append(origLineParts[i]);
            }
        }
        lines[mLineIndex] = newMLine.toString();
        // Every line, the last included, gets a "\r\n" terminator, even if the input lacked a
        // final one.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }


    // Cycle through likely device names for the camera and return the first
    // capturer that works, or null if none do.
    private VideoCapturer getVideoCapturer(boolean isFrontFacing) {
        String[] cameraFacing = {"front", "back"};
        if (!isFrontFacing) {
            cameraFacing[0] = "back";
            cameraFacing[1] = "front";
        }
        int[] cameraIndex = {0, 1};
        int[] cameraOrientation = {0, 90, 180, 270};
        for (String facing : cameraFacing) {
            for (int index : cameraIndex) {
                for (int orientation : cameraOrientation) {
                    String name = "Camera " + index + ", Facing " + facing + ", Orientation " + orientation;
                    VideoCapturer capturer = VideoCapturer.create(name);
                    if (capturer != null) {
                        Log.d(TAG, "Using camera: " + name);
                        return capturer;
                    }
                }
            }
        }
        Log.e(TAG, "Failed to open capturer.");
        return null;
    }

    // Create video track.
    private VideoTrack createVideoTrack(boolean isFrontFacing) {
        if (videoSource != null) {
            videoSource.stop();
            videoSource.dispose();
            videoSource = null;
        }
        VideoCapturer capturer = getVideoCapturer(isFrontFacing);
        if (capturer == null) {
            return null;
        }
        final MediaConstraints videoConstraints = new MediaConstraints();
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "240"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "320"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "240"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "320"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", "15"));
        videoSource = factory.createVideoSource(capturer, videoConstraints);
        String videoFacing = isFrontFacing ? "frontFacing" : "backFacing";
        VideoTrack track = factory.createVideoTrack(VIDEO_TRACK_ID + videoFacing, videoSource);
        // Replaces the stored renderer, so disconnectImpl detaches only the newest one.
        localVideoRender = new VideoRenderer(localVideoRenderCallback);
        track.addRenderer(localVideoRender);
        return track;
    }

    /**
     * Runs on the drain task's thread; messages are dropped while no observer is set.
     */
    private void syncSendMessage(String msg) {
        if (rmObserver != null) {
            rmObserver.onSendRTCMessage(msg);
        }
    }

    /**
     * Each message schedules its own drain task. A task that finds the queue already emptied by an
     * earlier one sends nothing, so each message goes out once.
     */
    private synchronized void putMessageInSendQueue(String msg)  {
        synchronized (sendQueue) {
            sendQueue.add(msg);
        }

        requestQueueDrainInBackground();
    }

    /**
     * From API 11 on, tasks run on the single-thread executor and nothing is scheduled after
     * shutdown; below that, execute() uses AsyncTask's default scheduling.
     */
    private void requestQueueDrainInBackground()  {
        AsyncTask<Object, Object, Object> at = new AsyncTask<Object, Object, Object>() {
            public Void doInBackground(Object... objects) {
                maybeDrainQueue();
                return null;
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API 11
            if (!executorService.isShutdown()) {
                at.executeOnExecutor(executorService);
            }
        } else {
            at.execute();
        }
    }

    /**
     * Holds the queue lock while calling the observer, so new messages wait until this pass ends
     * and go out in the order they were queued.
     */
    private void maybeDrainQueue()  {
        synchronized (sendQueue) {
            for (String msg : sendQueue) {
                syncSendMessage(msg);
            }
            sendQueue.clear();
        }
    }

    private void sendMessage(JSONObject json) {
        putMessageInSendQueue(json.toString());
    }

    // Forwards PeerConnection events to the signaling observer.
    private class PCObserver implements PeerConnection.Observer {


        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    jsonPut(json, "type", "candidate");
                    jsonPut(json, "label", candidate.sdpMLineIndex);
                    jsonPut(json, "id", candidate.sdpMid);
                    jsonPut(json, "candidate", candidate.sdp);
                    sendMessage(json);
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {}

        @Override
        public void onError() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rmObserver != null) {
                        rmObserver.onPeerConnectionError("PeerConnection error!");
                    }
                }
            });
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            switch (newState) {
                case CONNECTED: {
                    if (rmObserver != null) {
                        rmObserver.onConnectionChange(RTCConnectionState.RTCConnectionState_Connected);
                    }
                    break;
                }
                case DISCONNECTED:
                    if (rmObserver != null) {
                        rmObserver.onConnectionChange(RTCConnectionState.RTCConnectionState_Disconnected);
                    }
                    break;
                case FAILED:
                    if (rmObserver != null) {
                        rmObserver.onConnectionChange(RTCConnectionState.RTCConnectionState_Failed);
                    }
                    break;
            }

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {}

        @Override
        public void onIceIPAddress(String ipAddress, String relatedAddress) {}

        @Override
        public void onAddStream(final MediaStream stream) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    abortUnless(stream.audioTracks.size() <= 1 && stream.videoTracks.size() <= 1,
                            "Weird-looking stream: " + stream);

                    if (supportVideo && stream.videoTracks.size() == 1) {
                        stream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteVideoRenderCallback));
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stream.videoTracks.size() > 0) {
                        stream.videoTracks.get(0).dispose();
                    }
                }
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException("RTCManager doesn't use data channels, but got: " + dc.label() + " anyway!");
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    // Implementation detail: handle offer creation/signaling and answer setting,
    // as well as adding remote ICE candidates once the answer SDP is set.
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {

            abortUnless(localSdp == null, "multiple SDP create?!?");
            String sdpString = preferVoiceCodec(sdp.description, voiceCodecType);
            final SessionDescription newDescription = new SessionDescription(sdp.type, sdpString);
            localSdp = newDescription;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pc != null) {
                        pc.setLocalDescription(sdpObserver, newDescription);
                    }
                }
            });
        }

        /**
         * Sends {"type": "offer" or "answer", "sdp": text}, the form receiveRTCMessage parses.
         */
        private void sendLocalDescription() {
            final JSONObject json = new JSONObject();
            jsonPut(json, "type", localSdp.type.canonicalForm());
            jsonPut(json, "sdp", localSdp.description);
            sendMessage(json);
        }

        @Override
        public void onSetSuccess() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (initiator) {
                        // For offering peer connection we first create offer and
                        // set local SDP, then after receiving answer set remote SDP.
                        if (pc != null && pc.getRemoteDescription() != null) {
                            drainRemoteCandidates();
                            // Restores the flag that receiveRTCMessage cleared when it applied the
                            // answer, so a later disconnect tears down at once.
                            rejectFlag = true;
                        } else {
                            // We've just set our local SDP so time to send it.
                            sendLocalDescription();
                        }
                    } else {
                        // For answering peer connection we set remote SDP and then
                        // create answer and set local SDP.
                        if (pc != null && pc.getLocalDescription() == null) {
                            // We've just set the remote SDP, so create the answer.
                            pc.createAnswer(SDPObserver.this, sdpMediaConstraints);
                        } else {
                            // We've just set our local SDP so time to send it and
                            // drain remote ICE candidates.
                            sendLocalDescription();
                            drainRemoteCandidates();
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rmObserver.onSdpError(error);
                }
            });
        }

        @Override
        public void onSetFailure(final String error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rmObserver != null) {
                        rmObserver.onSdpError(error);
                    }
                }
            });
        }

        /**
         * Afterwards the null list makes receiveRTCMessage add candidates directly; if pc is
         * already gone, the queued ones are discarded.
         */
        private void drainRemoteCandidates() {
            synchronized (candidateMutex) {
                if (queuedRemoteCandidates == null) {
                    return;
                }
                if (pc != null) {
                    for (IceCandidate candidate : queuedRemoteCandidates) {
                        pc.addIceCandidate(candidate);
                    }
                }
                queuedRemoteCandidates = null;
            }
        }
    }

    // Abort unless |condition| is true.
    private static void abortUnless(boolean condition, String info) {
        if (!condition) {
            throw new RuntimeException(info);
        }
    }

    // Helper class for switching camera SDP set operations.
    private class SwitchCameraSdbObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        @Override
        public void onSetSuccess() {
            Log.d(TAG, "Camera switch SDP set succesfully");
        }

        @Override
        public void onCreateFailure(String s) {
        }

        @Override
        public void onSetFailure(String s) {
            Log.d(TAG, "setSDP error while switching camera: " + s);
        }
    }


}
