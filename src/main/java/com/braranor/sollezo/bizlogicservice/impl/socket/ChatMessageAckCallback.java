/*
 * Handles the server's answer to a sent point-to-point chat message and decides whether the
 * message stays registered with the row listener manager for another attempt. On success the
 * payload is decoded as SendP2PMessageResponse, and a zero ret unregisters the message. A nonzero
 * ret takes the same path as a transport failure. handleAckFailure keeps the message registered
 * only when the error code is not positive, the network is unavailable, no more than five minutes
 * have passed since getStartSendTime, and a contact DAO exists.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageResponse;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;
import com.squareup.wire.Wire;

import java.io.IOException;

public class ChatMessageAckCallback extends IMCallbackAdapter {
	/**
	 * The message whose send is being acknowledged; set once in the constructor and read by every
	 * callback, so it must not be null.
	 */
	private ChatMessageModel message = null;
	
	public ChatMessageAckCallback(ChatMessageModel msg){ 
		this.message = msg;
	}

	@Override
	public void ResponseFail(int errorCode, String cmdName, String errorMessage,
			byte[] extra) {
		AZusLog.d("CocoMsg", "ack fail callback from server, touid="+message.getTouid()+
				",msgtype="+message.getMsgtype()+",msgid="+message.getMsgtime());
		handleAckFailure(errorCode);
	}

	@Override
	public void ResponseSuccess(String cmdName, byte[] extra,
			byte[] encodePayload) {
		try {
			AZusLog.d("CocoMsg", "ack success callback from server, touid="+message.getTouid()+
					",msgtype="+message.getMsgtype()+",msgid="+message.getMsgtime());
			// A payload that fails to parse raises IOException, which is logged below and leaves
			// the listener registration unchanged.
			SendP2PMessageResponse response = new Wire().parseFrom(encodePayload,
					SendP2PMessageResponse.class);
			// Any nonzero ret, positive or negative, is handled exactly like a transport failure
			// with that code.
			if(response.ret!= 0){
				handleAckFailure(response.ret);
				return ;
			}
			ServiceRegistry.getRowListenerManager().removeListener(message);
		} catch (IOException e) {
			AZusLog.e("AZusLog", e);
		}
	}
	
	/**
	 * Error codes above zero are final. Zero or negative codes are kept for a retry only while
	 * offline within the window. Example: code -1 while offline and 120000 ms after the first send
	 * keeps the message; the same code while online, or after 300001 ms, removes it.
	 */
	void handleAckFailure(int errorcode){
		boolean checkSendFail = true;
		if(errorcode > 0){
			AZusLog.e("AZusLog","send ack message fail, errorcode = "+errorcode);
			checkSendFail = true;
		}else{
			// retry only while offline and within five minutes of the first send
			checkSendFail = AppUtils.isNetworkAvailable(CocoApplication.getAppContext()) 
						|| (System.currentTimeMillis() - message.getStartSendTime()) > 5 * 60 * 1000;
		}
		if(checkSendFail){
			ServiceRegistry.getRowListenerManager().removeListener(message);
		}else{
			// Without a contact DAO the message is unregistered instead of being kept for a retry.
			if(DaoManager.getInstance().getContactDao() == null){
				ServiceRegistry.getRowListenerManager().removeListener(message);
				return ;
			}
			ServiceRegistry.getRowListenerManager().addListener(message);
		}
	}
}
