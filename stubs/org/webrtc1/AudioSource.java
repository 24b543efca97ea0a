/*
 * Stand-in for the WebRTC peer-connection library under the package name org.webrtc1 (not served by a registry; the real one is a native media engine): an audio source (no microphone is opened here).
 */
package org.webrtc1;

public class AudioSource {
}
