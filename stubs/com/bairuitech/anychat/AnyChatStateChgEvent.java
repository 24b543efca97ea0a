/*
 * Stand-in for the AnyChat audio/video SDK (com.bairuitech.anychat, not served by a registry; the real one is a native engine): state changes of the users in a room.
 */
package com.bairuitech.anychat;

public interface AnyChatStateChgEvent {

	void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic);

	void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState);

	void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat);

	void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState);

	void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState);
}
