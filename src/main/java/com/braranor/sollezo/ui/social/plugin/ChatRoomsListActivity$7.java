package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.GetPublicGroups;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.ChatRoomEntity;
import com.braranor.sollezo.component.db.ChatRoomStore;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.CocoApplication;

class ChatRoomsListActivity$7 extends GetPublicGroups {

	final ChatRoomsListActivity activity;

	ChatRoomsListActivity$7(ChatRoomsListActivity chatroomslistactivity) {
		activity = chatroomslistactivity;
		super();
	}

	@Override
	public void ajaxFail() {
		activity.showError(R.string.network_error);
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		// A success code with null gids counts as a failure and leaves the stored rooms untouched.
		if (returnCode == 0 && gids != null) {
			int i = gids.length;
			// The server decides the sort order; loadRooms reads this flag, where true picks name
			// order.
			CocoApplication.getPrefs().putBoolean("chat_room_sort", orderByDistance);
			DbTransaction.beginTransaction();
			try {
				for (int j = 0; j < i; j++) {
					ChatRoomEntity chatroomentity = new ChatRoomEntity();
					// Each parallel array may be shorter than gids; missing entries fall back to
					// defaults such as 0xc0 for content flags.
					chatroomentity
							.setGid(gids != null && gids.length > j ? gids[j] : 0);
					chatroomentity
							.setName(names != null && names.length > j ? names[j]
									: "Public Chat");
					chatroomentity
							.setAvatar(avatars != null && avatars.length > j ? avatars[j]
									: null);
					chatroomentity.setLanguage(language);
					chatroomentity
							.setDescription(descriptions != null
									&& descriptions.length > j ? descriptions[j]
									: null);
					chatroomentity
							.setOnlineUsers(onlineUsers != null && onlineUsers.length > j ? onlineUsers[j]
									: 0);
					chatroomentity
							.setContentFlags(contentFlags != null
									&& contentFlags.length > j ? contentFlags[j]
									: 0xc0);
					chatroomentity.setSupportBackgroundVoiceMode(supportBackgroundVoiceMode);
					chatroomentity.setOnlineCountInvisible(onlineCountInvisible);
					chatroomentity.setMaxVoiceMessageDelay(maxVoiceMessageDelay);
					chatroomentity.setMaxUserPerRoom(maxUserPerRoom);
					chatroomentity
							.setDistance(distances != null && distances.length > j ? distances[j]
									: 0);
					chatroomentity.save();
				}

				// drop stored rooms the server no longer lists
				for (ChatRoomEntity chatroomentity1 : ChatRoomStore.getAll()
						.values()) {
					boolean flag = true;
					for (int l = 0; l < gids.length; l++)
						if (gids[l] == chatroomentity1.getGid())
							flag = false;

					if (flag)
						ChatRoomStore.delete(chatroomentity1.getGid());
				}

				// Saves and deletes commit together; an exception skips this so endTransaction
				// rolls back.
				DbTransaction.setTransactionSuccessful();
			} finally {
				DbTransaction.endTransaction();
			}
			// Reloads only after the transaction is closed, so the list reads the committed rows.
			activity.loadRooms();
		} else {
			activity.showError(R.string.network_error);
		}
	}
}
