/*
 * Stand-in for the AnyChat audio/video SDK (com.bairuitech.anychat, not served by a registry; the real one is a native engine): connection, login and room events.
 */
package com.bairuitech.anychat;

public interface AnyChatBaseEvent {

	void OnAnyChatConnectMessage(boolean bSuccess);

	void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

	void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

	void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

	void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

	void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
