/*
 * Stand-in for the WebRTC peer-connection library, org.webrtc (not served by a registry; the real one is a native media engine): an audio source (no microphone is opened here).
 */
package org.webrtc;

public class AudioSource {
}
