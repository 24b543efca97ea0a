package com.braranor.sollezo.rtc;

public interface AbsRTCManager {

	/**
	 * Reported through RTCManagerObserver.onConnectionChange.
	 */
	public enum RTCConnectionState {

		RTCConnectionState_Connected,

		RTCConnectionState_Disconnected,

		RTCConnectionState_Failed;
	}

	/**
	 * Passed as the last argument of connect to choose the voice codec.
	 */
	public enum RTCVoiceCodecType {
		RTCVoiceCodecType_ISAC,

		RTCVoiceCodecType_ILBC;
	}

	/**
	 * 连接回调
	 */
	public interface RTCManagerObserver {

		// 链接状态改变
		public void onConnectionChange(RTCConnectionState connectionState);

		/**
		 * Receives the error code as a string.
		 */
		public void onPeerConnectionError(String errorCode);

		// 需要发送给对端的消息
		public void onSendRTCMessage(String sdpJson);

		/**
		 * Receives the error code as a string.
		 */
		public void onSdpError(String errorCode);
	}

	/**
	 * 链接
	 * 
	 * @param enableVideo
	 *            启用视频
	 * @param url
	 * @param roomId
	 * @param clientId
	 */
	public void connect(boolean enableVideo, String url, String roomId,
			String clientId, String iceServerToken,
			RTCVoiceCodecType RTCVoiceCodecType);

	/**
	 * 注册观察者
	 * 
	 * @param rtcManagerObserver
	 */
	public void setRTCManagerObserver(RTCManagerObserver rtcManagerObserver);

	/**
	 * 接收到对端消息时调用
	 * 
	 * @param sdpJson
	 *            SDPDescription 字符串
	 */
	public void receiveRTCMessage(String sdpJson);

	/**
	 * 断开连接
	 */
	public void disconnect();

	/**
	 * 打开关闭视频的时候进行调用
	 * 
	 * @param enable
	 */
	public void enableVideo(boolean enable);

	/**
	 * 打开关闭音频的时候进行调用
	 * 
	 * @param enable
	 */
	public void enableVoice(boolean enable);

	public void openCamera(boolean open);

	public void switchCamera();

	public void openMic(boolean open);

	public void onPause();

	public void onResume();
}
