/*
 * Handles the GroupScanQRCode response for a scanned group code. On return code 0 it caches every
 * listed member, builds or updates the group record marked as not joined and not saved, stores it
 * and the member ids in AddGroupByQrCodeActivity's static fields, and opens that screen. Return
 * code 19 opens ChatActivity for the group instead. Other return codes do nothing, and a failed
 * request shows a network error toast.
 */
package com.braranor.sollezo.ui.qrcode;

import android.content.Intent;

import com.sollezo.im.GroupScanQRCode;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupManager;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.chat.AddGroupByQrCodeActivity;
import com.braranor.sollezo.ui.chat.ChatActivity;
import com.braranor.sollezo.util.Logger;

class ScanGroupQrCodeCallback extends GroupScanQRCode {

    final ScanQRCodeActivity activity;
    private final String qrcodeText;

    ScanGroupQrCodeCallback(ScanQRCodeActivity activity, String qrCodeUrl) {
        this.activity = activity;
        qrcodeText = qrCodeUrl;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        Logger.log("ScanQRCodeActivity--->", "this.returncode =" + this.returnCode);
        Intent intent = new Intent();
        switch (this.returnCode) {
            case 0:
                // A null member list counts as empty. names and avatars are read at the same
                // index, so they must be at least as long as friendIDs.
                int friendLen = (friendIDs == null ? 0 : friendIDs.length);
                for (int i = 0; i < friendLen; i++) {
                    CachedUser friend = UserManager.getUser(friendIDs[i]);
                    if (friend == null) {
                        // Members missing from the cache get a new record, and every member is
                        // then saved with the name and avatar from the response.
                        friend = new CachedUser(friendIDs[i]);
                    }
                    friend.setName(names[i]);
                    friend.setAvatarUrl(avatars[i]);
                    friend.save();
                }
                GroupInfo2 groupdata = GroupManager.getGroup(gid);
                if (groupdata == null) {
                    groupdata = new GroupInfo2(gid);
                }
                groupdata.setName(name);
                groupdata.setCreator(creator);
                groupdata.setJoined(false);
                groupdata.setSaved(false);
                groupdata.setMemberIds(friendIDs, false);
                // The static fields are assigned before startActivity, so the values are set when
                // the new screen starts.
                AddGroupByQrCodeActivity.h = groupdata;
                AddGroupByQrCodeActivity.i = friendIDs;
                intent.putExtra("cocoIdIndex", gid);
                // The scanned text and the server's qrcodeUid go with the group id to the join
                // screen.
                intent.putExtra("group_qrCodeUrl", qrcodeText);
                intent.putExtra("qrcode_uri_id", qrcodeUid);
                intent.setClass(activity, AddGroupByQrCodeActivity.class);
                activity.startActivity(intent);
                break;
            case 19:
                // Opens the group chat directly
                intent.putExtra("cocoIdIndex", gid);
                intent.setClass(activity, ChatActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        activity.showToast(R.string.network_error);
    }
}
