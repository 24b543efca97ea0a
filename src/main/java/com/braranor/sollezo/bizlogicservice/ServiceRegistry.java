/*
 * Holds one static instance of each service interface and hands those instances out. initServices
 * builds every implementation at once, and until it runs every getter returns null.
 * getMessageService chooses among the four message services by chat type code, so callers can send
 * through BaseMessageService without knowing the chat kind. The fields are plain statics with no
 * locking, and each getter returns whatever initServices last stored.
 */
package com.braranor.sollezo.bizlogicservice;

import com.braranor.sollezo.bizlogicservice.impl.CocoLoginService;
import com.braranor.sollezo.bizlogicservice.impl.DataSyncReceiver;
import com.braranor.sollezo.bizlogicservice.impl.ChatMessageServiceImpl;
import com.braranor.sollezo.bizlogicservice.impl.GroupChatMessageService;
import com.braranor.sollezo.bizlogicservice.impl.NearbyGroupMessageHandler;
import com.braranor.sollezo.bizlogicservice.impl.PublicMessageServiceImpl;
import com.braranor.sollezo.bizlogicservice.impl.RetryManager;
import com.braranor.sollezo.bizlogicservice.impl.SnsDraftManager;

public class ServiceRegistry {

	/**
	 * Each field stays null until initServices assigns it.
	 */
	private static AccountService accountService;
	private static ChatMessageService chatMessageService;
	private static GroupMessageService groupMessageService;
	private static GroupNearbyMessageService groupNearbyMessageService;
	private static PublicMessageService publicMessageService;
	private static RowListenerManager rowListenerManager;
	private static SyncService syncService;
	private static SnsDraftService snsDraftService;

	/**
	 * Each call creates fresh instances, so a second call replaces the earlier services along with
	 * any state they held.
	 */
	public static void initServices(){
		accountService = new CocoLoginService();
		chatMessageService = new ChatMessageServiceImpl();
		rowListenerManager = new RetryManager();
		syncService = new DataSyncReceiver();
		groupMessageService = new GroupChatMessageService();
		groupNearbyMessageService = new NearbyGroupMessageHandler();
		publicMessageService = new PublicMessageServiceImpl();
		snsDraftService = new SnsDraftManager();
	}

	public static AccountService getAccountService() {
		return accountService;
	}
	
	/**
	 * Codes without a case, such as 2 or any negative value, return null, so callers must check
	 * the result before sending.
	 */
	public static BaseMessageService getMessageService(int chattype) {
		// chat type codes: 0 single chat, 1 group, 3 nearby group, 4 public account
		switch (chattype) {
		case 0:
			return chatMessageService;
		case 1:
			return groupMessageService;
		case 3:
			return groupNearbyMessageService;
		case 4:
			return publicMessageService;
		default:
			return null;
		}
	}
	
	public static ChatMessageService getChatMessageService(){
		return chatMessageService;
	}
	
	public static GroupMessageService getGroupMessageService(){
		return groupMessageService;
	}

	public static GroupNearbyMessageService getGroupNearbyMessageService() {
		return groupNearbyMessageService;
	}

	public static PublicMessageService getPublicMessageService() {
		return publicMessageService;
	}

	public static RowListenerManager getRowListenerManager() {
		return rowListenerManager;
	}
	
	public static SyncService getSyncService(){
		return syncService;
	}

	public static SnsDraftService getSnsDraftService(){
		return snsDraftService;
	}
}
