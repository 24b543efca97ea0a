/*
 * Keeps the client's connection to the chat server and turns incoming server messages into stored
 * chat records. connectInternal fills a CocoPipe with credentials, device and sync data, starts
 * it, and blocks on connectLock until the connected flag is set or the timeout passes; signOut,
 * logout and clearSession tear that state down under the same lock. Incoming messages pass through
 * dealCocoMessage, which drops repeats using keys in the static pendingMessageKeys set. Text and
 * group messages are stored at once; voice, picture and unknown types get a queued download whose
 * callbacks (the on...Downloaded/Converted methods) finish the record. Static user-info handlers
 * map server friendship flags onto contacts, friend records, system messages and push
 * notifications.
 */
package com.braranor.sollezo.component.pipe;

import android.os.Bundle;

import com.sollezo.CocoPipe;
import com.sollezo.PingServer;
import com.sollezo.account.SignOut;
import com.sollezo.events.GroupEvent;
import com.sollezo.events.Message;
import com.sollezo.events.UserInfo;
import com.sollezo.im.GetMessage;
import com.sollezo.im.SetupFriendship;
import com.flurry.android.FlurryAgent;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.Contact;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.FriendshipRecord;
import com.braranor.sollezo.component.db.FriendshipDao;
import com.braranor.sollezo.component.db.ContactStore;
import com.braranor.sollezo.component.db.PrefWriter;
import com.braranor.sollezo.component.db.PrefReader;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.component.db.GroupChat;
import com.braranor.sollezo.component.db.GroupMemberDao;
import com.braranor.sollezo.component.db.FriendRecord;
import com.braranor.sollezo.component.db.FriendRecordDao;
import com.braranor.sollezo.component.db.GroupDao;
import com.braranor.sollezo.component.db.MessageDao;
import com.braranor.sollezo.component.message.MessageCenter;
import com.braranor.sollezo.component.network.NetworkMonitor;
import com.braranor.sollezo.component.service.BackgroundService;
import com.braranor.sollezo.component.storage.FileStore;
import com.braranor.sollezo.component.storage.StoragePaths;
import com.braranor.sollezo.config.AppConfig;
import com.braranor.sollezo.logic.LogicEvent;
import com.braranor.sollezo.logic.contacts.ContactTextFormatter;
import com.braranor.sollezo.logic.contacts.FriendFlags;
import com.braranor.sollezo.logic.core.LogicManager;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.sns.SnsManager;
import com.braranor.sollezo.ui.social.plugin.PluginGate;
import com.braranor.sollezo.util.BlockList;
import com.braranor.sollezo.util.ClientUtils;
import com.braranor.sollezo.util.AppPrefs;
import com.braranor.sollezo.util.DeviceUtil;
import com.braranor.sollezo.util.GateRouter;
import com.braranor.sollezo.util.AppUtils;
import com.braranor.sollezo.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import net.sf.j2s.ajax.SimplePipeRequest;

public class CocoNetworkPipe {

	private static final String TAG = "Coco.CocoNetworkPipe";

	/**
	 * Local IP set compared against NetworkMonitor.getLocalIps(); it is also the lock that
	 * serializes hasIpChanged and restartConnectTask.
	 */
	static final Set<String> knownIps;

	/**
	 * Shared by all instances; the first restartConnectTask call creates it and later calls reuse
	 * it.
	 */
	private static ConnectTask connectTask = null;

	/**
	 * Dedup keys from buildMessageKey. A key is added when dealCocoMessage first sees a message
	 * and removed by notifyMessageReceived, requeueMessage or a sign-out path; while present,
	 * repeats of that message are ignored.
	 */
	private static Set<String> pendingMessageKeys;

	static {
		pendingMessageKeys = new HashSet<String>();
		knownIps = new HashSet<String>();
	}

	static int retryCounter = 0;

	static long lastPingTime = 0;

	/**
	 * Kept in step with the plugin_last_synced_time preference: connectInternal loads it from
	 * there, and sign-out paths zero both together.
	 */
	static long lastSyncedTime = 0;

	public static long getLastSyncedTime() {
		return lastSyncedTime;
	}

	public static void setLastSyncedTime(long lastSyncedTime) {
		CocoNetworkPipe.lastSyncedTime = lastSyncedTime;
	}

	public boolean isLoggedIn() {
		return this.loggedIn;
	}

	/**
	 * Read after a connect attempt: 1 triggers the auth-error callback and 3 the server-rejected
	 * path in connectInternal.
	 */
	int lastError = 0;

	CocoPipe pipe = null;

	/**
	 * -1 until setUid runs; hasUid separately tracks whether setUid ran since the last sign-out,
	 * and canSend needs both.
	 */
	int uid = -1;
	boolean hasUid = false;
	String username = null;
	String password = null;
	String saltPassword = null;

	/**
	 * connected, connecting and the credentials are written under connectLock in connectInternal
	 * and the sign-out paths, and connectLock is also the monitor connectInternal waits on for the
	 * connection result.
	 */
	boolean connected = false;
	boolean connecting = false;
	final Object connectLock = new Object();

	Heartbeat heartbeat = null;

	/**
	 * Set by every sign-out path; once it is true, resetConnection no longer stops the heartbeat.
	 */
	boolean signedOut = false;
	int connectState = -1;

	private boolean initialized = false;
	int reconnectCount = 0;
	int retryCount = 0;

	String serverUrl = null;
	boolean loggedIn = false;

	private MessageDealer messageDealer;

	public String getServerUrl() {
		return this.serverUrl;
	}

	public void setServerUrl(String server) {
		this.serverUrl = server;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public CocoNetworkPipe() {
		messageDealer = new MessageDealer(this);
	}

	/**
	 * Returns true when the current local IP set differs from knownIps by Set.equals; it only
	 * compares and logs both sets, and leaves knownIps unchanged.
	 */
	final boolean hasIpChanged() {
		boolean resp = false;
		synchronized (knownIps) {
			Set<String> newIps = NetworkMonitor.getLocalIps();
			resp = !knownIps.equals(newIps);
			if (resp) {
				for (String ip : newIps) {
					Logger.d(TAG, "new ip=" + ip);
				}
				for (String ip : knownIps) {
					Logger.d(TAG, "old ip=" + ip);
				}
			}
		}
		return resp;
	}

	/**
	 * Under the knownIps lock, the first call creates the shared ConnectTask and later calls ask
	 * the existing one to reconnect.
	 */
	public void restartConnectTask() {
		synchronized (knownIps) {
			if (connectTask != null) {
				connectTask.reconnect();
			} else {
				connectTask = new ConnectTask(this);
			}
		}
	}

	public int getConnectState() {
		return connectState;
	}

	/**
	 * Removing the key first lets the dealer's redelivery pass the duplicate check in
	 * dealCocoMessage instead of being dropped as a repeat.
	 */
	private void requeueMessage(Message msg) {
		pendingMessageKeys.remove(buildMessageKey(msg));
		messageDealer.deal(msg);
	}

	/**
	 * Entry point for one server message. It returns true when the message is handled or skipped;
	 * on false the message goes back to the dealer through requeueMessage. isIncoming only gates
	 * the GateRouter mark calls and the revoke special case.
	 */
	private boolean dealCocoMessage(Message msg, boolean isIncoming) {

		boolean isDealed = true;

		// The server clock only moves forward: it is raised to msg.sent when that is later and is
		// never lowered.
		if (msg != null && msg.sent > 0
				&& ClientUtils.getServerTime() < msg.sent) {
			ClientUtils.setServerTime(msg.sent);
		}

		// The key is added before any processing, so a second delivery that arrives while the
		// first is still downloading returns true at once.
		String pendingMessageKey = buildMessageKey(msg);
		if (pendingMessageKeys.contains(pendingMessageKey)) {
			return true;
		}
		pendingMessageKeys.add(pendingMessageKey);

		Logger.d("devuser", msg.toString());
		int peerId = msg.fromID;
		// The reported peer is the larger of the sender and recipient ids, falling back to the
		// sender when Contact.isUserId rejects it. For example, a message from 5 to 9 reports 9 if
		// 9 passes isUserId and 5 otherwise.
		int peerIdToReport = Math.max(msg.fromID, msg.toID);
		if (!Contact.isUserId(peerIdToReport)) {
			peerIdToReport = peerId;
		}

		switch (msg.type) {
		case 1:
			isDealed = dealVoiceMessage(msg);
			if (isIncoming) {

				GateRouter.getInstance().markVoice(peerIdToReport);
			}
			break;
		case 2:
			isDealed = dealTextMessage(msg);
			if (isIncoming) {

				GateRouter.getInstance().markText(peerIdToReport);
			}
			break;
		case 3:
			isDealed = dealPictureMessage(msg, 2);
			if (isIncoming) {

				GateRouter.getInstance().markPicture(peerIdToReport);
			}
			break;
		case 4:
			// An outgoing revoke whose original has no local record counts as handled and is not
			// retried, while an incoming one is requeued until the record exists.
			isDealed = dealRevokeMessage(msg);
			if (!isDealed && !isIncoming) {
				isDealed = true;
			}
			break;
		case 5:
			// Types 5 and 6 only post a ChatMessage of kind 3 or 4 for the sender. Nothing is
			// stored, and the dedup key is not released here.
			ChatMessage t = new ChatMessage(3, msg.fromID);
			MessageCenter.getInstance().notifyMessage(t, null, false);
			isDealed = true;
			break;
		case 6:
			t = new ChatMessage(4, msg.fromID);
			MessageCenter.getInstance().notifyMessage(t, null, false);
			isDealed = true;
			break;
		case 7:
			isDealed = dealGroupMessage(msg);
			break;
		case 9:
			// Type 9 takes the picture path with kind 7, which downloads the full file instead of
			// a preview.
			isDealed = dealPictureMessage(msg, 7);
			if (isIncoming) {

				GateRouter.getInstance().markSystem(peerIdToReport);
			}
			break;
		case 12:

			// Types 12, 13 and 17 share the text path and differ only in their GateRouter mark.
			isDealed = dealTextMessage(msg);
			if (isIncoming) {

				GateRouter.getInstance().markCall(peerIdToReport);
			}
			break;
		case 13:

			isDealed = dealTextMessage(msg);
			if (isIncoming) {

				GateRouter.getInstance().markSticker(peerIdToReport);
			}
			break;
		case 17:

			isDealed = dealTextMessage(msg);
			if (isIncoming) {

				GateRouter.getInstance().markRemoved(peerIdToReport);
			}
			break;
		default:
			// Unknown types are processed only when msg.recorded > 0; otherwise the message counts
			// as handled and its key stays pending.
			if (msg.recorded > 0) {
				isDealed = dealIncomingMessage(msg);
				if (isIncoming) {

					GateRouter.getInstance().markOther(peerIdToReport);
				}
			}
			break;
		}

		// Any false result is requeued, including storage-not-ready cases, so those messages come
		// back later.
		if (!isDealed) {
			Logger.d(TAG, "dealCocoMessage failed,retry it");
			requeueMessage(msg);
		}

		return isDealed;
	}

	/**
	 * Fallback for unknown types: a null body goes to the download path for unsupported messages,
	 * and a present body is stored as text. If storage isn't ready it returns false, so
	 * dealCocoMessage requeues the message.
	 */
	private boolean dealIncomingMessage(Message msg) {

		boolean isDealed = true;

		if (msg == null) {
			return isDealed;
		}

		if (!FileStore.isStorageReady()) {
			return false;
		}

		if (msg.msg == null) {

			isDealed = dealUnsupportedMsg(msg);
		} else {

			isDealed = dealTextMessage(msg);
		}

		return isDealed;
	}

	/**
	 * Stores a placeholder row and queues a download of the raw body. It returns false only when
	 * storage isn't ready or the row can't be created; a message that is already stored is just
	 * reported received.
	 */
	private boolean dealUnsupportedMsg(Message msg) {
		boolean isDealed = true;

		if (msg == null) {
			return isDealed;
		}

		if (MessageDao.findMessage(msg.fromID, msg.recorded) != null) {
			notifyMessageReceived(msg);
			Logger.d(TAG, "dealUnsupportMsg message has recevied");
			return isDealed;
		}

		isDealed = false;
		// With a missing or one-character pipe key the message is treated as handled and dropped
		// instead of requeued, and its dedup key stays pending.
		String pipeKey = MessageQueue.getKey(msg.toID);
		if (pipeKey == null || pipeKey.length() < 2) {
			Logger.d(TAG, "dealUnsupportMsg pipe key invalided");
			isDealed = true;
			return isDealed;
		}

		if (FileStore.isStorageReady()) {

			// A blocked sender's message is dropped as handled when GroupMemberDao.isMember(toID)
			// also holds.
			if (BlockList.ids != null
					&& BlockList.ids.contains(String.valueOf(msg.fromID))
					&& GroupMemberDao.isMember(msg.toID)) {
				isDealed = true;
				return isDealed;
			}

			ChatMessage message = MessageDao.createUnsupportedMessage(
					msg.recorded, msg.sent, msg.fromID, msg.toID, msg.duration,
					null, false, msg.type);

			if (message == null) {
				Logger.d(TAG, "empty unsupport message");
				return false;
			}

			// The saved event is posted only when toID fails GroupMemberDao.isMember.
			if (!GroupMemberDao.isMember(msg.toID)) {

				notifyMessageSaved(msg);
			}

			GetMessage getAsync = null;
			// Choosing the download: if AccountManager marks the larger of from/to as a group, it
			// gets the group download, or the public-group one when GroupDao has a record whose
			// isGroup() is true. Every other peer gets the one-to-one download.
			final int peerID = Math.max(msg.fromID, msg.toID);
			if (AccountManager.isGroup(peerID)) {
				GroupChat group = GroupDao.getGroup(peerID);
				if (group == null || !group.isGroup()) {
					getAsync = new GroupUnsupportedMessageDownload(this, msg, message);
				} else {
					getAsync = new PublicGroupUnsupportedMessageDownload(this, msg, message);
				}
			} else {
				getAsync = new UnsupportedMessageDownload(this, msg, message);
			}
			getAsync.key = pipeKey;
			getAsync.fromID = msg.fromID;
			getAsync.toID = msg.toID;
			getAsync.recorded = msg.recorded;
			MessageQueue.enqueue(getAsync);

			isDealed = true;
		}

		return isDealed;
	}

	/**
	 * Handles picture-like messages. type is the stored kind and also selects the preview flag.
	 * Unlike dealIncomingMessage, a null message returns false here.
	 */
	private boolean dealPictureMessage(Message msg, int type) {
		boolean isDealed = true;

		if (msg == null) {
			return false;
		}

		if (!FileStore.isStorageReady()) {
			return false;
		}

		Logger.d(TAG, "deal  picture msg w=" + msg.width + ", h=" + msg.height);

		if (MessageDao.findMessage(msg.fromID, msg.recorded) != null) {
			notifyMessageReceived(msg);
			Logger.d(TAG, "dealPictureMsg message has recevied");
			return true;
		}

		isDealed = false;
		String pipeKey = MessageQueue.getKey(msg.toID);
		if (pipeKey == null || pipeKey.length() < 2) {
			Logger.d(TAG, "picture pipe key invalided");
			isDealed = true;
			return isDealed;
		}

		// Temp file is created before the message row is created, so a missing card leaves
		// nothing half-saved and the message is retried.
		File tmpFile = FileStore.createFile("tmp/"
				+ System.currentTimeMillis() + "_"
				+ Thread.currentThread().getId(), true);
		if (tmpFile == null) {
			return false;
		}

		if (BlockList.ids != null
				&& BlockList.ids.contains(String.valueOf(msg.fromID))
				&& GroupMemberDao.isMember(msg.toID)) {
			isDealed = true;
			return isDealed;
		}

		ChatMessage message = MessageDao.createPictureMessage(msg.recorded,
				msg.sent, msg.fromID, msg.toID, tmpFile.getAbsolutePath(),
				msg.width, msg.height, false, type, msg.duration,
				msg.extended);

		if (message == null) {
			Logger.d(TAG, "empty voice message");
			return false;
		}

		if (!GroupMemberDao.isMember(msg.toID)) {

			notifyMessageSaved(msg);
		}

		GetMessage getAsync = null;
		final int peerID = Math.max(msg.fromID, msg.toID);
		if (AccountManager.isGroup(peerID)) {
			GroupChat group = GroupDao.getGroup(peerID);
			if (group == null || !group.isGroup()) {
				getAsync = new GroupPictureDownload(this, msg, tmpFile, message);
			} else {
				getAsync = new PublicGroupPictureDownload(this, msg, tmpFile, message);
			}
		} else {
			getAsync = new PictureDownload(this, msg, tmpFile, message);
		}
		getAsync.key = pipeKey;
		getAsync.fromID = msg.fromID;
		getAsync.toID = msg.toID;
		getAsync.recorded = msg.recorded;
		// Example: type 9 messages arrive with type 7 and get preview=false; type 3 messages
		// arrive with 2 and get preview=true.
		if (7 == type) {
			getAsync.preview = false;
		} else {
			getAsync.preview = true;
		}
		MessageQueue.enqueue(getAsync);

		isDealed = true;

		return isDealed;
	}

	/**
	 * Conversation owner for storage: toID when AccountManager reports it as a group, otherwise
	 * the sender. So user 5 writing to group 900 maps to 900, and user 5 writing to user 7 maps to
	 * 5.
	 */
	private int getPeerId(Message msg) {
		int peerId = msg.toID;
		if (!AccountManager.isGroup(peerId)) {
			peerId = msg.fromID;
		}

		return peerId;
	}

	/**
	 * Same flow as the unsupported path, but it creates a voice row with no file yet, which the
	 * download callback fills in. If storage isn't ready, the earlier reset of isDealed makes it
	 * return false.
	 */
	private boolean dealVoiceMessage(Message msg) {
		boolean isDealed = true;

		if (msg == null) {
			return false;
		}

		Logger.d(TAG, "deal  voice msg ms=" + msg.duration + ", sent="
				+ msg.sent);

		if (MessageDao.findMessage(msg.fromID, msg.recorded) != null) {
			notifyMessageReceived(msg);
			Logger.d(TAG, "dealVoiceMsg message has recevied");
			return true;
		}

		isDealed = false;
		String pipeKey = MessageQueue.getKey(msg.toID);
		if (pipeKey == null || pipeKey.length() < 2) {
			Logger.d(TAG, "voice pipe key invalided");
			isDealed = true;
			return isDealed;
		}

		if (FileStore.isStorageReady()) {

			if (BlockList.ids != null
					&& BlockList.ids.contains(String.valueOf(msg.fromID))
					&& GroupMemberDao.isMember(msg.toID)) {
				isDealed = true;
				return isDealed;
			}

			ChatMessage message = MessageDao.createVoiceMessage(msg.recorded,
					msg.sent, msg.fromID, msg.toID, msg.duration, null, false);

			if (message == null) {
				Logger.d(TAG, "empty voice message");
				return false;
			}

			if (!GroupMemberDao.isMember(msg.toID)) {

				notifyMessageSaved(msg);
			}

			GetMessage getAsync = null;
			final int peerID = Math.max(msg.fromID, msg.toID);
			if (AccountManager.isGroup(peerID)) {
				GroupChat group = GroupDao.getGroup(peerID);
				if (group == null || !group.isGroup()) {
					getAsync = new GroupVoiceDownload(this, msg, message);
				} else {
					getAsync = new PublicGroupVoiceDownload(this, msg, message);
				}
			} else {
				getAsync = new VoiceDownload(this, msg, message);
			}
			getAsync.key = pipeKey;
			getAsync.fromID = msg.fromID;
			getAsync.toID = msg.toID;
			getAsync.recorded = msg.recorded;
			MessageQueue.enqueue(getAsync);

			isDealed = true;
		}

		return isDealed;
	}

	/**
	 * Download callback. A non-zero returnCode or an empty body requeues the message. Otherwise
	 * the body goes into the earlier temp file, a copy decoded with MAX_IMAGE_SIZE as the limit is
	 * saved as a .jpg that becomes the local path, and the contact and message listeners are
	 * updated.
	 */
	private void onPictureDownloaded(GetMessage ret, Message msg, File tmpFile,
			ChatMessage message) {
		// This runs before the return code is checked, so failed downloads update the key as well.
		MessageQueue.setKey(ret.returnCode, message.getRemoteId());

		if (ret.returnCode != 0) {
			requeueMessage(msg);
		} else {
			byte[] body = ret.data;
			if (body == null || body.length < 1) {
				Logger.d(TAG, "get empty voice message");
				requeueMessage(msg);
			} else {
				File filePath = FileStore.createFile("tmp/"
						+ System.currentTimeMillis() + "_"
						+ Thread.currentThread().getId() + ".jpg", true);
				// If the .jpg can't be created, the method returns without requeuing or reporting,
				// and the dedup key stays pending.
				if (filePath == null) {
					return;
				}

				FileStore.writeBytes(tmpFile, body);

				// A full download keeps the raw temp file as the message file; a preview clears
				// the thumbnail instead.
				if (!ret.preview) {
					message.setFile(tmpFile);
				} else {
					message.setThumbnail(null);
				}

				AppUtils.saveImage(AppUtils.decodeImage(tmpFile,
						AppConfig.MAX_IMAGE_SIZE), filePath);

				message.setLocalPath(filePath.getAbsolutePath());
				message.save();

				Contact contact = AccountManager.getContact(getPeerId(msg));
				if (contact != null) {
					contact.addMessage(message);
					if (isUserChat(contact)) {
						ContactStore.save(contact, 1, false);
					}
					contact.save();
				}

				MessageCenter.getInstance().notifyMessage(message, contact,
						false);

				// Only a full download is reported received; after a preview the dedup key stays
				// pending.
				if (!ret.preview) {
					notifyMessageReceived(msg);
				}
			}
		}
	}

	/**
	 * Writes the raw body to a newtype/ file linked as the message data file. An empty body or
	 * missing storage requeues the message; a non-zero returnCode changes nothing and leaves the
	 * key pending.
	 */
	private void onUnsupportedDownloaded(GetMessage ret, Message msg,
			ChatMessage message) {
		if (ret.returnCode == 0) {
			byte[] body = ret.data;
			if (body == null || body.length < 1) {
				Logger.d(TAG, "get empty unsupport message");
				requeueMessage(msg);
			} else {
				Logger.d(TAG, "unsupport msg: " + body.length + ",ms="
						+ msg.duration + ", sent=" + msg.sent);
				File tmpFile = FileStore.createFile("newtype/"
						+ System.currentTimeMillis(), true);
				Logger.d(TAG, "writeBytes2File=" + tmpFile);
				if (tmpFile == null) {
					Logger.w(TAG, "GetMessage no sdcard");
					requeueMessage(msg);
				} else {
					FileStore.writeBytes(tmpFile, body);

					message.setDataFile(tmpFile);
					message.save();

					Contact contact = AccountManager.getContact(getPeerId(msg));
					if (contact != null) {
						contact.addMessage(message);
						if (isUserChat(contact)) {
							ContactStore.save(contact, 1, false);
						}
						contact.save();
					}

					MessageCenter.getInstance().notifyMessage(message, contact,
							false);

					notifyMessageReceived(msg);
				}
			}
		}
	}

	/**
	 * Saves a downloaded voice body as a .caac temp file. When AppUtils.isAacSupported() is false,
	 * it is converted to a .rmac file in voice/, which becomes the voice file, while localPath and
	 * size still describe the temp file.
	 */
	private void onVoiceConverted(GetMessage ret, Message msg,
			ChatMessage message) {
		if (ret.returnCode == 0) {
			byte[] body = ret.data;
			if (body == null || body.length < 1) {
				Logger.d(TAG, "get empty voice message");
				requeueMessage(msg);
			} else {
				Logger.d(TAG, "convert voice msg: " + body.length + ",ms="
						+ msg.duration + ", sent=" + msg.sent);
				File tmpFile = FileStore.createFile("tmp/"
						+ System.currentTimeMillis() + "_"
						+ Thread.currentThread().getId() + ".caac", true);
				Logger.d(TAG, "writeBytes2File=" + tmpFile);
				if (tmpFile == null) {
					Logger.w(TAG, "GetMessage no sdcard");
					requeueMessage(msg);
				} else {
					FileStore.writeBytes(tmpFile, body);
					File filePath = tmpFile;
					if (!AppUtils.isAacSupported()) {
						filePath = FileStore.createFile("voice/"
								+ System.currentTimeMillis() + "_"
								+ Thread.currentThread().getId() + ".rmac",
								true);
						if (filePath == null) {
							Logger.w(TAG, "aac2amr no sdcard");
							requeueMessage(msg);
							return;
						} else if (!AppUtils.convertAacToAmr(tmpFile.getPath(),
								filePath.getPath())) {
							Logger.w(TAG, "decode voice failed");
							requeueMessage(msg);
							notifyMessageReceived(msg);
							return;
						}
					}
					message.setVoiceFile(filePath);
					message.setLocalPath(tmpFile.getPath());
					message.setSize(tmpFile.length());
					message.save();

					// A converted temp file is removed only after the row has saved its path and size.
					if (filePath != tmpFile) {
						tmpFile.delete();
					}

					Contact contact = AccountManager.getContact(getPeerId(msg));
					if (contact != null) {
						contact.addMessage(message);
						if (isUserChat(contact)) {
							ContactStore.save(contact, 1, false);
						}
						contact.save();
					}

					MessageCenter.getInstance().notifyMessage(message, contact,
							false);

					notifyMessageReceived(msg);
				}
			}
		}
	}

	/**
	 * Marks the stored original, found by sender and recorded id, with status 2. Returns false
	 * when no record exists yet.
	 */
	private boolean dealRevokeMessage(Message msg) {
		ChatMessage revokedMessage = MessageDao.findMessageRecord(msg.fromID,
				msg.recorded);
		if (revokedMessage == null) {
			return false;
		}
		revokedMessage.setStatus(2);
		revokedMessage.save();
		MessageCenter.getInstance().notifyMessage(revokedMessage);

		return true;
	}

	/**
	 * Example: fromID 100, recorded 0, sent 1700 and own id 42 give "100$1700$42". recorded
	 * replaces sent whenever it is non-zero, and the own id keeps keys of different accounts
	 * apart.
	 */
	private String buildMessageKey(Message msg) {
		StringBuilder sb = new StringBuilder();
		sb.append(msg.fromID);
		sb.append("$");
		if (msg.recorded == 0) {
			sb.append(msg.sent);
		} else {
			sb.append(msg.recorded);
		}
		sb.append("$");
		sb.append(AppUtils.getMyId());
		return sb.toString();
	}

	/**
	 * The normal place a dedup key is released, before LogicEvent 773 is posted with the message
	 * under "Message".
	 */
	private void notifyMessageReceived(Message msg) {
		pendingMessageKeys.remove(buildMessageKey(msg));
		Bundle bundle = new Bundle();
		bundle.putSerializable("Message", msg);
		LogicEvent event = new LogicEvent(773, bundle, -8);
		CocoApplication.getEventBus().post(event);
	}

	/**
	 * Unlike notifyMessageReceived, this leaves the dedup key in place.
	 */
	private void notifyMessageSaved(Message msg) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("Message", msg);
		LogicEvent event = new LogicEvent(774, bundle, -8);
		CocoApplication.getEventBus().post(event);
	}

	/**
	 * Stores a group event message, then applies it to the GroupChat: event type 1 sets the owner
	 * and adds users, 2 removes the listed users (or the operator when there is no list), and 3
	 * renames. A body that doesn't deserialize returns false, after the message row has already
	 * been created.
	 */
	private boolean dealGroupMessage(Message msg) {
		boolean isDealed = true;

		if (msg == null || msg.msg == null) {
			Logger.w(TAG, "empty group message");
			return false;
		}

		if (MessageDao.findMessage(msg.fromID, msg.recorded) != null) {
			notifyMessageReceived(msg);
			Logger.d(TAG, "dealTextMsg message has recevied");
			return true;
		}

		String incomingMessage;
		try {
			// Every Java platform must support UTF-8, so the fallback decode is only a guard.
			incomingMessage = new String(msg.msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.d(TAG, e);
			incomingMessage = new String(msg.msg);
		}

		ChatMessage t = MessageDao.createGroupMessage(msg.recorded, msg.sent,
				msg.fromID, msg.toID, incomingMessage);
		if (t == null) {
			return false;
		}

		final int peerId = getPeerId(msg);
		GroupChat group = GroupDao.getGroup(peerId);
		boolean isNew = false;
		// A missing group is created and saved first so it exists before events are applied; isNew
		// holds setGroupCreated back until after the final save.
		if (group == null) {
			group = new GroupChat(peerId);
			group.save();
			isNew = true;
		}

		GroupEvent res = null;
		try {
			res = new GroupEvent();
			if (!res.deserialize(incomingMessage)) {
				res = null;
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
			res = null;
		}

		if (res == null) {
			Logger.w(TAG, "deserialize GroupEvent error");
			return false;
		}

		group.addMessage(t);

		// the current user was removed from the group
		if (res.users != null && res.users.length > 0
				&& res.users[0] == AppUtils.getMyId()
				&& 2 == res.type) {
			group.addMessage((ChatMessage) null);
		}

		if (isUserChat(group)) {
			ContactStore.save(group, 1, false);
		}

		if (1 == res.type) {
			group.setOwner(res.operatorID);
			if (res.users != null) {
				group.addMembers(res.users);
			}
		}

		if (2 == res.type) {
			if (res.users == null) {
				group.removeMember(res.operatorID);
			} else {
				group.removeMembers(res.users);
			}
		}
		if (3 == res.type) {
			group.setName(res.name);
		}

		group.save();

		if (isNew) {
			AccountManager.setGroupCreated(getPeerId(msg), true);
		}

		final ChatMessage m = t;
		MessageCenter.getInstance().notifyMessage(m, null, false);

		notifyMessageReceived(msg);

		isDealed = true;

		return isDealed;
	}

	/**
	 * Stores text-like messages, decoding the body as UTF-8. Received events are posted only for
	 * non-group contacts, so group text keeps its dedup key pending, both for new messages and for
	 * ones already stored.
	 */
	private boolean dealTextMessage(Message msg) {
		boolean isDealed = true;

		if (msg == null || msg.msg == null) {
			Logger.w(TAG, "empty text message");
			return false;
		}

		if (MessageDao.findMessage(msg.fromID, msg.recorded) != null) {
			Contact contact = AccountManager.getContact(getPeerId(msg));

			if (contact != null && contact.isGroup()) {
				return true;
			} else {
				notifyMessageReceived(msg);
				Logger.d(TAG, "dealTextMsg message has recevied");
				return true;
			}
		}

		String incomingMessage;
		try {
			incomingMessage = new String(msg.msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.d(TAG, e);
			incomingMessage = new String(msg.msg);
		}
		Logger.d(TAG, "msg: " + incomingMessage);

		// The block check comes before the row is created, so a dropped message leaves nothing
		// stored.
		if (BlockList.ids != null
				&& BlockList.ids.contains(String.valueOf(msg.fromID))
				&& GroupMemberDao.isMember(msg.toID)) {
			isDealed = true;
			return isDealed;
		}

		ChatMessage t = MessageDao.createTextMessage(
				MessageDao.typeOf(msg.type), msg.recorded, msg.sent,
				msg.fromID, msg.toID, incomingMessage, msg.extended);
		if (t == null) {
			return false;
		}

		Contact contact = AccountManager.getContact(getPeerId(msg));
		if (contact != null) {
			contact.addMessage(t);
			if (isUserChat(contact)) {
				ContactStore.save(contact, 1, false);
			}
			contact.save();
		}

		MessageCenter.getInstance().notifyMessage(t, contact, false);

		if (contact == null || !contact.isGroup()) {
			notifyMessageReceived(msg);
		}

		isDealed = true;

		return isDealed;
	}

	/**
	 * Does nothing for a null or empty key. A user sign-out (timeout false) also zeroes both
	 * sync-time preferences, and the heartbeat is stopped right after the request is issued.
	 */
	private void sendSignOut(String pipeKey, boolean timeout) {

		if (pipeKey != null && pipeKey.length() != 0) {

			if (!timeout) {
				new PrefWriter("coco_last_synced_time", 0)
						.commit();
				new PrefWriter("plugin_last_synced_time", 0)
						.commit();
				lastSyncedTime = 0;
			}

			Logger.d(TAG, "begin sign out");
			SignOut signout = new SignOutRequest(this, pipeKey);
			signout.key = pipeKey;
			signout.timeout = timeout;
			SimplePipeRequest.request(signout);
			if (heartbeat != null) {
				heartbeat.stop();
			}
		}
	}

	/**
	 * Synchronized lazy creation, so concurrent callers share one Heartbeat; it never returns
	 * null.
	 */
	final synchronized Heartbeat getHeartbeat() {
		if (heartbeat == null) {
			heartbeat = new Heartbeat();
		}
		return heartbeat;
	}

	/**
	 * Sends a gate ping without waiting for its result. The last logged-in uid is added only when
	 * the preference holds one; -1 means none.
	 */
	public static void pingGateServer(String gateUrl) {
		final PingServer pingServer = new GatePingRequest();
		pingServer.setGateURL(gateUrl);
		pingServer.deviceType = 1;
		pingServer.version = CocoApplication.getVersion();

		AppPrefs prefs = CocoApplication.getPrefs();
		final int lastLoginUid = prefs.getInt(
				"prefence_last_login_user_coco_id", -1);
		if (lastLoginUid != -1) {
			pingServer.uid = lastLoginUid;
		}

		SimplePipeRequest.request(pingServer);
	}

	/**
	 * Blocking ping: the one-element resp array is handed to the request and used as its monitor.
	 * The method waits up to timeout ms and returns true only if resp[0] is 1 when the wait ends.
	 */
	private boolean pingServer(String gateUrl, final int timeout) {

		// ping at most every five minutes unless a sync is requested
		if ((System.currentTimeMillis() - lastPingTime) < 5 * 60 * 1000
				&& !ClientUtils.forceSync && !ClientUtils.pendingSync) {
			return true;
		}

		final byte[] resp = { 0 };
		PingServer pingServer = new BlockingPingRequest(this,
				resp);
		pingServer.setGateURL(gateUrl);
		pingServer.deviceType = 1;
		pingServer.version = CocoApplication.getVersion();
		SimplePipeRequest.request(pingServer);

		try {
			synchronized (resp) {
				// Object.wait(0) blocks until notified, so a timeout of 0 has no limit.
				resp.wait(timeout);
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
			return false;
		}

		if (resp[0] != 1) {
			Logger.d(TAG, "PingServer failed");
			return false;
		}

		return true;
	}

	/**
	 * A live pipe is destroyed and replaced; an existing pipe that is no longer live is kept and
	 * reused as it is. Always returns true.
	 */
	private boolean createCocoPipe(int timeout) {
		Logger.d(TAG, "createCocoPipe");
		if (pipe != null && pipe.isPipeLive()) {
			pipe.pipeDestroy();
			pipe = null;
		}

		if (pipe == null) {
			pipe = new CocoNetworkPipe$AndroidCocoPipe$1(this);
			pipe.language = Locale.getDefault().getLanguage().toLowerCase();
		}

		return true;
	}

	/**
	 * Upserts a contact from a server profile. For other users, the friendship logic runs in
	 * profile mode. For the signed-in user, country, number, display name and avatar path are
	 * cached in preferences and the user is sent to Flurry.
	 */
	public static void onUserInfoReceived(UserInfo uiser) {
		final int uid = uiser.uid;
		Logger.d(TAG, "UserInfo name: " + uiser.name + ",uid=" + uid + ", myid="
				+ AppUtils.getMyId() + ",uniqueName=" + uiser.uniqueName);

		// friendName is kept only for a friend whose flags also include bit 1024, the bit
		// updateContactFlags logs as CONFIRMED_BIT.
		String friendName = FriendFlags.isFriend(uiser.flags)
				&& FriendFlags.hasFlag(uiser.flags, 1024) ? uiser.friendName
				: null;

		Contact contact = AccountManager.createOrUpdateContact(uid,
				uiser.name, uiser.alias, uiser.avatar,
				uiser.email, uiser.phone, uiser.facebookID,
				uiser.uniqueName, friendName, uiser.status,
				uiser.countryCode, uiser.gender, uiser.flags,
				uiser.birthYear, uiser.profilePictures, uiser.source);
		if (uiser.uid != AppUtils.getMyId() && contact != null) {
			processUserInfo(uiser, contact, true);
		}

		if (uiser.uid == AppUtils.getMyId()) {
			AppPrefs prefs = CocoApplication.getPrefs();
			if (prefs != null) {
				if (uiser.countryCode != null && uiser.phone != null) {
					prefs.put("prefence_last_select_country",
							uiser.countryCode);

					// The saved number drops the country prefix: a stored "49123" with countryCode
					// "49" becomes "123", and a number without that prefix is saved unchanged.
					String phoneNumber = contact.getPhoneNumber();
					if (phoneNumber.startsWith(uiser.countryCode)) {
						phoneNumber = phoneNumber.substring(uiser.countryCode
								.length());
					}
					prefs.put("prefence_last_input_number",
							phoneNumber);
				}

				prefs.put("prefence_last_login_name",
						contact.getDisplayName());

				// Only an avatar already in AQuery's file cache is recorded; otherwise an empty
				// path is stored.
				File cachedAvatar = new com.androidquery.AQuery(CocoApplication
						.getContext()).getCachedFile(contact.getAvatarUrl(6));
				if (cachedAvatar != null) {
					prefs.put("prefence_last_login_avatar",
							cachedAvatar.getAbsolutePath());
				} else {
					prefs.put("prefence_last_login_avatar", "");
				}

				FlurryAgent.setUserId(String.valueOf(uiser.uid));
				if (uiser.birthYear >= 1900) {
					// Date.getYear() counts from 1900, so adding 1900 gives the calendar year and
					// the age is that minus birthYear; birth years before 1900 are skipped.
					FlurryAgent.setAge(new Date().getYear()
							+ 1900
							- uiser.birthYear);
				}
				// Gender 1 maps to Flurry value 1 and any other non-zero value to 0; 0 leaves the
				// gender unset.
				if (uiser.gender != 0) {
					FlurryAgent
							.setGender(uiser.gender == 1 ? (byte) 1
									: (byte) 0);
				}
			}
		}
	}

	/**
	 * Only known contacts are handled. A minimal UserInfo carries the friend id, the new flags and
	 * the contact's current source, and isProfile false makes processUserInfo write those flags
	 * onto the contact.
	 */
	public static void onFriendshipReceived(SetupFriendship friendshipEvent) {
		if (friendshipEvent == null) {
			return;
		}

		Contact contact = AccountManager.findContact(friendshipEvent.friend);
		if (contact != null) {
			UserInfo userInfo = new UserInfo();
			userInfo.uid = friendshipEvent.friend;
			userInfo.flags = friendshipEvent.flags;
			userInfo.source = contact.getSource();
			processUserInfo(userInfo, contact, false);
		}
	}

	/**
	 * Steps run in order: the contact's flags are saved first (non-profile only), then the
	 * FriendRecord is rebuilt, then the friendship record decides whether anything is sent. A
	 * non-friend, pending or blocked contact gets the auto-match messages when pending and a
	 * request push when allowed; a plain friend gets the accepted push and message.
	 */
	private static void processUserInfo(UserInfo uiser, Contact contact,
			boolean isProfile) {
		Logger.d(
				TAG,
				new StringBuilder("process userinfo, flags=").append(uiser.flags)
						.append(",uid=").append(uiser.uid).append(",")
						.append(uiser.name == null ? "" : uiser.name)
						.toString());

		if (!isProfile) {
			contact.setFlags(uiser.flags);
			contact.setSource(uiser.source);
			contact.save();
		}

		updateContactFlags(uiser);

		boolean friendshipUsable = updateFriendRecord(uiser, contact);

		if (friendshipUsable) {
			if (!FriendFlags.isFriend(uiser.flags)
					|| FriendFlags.isPending(contact)
					|| FriendFlags.isBlocked(contact)) {
				if (FriendFlags.isPending(contact)) {
					sendSystemNotice(contact,
							R.string.auto_match_friend_sys_msg);
					sendSystemMessage(contact,
							AccountManager.getSystemContact(),
							R.string.auto_match_friend_msg, true);
				}
				if (isProfile
						&& (!contact.isGroupChat() || !((GroupChat) contact)
								.isAdmin())
						&& !FriendFlags.isBlocked(contact)
						&& FriendFlags.shouldNotifyRequest(contact)) {
					showPushNotification(contact,
							R.string.push_notify_request_friend);
				}
			} else {

				showPushNotification(contact,
						R.string.push_notify_accepted_friend);
				sendSystemMessage(contact,
						AccountManager.getSystemContact(),
						R.string.msg_request_accepted_friend, false);
			}
		}
	}

	/**
	 * Returns true only when a usable record exists for this user. When FriendshipDao.shouldSave
	 * rejects the flags and source, or the record is unusable, the stored record is removed; a
	 * null record goes to handleFriendRemoved. A usable record is removed from the store and then
	 * activated.
	 */
	private static boolean updateFriendRecord(UserInfo uiser, Contact contact) {
		if (!FriendshipDao.shouldSave(uiser.flags, uiser.source)) {
			FriendshipDao.removeRecord(uiser.uid);
			return false;
		}

		FriendshipRecord record = FriendshipDao.findOrCreate(uiser, contact);
		if (record == null) {
			handleFriendRemoved(contact);
			return false;
		}

		if (!FriendshipDao.isUsable(record)) {
			FriendshipDao.removeRecord(uiser.uid);
			return false;
		}

		FriendshipDao.removeRecord(uiser.uid);
		record.activate();
		return true;
	}

	/**
	 * Acts only on contacts with isRemoved(): their friendship rows are deleted, listeners get a
	 * null friendship notification, and a request push may follow.
	 */
	private static void handleFriendRemoved(Contact contact) {
		if (contact.isRemoved()) {
			FriendshipDao.deleteByUid(contact.getId());
			MessageCenter.getInstance().notifyFriendship(
					(FriendshipRecord) null);
			if (FriendFlags.shouldNotifyRequest(contact)) {
				showPushNotification(contact,
						R.string.push_notify_request_friend);
			}
		}
	}

	/**
	 * Rebuilds the FriendRecord for uiser.uid from the flag bits, creating one if none is stored.
	 * Checks run in a fixed order and later setStatus calls override earlier ones: flags 128|512
	 * set status 3 then 4, ending at 4.
	 */
	private static void updateContactFlags(UserInfo uiser) {
		FriendRecord r = FriendRecordDao.getRecord(uiser.uid);
		if (r == null) {
			r = new FriendRecord(uiser.uid);
		}

		if (FriendFlags.hasFlag(uiser.flags, 1)) {
			Logger.d(TAG, "FRIEND_BIT");
		}
		if (FriendFlags.hasFlag(uiser.flags, 64)) {
			Logger.d(TAG, "ACCEPTED_BIT");
			r.markAccepted();
		}
		if (FriendFlags.hasFlag(uiser.flags, 256)) {
			Logger.d(TAG, "IGNORED_BIT");
			r.markIgnored();
		}
		if (FriendFlags.hasFlag(uiser.flags, 4)) {
			Logger.d(TAG, "ADDED_BIT");
			r.markAdded();
		}
		// 556 is 512+32+8+4, the bits logged here as REMOTE_IGNORED, REMOTE_REMOVED, REMOTE_ADDED
		// and ADDED.
		if (FriendFlags.hasFlag(uiser.flags, 2)
				&& !FriendFlags.hasFlag(uiser.flags, 556)) {
			Logger.d(TAG, "MATCHED_BIT");
			r.setStatus(7);
			r.setFlag(8, true);
		}

		if (FriendFlags.hasFlag(uiser.flags, 32)) {
			r.setStatus(2);
			Logger.d(TAG, "REMOTE_REMOVED_BIT");
		}
		if (FriendFlags.hasFlag(uiser.flags, 128)) {
			Logger.d(TAG, "REMOTE_ACCEPTED_BIT");
			r.setStatus(3);
		}
		if (FriendFlags.hasFlag(uiser.flags, 512)) {
			Logger.d(TAG, "REMOTE_IGNORED_BIT");
			r.setStatus(4);
		}
		if (FriendFlags.hasFlag(uiser.flags, 2048)) {
			Logger.d(TAG, "REMOTE_CONFIRMED_BIT");
		}
		if (FriendFlags.hasFlag(uiser.flags, 8)
				&& !FriendFlags.hasFlag(uiser.flags, 16)) {
			Logger.d(TAG, "REMOTE_ADDED_BIT");
			r.setStatus(1);
			r.setFlag(4, true);
		}
		// 1042 is 1024+16+2, the bits the log tags call CONFIRMED, REMOVED and MATCHED.
		if (FriendFlags.isFriend(uiser.flags)
				&& FriendFlags.hasFlag(uiser.flags, 4)
				&& FriendFlags.hasFlag(uiser.flags, 64)
				&& FriendFlags.hasFlag(uiser.flags, 128)
				&& !FriendFlags.hasFlag(uiser.flags, 1042)) {
			r.setStatus(7);
			r.setFlag(8, true);
		}
		if (FriendFlags.hasFlag(uiser.flags, 1024)) {
			Logger.d(TAG, "CONFIRMED_BIT");
			r.markConfirmed();
		}
		if (FriendFlags.hasFlag(uiser.flags, 16)) {
			Logger.d(TAG, "REMOVED_BIT");
			r.markRemoved();
		}
		if (FriendFlags.hasFlag(uiser.flags, 4096)) {
			Logger.d(TAG, "BLOCKED_BIT");
		}

		// An existing name is never overwritten.
		if (!r.hasName() && uiser.friendName != null) {
			r.setName(uiser.friendName);
		}
		r.setFriend(FriendFlags.isFriend(uiser.flags));

		r.save();
	}

	/**
	 * The text is formatted with the sender's name, but the message goes into the conversation
	 * with contact's id.
	 */
	private static void sendSystemMessage(Contact contact, Contact sender,
			int resId, boolean isAutoFriend) {
		int peerId = contact.getId();
		MessageDao.sendSystemMessage(peerId, buildNoticeText(sender, resId),
				isAutoFriend);
	}

	private static void sendSystemNotice(Contact contact, int resId) {
		int peerId = contact.getId();
		MessageDao.sendSystemNotice(peerId, buildNoticeText(contact, resId));
	}

	/**
	 * Pushes are sent only when PluginGate.isEnabled().
	 */
	private static void showPushNotification(Contact contact, int resId) {
		if (PluginGate.isEnabled()) {
			LogicManager.getInstance().sendPush(contact,
					buildNoticeText(contact, resId));
		}
	}

	private static String buildNoticeText(Contact sender, int resId) {
		String sysMsg = AppUtils.getString(resId);
		return ContactTextFormatter.format(sender, true, sysMsg);
	}

	/**
	 * Needs both credentials. connected is cleared first, so isConnected reports false until
	 * something sets it again.
	 */
	public void startHeartbeat() {
		if (username == null || password == null) {
			return;
		}
		connected = false;
		Heartbeat heartbeat = getHeartbeat();

		if (heartbeat != null) {
			heartbeat.start();
		}
	}

	public void restartHeartbeat() {
		if (username == null || password == null) {
			return;
		}
		connected = false;
		Heartbeat heartbeat = getHeartbeat();
		if (heartbeat != null) {
			heartbeat.restart();
		}
	}

	/**
	 * Pauses instead of stopping and, unlike start, needs no credentials; getHeartbeat may create
	 * a heartbeat just to pause it.
	 */
	public void stopHeartbeat() {
		connected = false;
		Heartbeat heartbeat = getHeartbeat();
		if (heartbeat != null) {
			heartbeat.pause();
		}
	}

	/**
	 * Healthy means at most four missed beats: 4 returns true and 5 returns false.
	 */
	public boolean isHeartbeatHealthy() {
		Heartbeat heartbeat = getHeartbeat();
		if (heartbeat == null) {
			return false;
		}
		return heartbeat.getMissedCount() <= 4;
	}

	public boolean hasPipe() {
		return pipe != null;
	}

	/**
	 * Losing the network clears connected, and it stays cleared after the network returns. The
	 * pipe must also be live and not need reconnecting.
	 */
	public boolean isConnected() {
		if (!connected) {
			return false;
		}
		if (!NetworkMonitor.isNetworkAvailable()) {
			connected = false;
		}
		return connected && pipe != null && pipe.isPipeLive()
				&& !pipe.isPipeNeedsReconnecting();
	}

	/**
	 * Messages may be sent without a connection once setUid has stored a uid.
	 */
	public boolean canSend() {
		return this.isConnected() || (hasUid && uid != -1);
	}

	/**
	 * Clears the uid's pipe key and the retry counters. The heartbeat is stopped only for a known
	 * uid that is neither signed out nor kicked out.
	 */
	public void resetConnection() {
		this.connected = false;
		MessageQueue.setKey(this.uid, "");
		if (this.uid != -1 && !this.isSignedOut() && !this.isKickedOut()) {
			stopHeartbeat();
		}
		reconnectCount = 0;
		retryCount = 0;
	}

	public int getUid() {
		return uid;
	}

	public String getPipeKey() {
		return pipe == null ? null : pipe.pipeKey;
	}

	public String getActiveUrl() {
		return pipe == null ? null : pipe.getActiveHttpURL();
	}

	public CocoPipe getPipe() {
		return pipe;
	}

	/**
	 * name must not be null, since equals is called on it. Switching to another user while
	 * connected signs the old one out before the new credentials are stored, because signOut nulls
	 * username and password.
	 */
	public void setCredentials(String name, String pwd, String saltPwd) {
		CocoApplication.getPrefs().put("kick_out_info", false);
		if (!name.equals(username) && connected) {
			signOut(getPipeKey(), true, false);
			connected = false;
		}
		username = name;
		password = pwd;
		saltPassword = saltPwd;

		if (username == null || username.length() < 1) {
			Logger.d(TAG, "username empty", true);
		}

		if (password == null || password.length() < 1) {
			Logger.d(TAG, "password empty", true);
		}
	}

	/**
	 * Also points AQuery's cache at StoragePaths.getCacheDir().
	 */
	public void setUid(int uid) {
		Logger.d(TAG, "setUid=" + uid);
		this.uid = uid;
		hasUid = true;
		com.androidquery.util.AQUtility.setCacheDir(StoragePaths.getCacheDir());
	}

	public void setSignedOut(boolean signedOut) {
		this.signedOut = signedOut;
	}

	public int getLastError() {
		Logger.d(TAG, "getLastError=" + lastError);
		return lastError;
	}

	/**
	 * connect and connectOnce both wait up to 60000 ms; only connect turns on auto-login.
	 */
	public boolean connect() {
		return connectInternal(60000, true);
	}

	public boolean connectOnce() {
		return connectInternal(60000, false);
	}

	public boolean connectWithTimeout(int timeout) {
		return connectInternal(timeout, false);
	}

	/**
	 * Returns the connected flag at once when already connected or when credentials are missing.
	 * Otherwise the first caller configures and starts a new pipe, and every caller waits on
	 * connectLock for up to timeout ms. wait releases the lock, so a second caller can enter
	 * meanwhile, skip setup because connecting is true, and wait too. After the wait, lastError
	 * selects the auth-error or server-rejected callbacks.
	 */
	private boolean connectInternal(int timeout, boolean autoLogin) {
		Logger.d(TAG, "connect timeout=" + timeout);

		synchronized (connectLock) {
			try {
				if (connected || username == null || password == null) {
					Logger.d(TAG, "m_connected=" + connected + ",m_username="
							+ username);
					return connected;
				}

				Logger.d(TAG, "m_connecting=" + connecting);
				if (!connecting) {
					connecting = true;
					MessageCenter.getInstance().onConnectStart();
					pingServer(null, timeout);

					if (!createCocoPipe(timeout) || pipe == null) {
						connecting = false;
						Logger.d(TAG, "createCocoPipe failed");
						return false;
					}

					pipe.supportGroup = true;
					// Only the low 32 bits of the clock are kept, so the sequence may be negative.
					pipe.sequence = (int) System.currentTimeMillis();
					pipe.userName = username;
					pipe.password = password;
					pipe.saltPassword = saltPassword;
					pipe.deviceType = 1;

					// offset in hours, shifted by 24 to stay positive
					Calendar calendar = Calendar.getInstance();
					TimeZone timeZone = calendar.getTimeZone();
					// Example: UTC+8 with no DST savings gives 28,800,000 / 3,600,000 + 24 = 32,
					// while UTC+5:30 truncates 5.5 to 5 and gives 29. getDSTSavings is the zone's
					// saving amount, added whether or not DST is in effect now.
					pipe.timezone = (timeZone.getRawOffset() + timeZone
							.getDSTSavings()) / (60 * 60 * 1000) + 24;
					pipe.flag = 48;

					pipe.deviceToken = null;

					AppPrefs prefs = CocoApplication.getPrefs();
					String token = prefs == null ? null : prefs.getString(
							"c2dm_key", null);
					if (token != null && token.length() > 0) {
						pipe.deviceToken = token;
					}

					pipe.deviceKey = DeviceUtil.getDeviceKey(CocoApplication.getContext());

					pipe.pipeVersion = 1;

					// Without auto-login the push token is dropped even if one is stored.
					if (autoLogin) {
						pipe.autoLogin = true;
					} else {
						pipe.deviceToken = null;
						pipe.autoLogin = false;
					}

					// Both sync points come from preferences, which sign-out paths zero, so the
					// first pipe after a sign-out starts with lastSynced 0.
					lastSyncedTime = PrefReader.getLong(
									"plugin_last_synced_time", 0L);

					pipe.lastSynced = PrefReader.getLong(
							"coco_last_synced_time", 0L);

					pipe.pipeKey = null;

					SimplePipeRequest.pipe(pipe);
				}

				Logger.d(TAG, "begin wait connect");

				// The result comes from whatever sets connected and notifies connectLock; an
				// interrupt ends the wait early and the current flag is returned.
				connectLock.wait(timeout);
			} catch (InterruptedException e) {
				Logger.d(TAG, e);
			} finally {
				// Reset in finally so that a timed-out or interrupted attempt lets the next call
				// start a new pipe.
				connecting = false;
			}
		}

		Logger.d(TAG, "end wait connect:" + connected);

		switch (lastError) {
		case 1: {
			MessageCenter.getInstance().onAuthError();
			break;
		}
		case 3: {
			MessageCenter.getInstance().onServerRejected();
			// A server rejection asks LogicManager for a sync only when the background service
			// isn't active.
			if (!BackgroundService.getInstance().isActive()) {
				LogicManager.getInstance().onSyncNeeded();
			}
			break;
		}
		}

		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isSignedOut() {
		return signedOut;
	}

	public void clearKickOutInfo() {
		CocoApplication.getPrefs().put("kick_out_info", false);
	}

	/**
	 * Read from the kick_out_info preference, which setCredentials and clearKickOutInfo reset to
	 * false.
	 */
	public boolean isKickedOut() {
		return CocoApplication.getPrefs().getBoolean("kick_out_info", false);
	}

	/**
	 * Local-only sign-out: it clears the saved token and salt, the dedup keys and the credentials,
	 * always destroys the pipe, zeroes both sync points and stops the heartbeat, without any
	 * server request.
	 */
	public void clearSession() {
		MessageQueue.setKey(this.getUid(), "");
		AppPrefs prefs = CocoApplication.getPrefs();
		if (prefs != null) {
			prefs.put("prefence_last_login_user_token", "");
			prefs.put("prefence_last_login_user_token_salt", "");
		}

		pendingMessageKeys.clear();
		synchronized (connectLock) {
			hasUid = false;
			connected = false;
			username = null;
			password = null;
			saltPassword = null;
			serverUrl = null;
			loggedIn = false;
			signedOut = true;
			if (pipe != null) {
				pipe.pipeDestroy();
			}
		}
		LogicManager.getInstance().onLogout();
		new PrefWriter("coco_last_synced_time", 0).commit();
		new PrefWriter("plugin_last_synced_time", 0)
				.commit();
		lastSyncedTime = 0;
		if (heartbeat != null) {
			heartbeat.stop();
		}
	}

	/**
	 * Like clearSession, but it also sends a SignOut request for pipeKey and keeps the saved
	 * tokens unless clearSession is true. With timeout true the pipe isn't destroyed and
	 * sendSignOut keeps the sync points. The heartbeat stops only when pipeKey is non-empty.
	 */
	public boolean signOut(String pipeKey, boolean clearSession,
			boolean timeout) {
		Logger.d(TAG, "signOut " + clearSession);
		MessageQueue.setKey(this.getUid(), "");
		if (clearSession) {
			AppPrefs prefs = CocoApplication.getPrefs();
			if (prefs != null) {
				prefs.put("prefence_last_login_user_token", "");
				prefs.put("prefence_last_login_user_token_salt", "");
			}
		}

		pendingMessageKeys.clear();

		synchronized (connectLock) {
			hasUid = false;
			connected = false;
			username = null;
			password = null;
			saltPassword = null;
			serverUrl = null;
			loggedIn = false;
			signedOut = true;
			if (!timeout && pipe != null) {
				pipe.pipeDestroy();
			}
		}

		sendSignOut(pipeKey, timeout);

		LogicManager.getInstance().onLogout();
		return true;
	}

	/**
	 * Sends no server request. With timeout false the pipe is destroyed and the sync points
	 * zeroed. The heartbeat always stops, logout is reported to GateRouter, and SnsManager is
	 * cleared before LogicManager.onLogout.
	 */
	public boolean logout(String pipeKey, boolean clearSession,
			boolean timeout) {
		MessageQueue.setKey(this.getUid(), "");
		if (clearSession) {
			AppPrefs prefs = CocoApplication.getPrefs();
			if (prefs != null) {
				prefs.put("prefence_last_login_user_token", "");
				prefs.put("prefence_last_login_user_token_salt", "");
			}
		}
		pendingMessageKeys.clear();

		synchronized (connectLock) {
			hasUid = false;
			connected = false;
			username = null;
			password = null;
			saltPassword = null;
			serverUrl = null;
			loggedIn = false;
			signedOut = true;
			if (!timeout && pipe != null) {
				pipe.pipeDestroy();
			}
		}

		if (!timeout) {
			new PrefWriter("coco_last_synced_time", 0)
					.commit();
			new PrefWriter("plugin_last_synced_time", 0)
					.commit();
			lastSyncedTime = 0;
		}

		if (heartbeat != null) {
			heartbeat.stop();
		}

		GateRouter.getInstance().report("Logout");

		SnsManager.getInstance().clear();
		LogicManager.getInstance().onLogout();
		return true;
	}

	/**
	 * Group contacts and null are not user chats, so only one-to-one contacts go through
	 * ContactStore.save.
	 */
	private boolean isUserChat(Contact contact) {
		return (contact != null && !contact.isGroup());
	}
}
