/*
 * Handles ACTION_SENDTO intents whose data names a phone contact. If the number maps to a friend
 * account, the chat with that friend opens; otherwise an invite SMS is sent to the same Uri
 * through ChatNavigator. The handling runs on each resume, and only some paths finish the
 * activity.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.FriendModel;

public class ChatSwitchActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		inflateContent(R.layout.chat_profile);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        handleSendTo();
	}
	
	private void handleSendTo() {
		Intent intent = getIntent();
		// Other actions return without finish, which leaves this screen open.
		if (!Intent.ACTION_SENDTO.equals(intent.getAction())) {
			return;
		}
		long userId	= -1;
		Uri uri = intent.getData();
		if (uri != null) {
		    // For a Uri like smsto:12345 the scheme-specific part is 12345, which
		    // InviteFriendHelper turns into the account id used to look up the friend.
		    String name = uri.getSchemeSpecificPart();
			String accountId = InviteFriendHelper.getMd5PhoneByPhone(name);
            if (!TextUtils.isEmpty(accountId)) {
                FriendModel friendModel = FriendHelper.getFriendByAccount(accountId);
                if (friendModel != null) {
                    userId = friendModel.getUserId();
                }
            }
		    // userId is still -1 when the number gave no account id or matched no friend.
		    if (-1L == userId) { 
		        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		        if (currentUser == null) {
		            // With no current user, no invite is sent and finish is skipped.
		            return;
		        }
		        Resources resource = CocoApplication.getAppContext().getResources();
		        // The invite text is the contacts_invite string, then a dash, then the current
		        // user's first name.
		        String content = resource.getString(R.string.contacts_invite)
		                + " - " + currentUser.getFirstName();
		        ChatNavigator.shareViaSms(this, uri, content);
		    } else {
		        ChatNavigator.openChat(this, String.valueOf(userId));
		    }
		}
		// A null Uri skips both branches and goes straight to finish.
		finish();
	}
}
