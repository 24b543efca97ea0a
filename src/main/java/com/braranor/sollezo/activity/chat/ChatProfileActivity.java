/*
 * Opens a chat or a profile for a contact entry and then closes itself, so only the screen it
 * starts stays visible. On resume it gets a user id from the intent data through ContactManager
 * and acts only for the two chat and profile MIME types: an id of -1 shows an error toast, a
 * friend opens the chat, and anyone else opens FriendInfoActivity.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.contacts.sync.thread.ContactManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.utils.AppUtils;

public class ChatProfileActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		inflateContent(R.layout.chat_profile);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getIntent() == null) {
			finish();
		}
		long userId = ContactManager.getSourceId(this, getIntent().getData());
		String type = getIntent().getType();
		AZusLog.d("ChatProfileActivity", "uid:" + userId);
		if ("vnd.android.cursor.item/vnd.coco.chat".equals(type)
				|| "vnd.android.cursor.item/vnd.coco.profile".equals(type)) {
			if (-1L == userId) {
				AppUtils.showErrorToast(this, 0);
			} else if (FriendHelper.isFriend(userId)) {
				ChatNavigator.openChat(this, String.valueOf(userId));
			} else {
				startFriendInfo(ChatProfileActivity.this, userId);
			}
		}
		// Reached for every type, including unmatched ones, so each resume ends by finishing.
		finish();
	}

	private static void startFriendInfo(Context context, long userId) {
		Intent intent = new Intent();
		// FriendInfoActivity receives the id under cocoIdIndex and a source value of 0.
		intent.putExtra("cocoIdIndex", userId);
		intent.putExtra("intent_from_source", 0);
		intent.setClass(context, FriendInfoActivity.class);
		context.startActivity(intent);
	}
}
