package com.braranor.sollezo.dao;

import android.content.Intent;

import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PeoplesNearbyModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.SilentModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that a table changed: a local broadcast whose action names the table
 * (kDAOAction_*), whose category names the change (kDAOCategory_RowReplace, RowRemove, RowInsert,
 * RowProgress, CleaerSession) and whose extras carry the rows.
 */
public class DaoBroadcaster {

	private static void send(String action, String category, String key, Serializable value) {
		Intent intent = new Intent(action);
		// category may be null, as for deleteSnsDraft; the intent then carries only its action.
		if (category != null) {
			intent.addCategory(category);
		}
		// With a null key no extra is put.
		if (key != null) {
			intent.putExtra(key, value);
		}
		LocalBroadcastHelper.sendLocalBroadcast(intent);
	}

	/**
	 * Lists go out as an ArrayList copy: an extra needs a Serializable, and List is not one. A
	 * null list stays null, and later changes to the caller's list do not reach the extra.
	 */
	private static ArrayList<?> copy(List<?> list) {
		return list == null ? null : new ArrayList<Object>(list);
	}

	public static void broadcastChatMessage(String category, ChatMessageModel message) {
		send("kDAOAction_ChatMessageTable", category, "MESSAGE", message);
	}

	/**
	 * All messages of the session were deleted.
	 */
	public static void broadcastClearSession(String sessionId) {
		// Receivers match the category string exactly, spelling included.
		send("kDAOAction_ChatMessageTable", "kDAOCategory_CleaerSession", "SESSIONID", sessionId);
	}

	public static void broadcastUser(String category, UserModel user) {
		send("kDAOAction_UserTable", category, "user", user);
	}

	public static void broadcastUserList(String category, List<UserModel> users) {
		send("kDAOAction_UserTable", category, "users", copy(users));
	}

	public static void broadcastFriend(String category, FriendModel friend) {
		send("kDAOAction_UserTable", category, "friend", friend);
	}

	public static void broadcastFriendList(String category, List<FriendModel> friends) {
		send("kDAOAction_UserTable", category, "friends", copy(friends));
	}

	public static void broadcastPeoplesNearby(String category, PeoplesNearbyModel model) {
		// People nearby use the user table's action and its "user" and "users" keys. A receiver of
		// kDAOAction_UserTable may therefore get either model under the same key.
		send("kDAOAction_UserTable", category, "user", model);
	}

	public static void broadcastPeoplesNearbyList(String category, List<PeoplesNearbyModel> models) {
		send("kDAOAction_UserTable", category, "users", copy(models));
	}

	public static void broadcastGroup(String category, GroupModel group) {
		send("kDAOAction_GroupTable", category, "group", group);
	}

	public static void broadcastGroupNearBy(String category, GroupNearByModel group) {
		send("kDAOAction_GroupNearbyTable", category, "group", group);
	}

	public static void broadcastPlatformInfo(String category, PlatformInfoModel platformInfo) {
		send("kDAOAction_CocoPublicTable", category, "COCOPUBLICMODEL", platformInfo);
	}

	public static void broadcastSilent(String category, SilentModel silent) {
		send("kDAOAction_SessionTable", category, "silent", silent);
	}

	public static void broadcastSilentList(String category, List<SilentModel> silents) {
		send("kDAOAction_SessionTable", category, "silents", copy(silents));
	}

	public static void broadcastSnsModel(String category, SnsTopicModel model) {
		send("kDAOAction_SnsTopicModelTable", category, "KEY_SNSTOPICMODEL", model);
	}

	public static void broadcastSnsCommentList(String category, List<SnsCommentModel> comments) {
		send("kDAOAction_SnsCommentModelTable", category, "KEY_SNSCOMMENTMODELLIST", copy(comments));
	}

	/**
	 * A moment draft was removed (sent or given up).
	 */
	public static void deleteSnsDraft(SnsDraftModel draft) {
		send("ACTION_DELETE", null, "SNSDRAFT", draft);
	}
}
