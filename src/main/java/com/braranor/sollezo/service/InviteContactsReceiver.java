package com.braranor.sollezo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.contact.LocalContactManager;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.sync.thread.ContactsSyncThread;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.contact.ContactSyncManager;
import com.braranor.sollezo.bizlogicservice.contact.ContactUploader;
import com.braranor.sollezo.dao.model.InviteFriendModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class InviteContactsReceiver extends BroadcastReceiver {

	private static final String TAG = "b";

	/**
	 * Static, so it is shared by all receiver instances. The init action syncs only while this is
	 * false; the contacts-loaded actions sync regardless.
	 */
	private static AtomicBoolean syncDone = new AtomicBoolean(false);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}

		AZusLog.d(TAG, action);
        if ("action.backgroundservice.init".equals(action)) {
			// the invite friends load in the background and announce "action_invitedfriend_loadall"
			if (!InviteFriendHelper.hasInviteFriends()) {
				ContactSyncManager.getInstance().refresh();
			}
			if (ContactCache.isLoaded() && InviteFriendHelper.hasInviteFriends()) {
				if (!syncDone.get()) {
					runInviteSync();
				}
			}
			if (!ContactCache.isLoaded()) {
				// When contacts are not loaded, requests them and then announces
				// "action_readcontact_end". That action re-enters this receiver and syncs once
				// invite friends exist.
				ContactCache.getContacts();
				LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_readcontact_end"));
			}
		} else if ("action_loginserver_success".equals(action)) {
			AZusLog.d(TAG, action + " UploadContactsThread");
			ContactUploader.getInstance().refresh();

		} else if ("action_readcontact_end".equals(action)
				|| "action_invitedfriend_loadall".equals(action)) {
			AZusLog.d(TAG, "isInviteFriendLoaded--" + InviteFriendHelper.hasInviteFriends());
			AZusLog.d(TAG, "AndroidContactsFactory.hasLoadEnd--" + ContactCache.isLoaded());

			if (InviteFriendHelper.hasInviteFriends() && ContactCache.isLoaded()) {
				AZusLog.d(TAG, "  UpdateInviteFriendDBThread asyncLocalContactUniqCoco");
				// 通讯录加载完成后触发
				LocalContactManager.getInstance().refresh();
				runInviteSync();
			}
		} else if ("action_invitedfriend_addmd5phones".equals(action)) {
			ArrayList<String> md5List = intent.getStringArrayListExtra("extra_md5list");
			if (md5List == null || md5List.isEmpty()) {
				return;
			}

			// When no type 1 invite friends exist yet, a refresh and full sync run before statuses
			// are updated.
			List<InviteFriendModel> inviteFriendList = InviteFriendHelper.getInviteFriendsByType(1);
			if (inviteFriendList == null || inviteFriendList.isEmpty()) {
				LocalContactManager.getInstance().refresh();
				ContactsSyncThread.getInstance().startSync();
			}
			updateInviteStatus(md5List, false);

		} else if ("action_invitedfriend_originalphones_added".equals(action)) {
			if (ServiceRegistry.getAccountService().isLoggedIn()) {
			    ContactUploader.getInstance().refresh();
            }	
			LocalContactManager.getInstance().refresh();
		} else if ("action_invitedfriend_deleterows".equals(action)) {
			ArrayList<String> phoneList = intent.getStringArrayListExtra("extra_phonelist");
			if (phoneList != null && !phoneList.isEmpty()) {
				ContactsSyncThread.getInstance().startSync();
			}
			LocalContactManager.getInstance().refresh();
			// For deleted rows the md5 list may be absent; names are cleared rather than reloaded.
			ArrayList<String> md5List = intent.getStringArrayListExtra("extra_md5list");
			updateInviteStatus(md5List, true);

		} else if ("action_invitedfriend_contactnames_update".equals(action)) {
			updateInviteStatus(intent.getStringArrayListExtra("extra_md5list"), false);
		}

	}

	/**
	 * Synchronized on this receiver instance, so overlapping calls through it run one at a time.
	 */
	private synchronized void runInviteSync() {
		ContactSyncManager.getInstance().loadData();

		if (ServiceRegistry.getAccountService().isLoggedIn()) {
		    ContactUploader.getInstance().refresh();
        }
		ContactsSyncThread.getInstance().startSync();
		syncDone.set(true);
	}

	/**
	 * Only md5s already known to UserManager2 are updated; deletion writes empty names. One
	 * friend-synced broadcast follows all saves, and none is sent when the intersection is empty.
	 */
	private void updateInviteStatus(List<String> md5List, boolean isDelete) {
		if (md5List == null || md5List.isEmpty()) {
			return;
		}

		List<String> intersectionList = new ArrayList<String>(md5List);
		Set<String> userIdSet = UserManager2.getUserIds();
		if (userIdSet == null || userIdSet.isEmpty()) {
			return;
		}

		intersectionList.retainAll(userIdSet);
		if (intersectionList.isEmpty()) {
			return;
		}

		for (String md5 : intersectionList) {
			String name = isDelete ? "" : InviteFriendHelper.getInviteName(md5);
			UserManager2.saveUserPair(md5, name);
		}

		FriendHelper.broadcastFriendSynced();
	}

}
